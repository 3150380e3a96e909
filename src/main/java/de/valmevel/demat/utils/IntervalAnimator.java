/*
 * Animates a talking figure. run plays a sound through AudioSingleton, then draws two images
 * straight onto the component's Graphics, alternating them at random intervals until the given
 * time has passed or stop is called. The static volatile stopped flag is shared by all instances,
 * so stop on any instance ends every running loop. Constructors load the images and choose size
 * and position.
 */
package de.valmevel.demat.utils;

import de.valmevel.tools.media.ImageTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

public class IntervalAnimator implements Runnable {

  private JComponent component;
  private String soundName = "";
  /**
   * Index 0 holds the noTalk image and index 1 the talk image; run switches between them.
   */
  private Image image[] = new Image[2];
  private boolean clip = true;
  private int x1, width, y1, height;
  private Random random = new Random();
  private long time = 0;
  public static volatile boolean stopped = true;
  private Shape shape = null;

  public IntervalAnimator(JComponent component, String soundName, String noTalk, String talk, boolean scale, long time) {
    this.time = time;
    this.component = component;
    this.soundName = soundName;
    image[0] = ImageTools.loadImage(noTalk);
    image[1] = ImageTools.loadImage(talk);

    width = image[0].getWidth(null);
    height = image[0].getHeight(null);

    // Fits the image into an already sized component, keeping its aspect ratio, when scaling is
    // requested or the image is too large. For example, an 800x400 image in a 400x300 component
    // gives factors 0.5 and 0.75, takes 0.5, becomes 400x200, and is centred at x1 = 0, y1 = 50.
    if (scale || component.getWidth() < width || component.getHeight() < height) {
      float factor1 = (float) component.getWidth() / (float) width;
      float factor2 = (float) component.getHeight() / (float) height;
      float factor = 1.0f;
      if (factor1 < factor2) {
        factor = factor1;
      } else {
        factor = factor2;
      }
      // Compound assignment casts the result back to int, truncating any fraction.
      width *= factor;
      height *= factor;

      image[0] = ImageTools.scaleImage(image[0], width, height);
      image[1] = ImageTools.scaleImage(image[1], width, height);
    }

    x1 = (component.getWidth() - width) / 2;
    y1 = (component.getHeight() - height) / 2;
  }

  public IntervalAnimator(JComponent component, String soundName, String noTalk, String background, String talk, boolean scale, long time) {
    this.time = time;
    this.component = component;
    this.soundName = soundName;
    image[0] = ImageTools.loadImage(noTalk);
    image[1] = ImageTools.loadImage(talk);

    width = image[0].getWidth(null);
    height = image[0].getHeight(null);

    Image backgroundImage = ImageTools.loadImage(background);

    if (scale || component.getWidth() < width || component.getHeight() < height) {
      float factor1 = (float) component.getWidth() / (float) width;
      float factor2 = (float) component.getHeight() / (float) height;
      float factor = 1.0f;
      if (factor1 < factor2) {
        factor = factor1;
      } else {
        factor = factor2;
      }
      width *= factor;
      height *= factor;

      backgroundImage = ImageTools.scaleImage(backgroundImage, width, height);
      image[0] = ImageTools.scaleImage(image[0], width, height);
      image[1] = ImageTools.scaleImage(image[1], width, height);
    }

    x1 = (component.getWidth() - width) / 2;
    y1 = (component.getHeight() - height) / 2;
    // The background is painted once, straight onto the component, and run does not redraw it.
    Graphics2D g2 = (Graphics2D) component.getGraphics();
    g2.drawImage(backgroundImage, x1, y1, width, height, null);
    g2.dispose();
  }

  public IntervalAnimator(JComponent component, String soundName, String noTalk, String talk, int width, int height, long time) {
    this.time = time;
    this.component = component;
    this.soundName = soundName;
    image[0] = ImageTools.loadImage(noTalk);
    image[1] = ImageTools.loadImage(talk);

    image[0] = ImageTools.scaleImage(image[0], width, height);
    image[1] = ImageTools.scaleImage(image[1], width, height);

    this.width = width;
    this.height = height;

    x1 = 0;
    y1 = 0;
  }

  public IntervalAnimator(JComponent component, String soundName, String noTalk, String talk, int x1, int y1, int width, int height, long time) {
    this.time = time;
    this.component = component;
    this.soundName = soundName;
    image[0] = ImageTools.loadImage(noTalk);
    image[1] = ImageTools.loadImage(talk);

    // The images keep their loaded size here; drawImage stretches them to width and height on
    // every frame.
    this.x1 = x1;
    this.y1 = y1;
    this.width = width;
    this.height = height;
  }

  public IntervalAnimator(JComponent component, String soundName, String noTalk, String talk, java.awt.Color transparent, boolean scale, long time) {
    this.time = time;
    this.component = component;
    this.soundName = soundName;
    image[0] = ImageTools.makeColorTransparent(noTalk, transparent);
    image[1] = ImageTools.makeColorTransparent(talk, transparent);

    width = image[0].getWidth(null);
    height = image[0].getHeight(null);

    // This variant sets no position, so x1 and y1 stay 0 and the images are drawn at the top-left
    // corner even after scaling.
    if (scale || component.getWidth() < width || component.getHeight() < height) {
      float factor1 = (float) component.getWidth() / (float) width;
      float factor2 = (float) component.getHeight() / (float) height;
      float factor = 1.0f;
      if (factor1 < factor2) {
        factor = factor1;
      } else {
        factor = factor2;
      }
      width *= factor;
      height *= factor;

      image[0] = ImageTools.scaleImage(image[0], width, height);
      image[1] = ImageTools.scaleImage(image[1], width, height);
    }
  }

  public IntervalAnimator(JComponent component, String soundName, String noTalk, String talk, java.awt.Color transparent, int x1, int y1, int width, int height, long time) {
    this.time = time;
    this.component = component;
    this.soundName = soundName;
    image[0] = ImageTools.makeColorTransparent(noTalk, transparent);
    image[1] = ImageTools.makeColorTransparent(talk, transparent);

    this.x1 = x1;
    this.y1 = y1;
    this.width = width;
    this.height = height;
  }

  public void run() {
    // Clears the shared flag so that an earlier stop does not end this run at once.
    stopped = false;
    // Tooltips stay off during the animation and are turned back on in stop and in the exception
    // handlers.
    ToolTipManager.sharedInstance().setEnabled(false);
    Graphics2D g2 = (Graphics2D) component.getGraphics();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    if (soundName.length() > 0) {
      AudioSingleton.getSingleton(soundName).play();
    }
    int i = 1;
    long t = System.currentTimeMillis();
    try {
      Thread.sleep(30);
    } catch (InterruptedException e1) {
      ToolTipManager.sharedInstance().setEnabled(true);
      e1.printStackTrace();
    }

    g2.drawImage(image[0], x1, y1, width, height, null);
    if (clip) {
      // Without a shape, the clip is the middle third horizontally, and both offsets derive from
      // the component width: width 600 gives x 200, y 120, 200 wide and 360 high.
      if (shape == null) {
        int clipX = component.getWidth() / 3;
        int clipWidth = clipX;
        int clipY = component.getWidth() / 5;
        int clipHeight = clipY * 3;
        g2.setClip(clipX, clipY, clipWidth, clipHeight);
      } else {
        g2.setClip(shape);
      }
    }

    while (time > (System.currentTimeMillis() - t)) {
      if (stopped || !component.isShowing()) {
        break;
      }
      try {
        if (!stopped && component.isShowing()) {
          g2.drawImage(image[i], x1, y1, width, height, null);
          if (i == 0) {
            // noTalk frames last 100 to 299 ms and talk frames 290 to 939 ms; the loop starts with
            // talk because i begins at 1, and it can run past time by up to one frame.
            Thread.sleep(random.nextInt(200) + 100);
            i = 1;
          } else {
            Thread.sleep(random.nextInt(650) + 290);
            i = 0;
          }
        } else {
          component.repaint();
          break;
        }

      } catch (Exception e) {
        // Any exception, including an interrupt, turns tooltips back on, and the loop continues
        // with the same frame index.
        ToolTipManager.sharedInstance().setEnabled(true);
      }
    }

    stop();

  }

  public void stop() {
    ToolTipManager.sharedInstance().setEnabled(true);
    try {
      stopped = true;
      // getSingleton stops the clip it holds, which cuts off the sound started in run.
      AudioSingleton.getSingleton("").play();
      // Setting time to zero also makes the loop condition fail when stop is called from another
      // thread.
      time = 0;
      Thread.sleep(50);
      // After a short wait, repaint lets the component draw its normal content over the frames
      // painted outside paint.
      component.repaint();
    } catch (Exception e) {

    }
  }

  /**
   * Reports the shared flag, not the state of this instance alone.
   */
  public boolean isRunning() {
    return !stopped;
  }

  /**
   * Takes effect only if called before run, because the clip is applied once, before the loop; the
   * same holds for setShape.
   */
  public void setClip(boolean clip) {
    this.clip = clip;
  }

  public void setShape(Shape shape) {
    this.shape = shape;

  }
}
