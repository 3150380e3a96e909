/*
 * Shows the intro screen. start() launches a background thread that preloads twenty numbered title
 * images while a progress bar advances, then enables the next button, starts music, runs a
 * sequential text animation over three stacked labels and loops the images over the demo label.
 * The runner field is shared state: start() creates a thread only while it is null, and the
 * drawing loop continues only while runner still refers to that same thread and the label is
 * showing. The next button calls stop() before the callback switches to the person panel.
 */
package de.valmevel.demat34.training.gui;

import com.jgoodies.animation.Animation;
import com.jgoodies.animation.AnimationAdapter;
import com.jgoodies.animation.AnimationEvent;
import com.jgoodies.animation.Animations;
import com.jgoodies.animation.Animator;
import com.jgoodies.animation.animations.BasicTextAnimation;
import com.jgoodies.animation.animations.BasicTextAnimations;
import com.jgoodies.animation.animations.GlyphAnimation;
import com.jgoodies.animation.components.BasicTextLabel;
import com.jgoodies.animation.components.GlyphLabel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.AudioSingleton;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.tools.media.ImageTools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.VolatileImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Implementation der Intro-Seite.
 */
public class IntroPanel extends JPanel implements Runnable {
	private static final long serialVersionUID = 7231218091464572558L;
	/**
	 * Its length drives the preload loop and the progress maximum, while totalPictures bounds the
	 * playback index.
	 */
	private final VolatileImage image[] = new VolatileImage[20];
	private int totalPictures = 20;
	/**
	 * Index of the next frame to draw; after frame 19 it wraps back to 0.
	 */
	private int current = 0;
	/**
	 * volatile so that runner set to null by stop() on another thread is seen by the drawing loop.
	 */
	private volatile Thread runner;
	/**
	 * Milliseconds slept between frames, so twenty frames cycle in at least 1.4 seconds.
	 */
	private int pause = 70;
	private JLabel demo = new JLabel();
  private BasicTextLabel label1;
	private BasicTextLabel label2;
	private GlyphLabel label3;
	private Action animateAction;
	private Color color = new Color(70, 132, 156);
	
	/**
	 * Der Weiterbutton, der aktiviert wird, wenn die Grafiken fertig geladen wurden.
	 * Ein Klick beendet das Intro und wechselt zum Personen-Panel.
	 */
	private final JButton next = new JButton(ImageManager.getImageIcon(Icons.START[0], 60, 60));
	
	/**
	 * Der Ladefortschritt für den Preload.
	 */
  private final JProgressBar progress = new JProgressBar(0, image.length);
	
	public IntroPanel(final Callback callback) {
		// Das erste Bild in der GUI anzeigen
    demo.setIcon(new ImageIcon(ImageTools.loadImage("icons/titel1.png")));
    
    // Die GUI zusammenstellen
    initComponents();
    
    // Den Weiterbutton generieren
    this.next.setRolloverIcon(ImageManager.getImageIcon(Icons.START[1], 60, 60));
    this.next.setRolloverEnabled(true);
    this.next.setBackground(null);
    this.next.setBorderPainted(false);
    // Stays disabled until run() has loaded every frame.
    this.next.setEnabled(false);
    this.next.addActionListener(new ActionListener() {
			@Override
      public void actionPerformed(ActionEvent e) {
        // Ends the drawing thread before the panel is replaced.
        stop();
        callback.personPanel();
      }
    });

    // Einstellungen der GUI-Bestandteile vornehmen
		demo.setPreferredSize(new Dimension(700, 480));
		this.next.setToolTipText("Weiter");
		// Column 1 is a scaled margin and column 4 holds the button; the progress bar spans rows 4
		// to 6 and the preview panel rows 6 to 8, so both share row 6.
		FormLayout layout = new FormLayout(SizeManager.getSize(60)+"px, fill:pref:grow, 5px, pref, 5px", "50px, fill:pref:grow, 5px, 15px, 5px, "+SizeManager.getSize(100)+"px, 3px, pref, 5px");;
		this.progress.setPreferredSize(new Dimension(480, 15));
    this.progress.setStringPainted(true);
		CellConstraints cc = new CellConstraints();
		setLayout(layout);
		setBackground(Colors.BACKGROUND);
		// Spans columns 1 to 4 so the title image is centred across the full width.
		add(demo, cc.xyw(1, 2, 4, "center, center"));
		add(progress, cc.xywh(2, 4, 1, 3, "center, top"));
		// label1 to label3 already exist here only because initComponents ran earlier in this
		// constructor; otherwise null would be added.
		add(buildPreviewPanel(), cc.xywh(2, 6, 1, 3, "center, center"));
		add(this.next, cc.xy(4, 6, "center, bottom"));
		JLabel weiter = new JLabel("Weiter");
		weiter.setForeground(Color.BLUE.darker());
		add(weiter, cc.xy(4, 8, "center, top"));
	}
	
	/**
	 * Baut das Display zusammen, indem aus den Label-Elementen das Panel bestückt wird
	 * @return das Panel mit den übereinanderliegenden Labels
	 */
	public JPanel buildPreviewPanel() {
		// A single cell, so the three labels added below lie on top of each other and the
		// animations decide which shows text.
		FormLayout layout = new FormLayout("fill:" + SizeManager.getSize(380) + "dlu:grow", "fill:" + SizeManager.getSize(70) + "dlu:grow");
		JPanel panel = new JPanel(layout);
		panel.setBackground(Colors.BACKGROUND);
		CellConstraints cc = new CellConstraints();
		panel.add(label1, cc.xy(1, 1));
		panel.add(label2, cc.xy(1, 1));
		panel.add(label3, cc.xy(1, 1));
		return panel;
	}

	/**
	 * Erzeugt die Labels für die Textanimation und die Animationsaktion.
	 */
	private void initComponents() {

		Font font1 = new Font("Tahoma", Font.BOLD, SizeManager.getSize(25));
		label1 = new BasicTextLabel(" ");
		label1.setFont(font1);
		label1.setBackground(Colors.BACKGROUND);
		label1.setForeground(this.color);
		label2 = new BasicTextLabel(" ");
		label2.setFont(font1);
		label2.setForeground(this.color);
		label2.setBackground(Colors.BACKGROUND);
		// Starts with empty text; a GlyphAnimation in createAnimation supplies the text later.
		label3 = new GlyphLabel("", 10000L, 150L, this.color);
		label3.setFont(new Font("Tahoma", Font.BOLD, SizeManager.getSize(30)));
		label3.setForeground(this.color);
		label3.setBackground(Colors.BACKGROUND);
		this.animateAction = new AnimateAction();

	}
	
	/**
	 * Der Thread, der die Bilder in der IntroPage abspielt.
	 */
	@Override
  public void run() {
      // Laden der Bilder im Preload und Anzeigen des Fortschritts
      for(int i = 0; i < this.image.length; i++) {
        // Frame files are numbered from 1, so index 0 loads titel1 and index 19 loads titel20.
        image[i] = ImageTools.loadVolatileImage("icons/titel" + (i+1) + ".png");
        // Final copy so the Runnable captures this iteration's value; the bar reaches at most 19
        // of 20 before it is hidden.
        final int n = i;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            progress.setValue(n);
          }
        });
      }
    
	    // Die Bilder sind fertig geladen, den Button aktivieren und die Musik starten.
	    AudioSingleton.getSingleton("audio/musik_gesang.wav").play();
	    this.progress.setVisible(false);
	    this.next.setEnabled(true);

	    // The text animation runs on its own Animator at 20 frames per second, independent of the
	    // image loop below.
	    Animation animation = createAnimation();
	    int fps = 20;
	    animation.addAnimationListener(new StartStopHandler());
	    new Animator(animation, fps).start();
	    // Kept to compare against runner, which stop() clears to end the loop.
	    Thread thisThread = Thread.currentThread();
	    thisThread.setPriority(Thread.MIN_PRIORITY);
	    // Draws straight onto the label's Graphics; for a label laid out at 700 by 480, widthPart
	    // 23 and heightPart 16 give a clip at x 46, y 16, width 621, height 432.
	    Graphics2D screen2D = (Graphics2D) this.demo.getGraphics();
	    int widthPart = this.demo.getWidth() / 30;
	    int heightPart = this.demo.getHeight() / 30;
	    screen2D.setClip(widthPart * 2, heightPart, widthPart * 27, heightPart * 27);
	    // Each frame is blended at 80 percent opacity over whatever was drawn before.
	    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);
	    screen2D.setComposite(ac);
	    // Leaves the loop once stop() nulls runner or the label is no longer showing.
	    while ((runner == thisThread) && this.demo.isShowing()) {
	      screen2D.drawImage(this.image[current], 0, 0, this);
	      current++;
	      if (current >= totalPictures) {
	        current = 0;
	      }
	      // An interrupt from stop() cuts the sleep short, so the loop condition is checked again
	      // promptly.
	      try {
	        Thread.sleep(pause);
	      } catch (InterruptedException e) {
	      }
	    }
	    // Releases the Graphics obtained before the loop.
	    screen2D.dispose();
	    
	    // Die Anzeige ist beendet. Den Sound abstellen.
      AudioSingleton.getSingleton("").play();
	}

	/**
	 * Baut die Textanimationssequenz des Intros zusammen
	 * @return die gesamte Animationsfolge
	 */
	private Animation createAnimation() {
		// The first step fades on label1 alone; later steps cross-fade between label1 and label2.
		Animation sequence1 = BasicTextAnimation.defaultFade(this.label1, 2500L, "Herzlich Willkommen zu", color);
		Animation sequence2 = new GlyphAnimation(this.label3, 9000L, 150L, "Rechenspiele mit Elfe und Mathis II");
		Animation sequence3 = BasicTextAnimations.defaultFade(this.label1, this.label2, 4000L, -100L, "Ein Mathematik-Übungsprogramm", color);
		Animation sequence4 = BasicTextAnimations.defaultFade(this.label1, this.label2, 4000L, -100L, "für die 3. bis 5. Klasse", color);
    Animation sequence5 = BasicTextAnimations.defaultFade(this.label1, this.label2, 2000L, -100L, "mit Elfen", color);
    Animation sequence6 = BasicTextAnimations.defaultFade(this.label1, this.label2, 2000L, -100L, "Schatzkarten", color);
    Animation sequence7 = BasicTextAnimations.defaultFade(this.label1, this.label2, 2000L, -100L, "Irrgärten", color);
    Animation sequence8 = BasicTextAnimations.defaultFade(this.label1, this.label2, 3000L, -100L, "und geheimen Schatzkammern.", color);
    Animation sequence9 = BasicTextAnimations.defaultFade(this.label1, this.label2, 3000L, 500L, "Entwickelt von:", color);
    Animation sequence10 = BasicTextAnimations.defaultFade(this.label1, this.label2, 4000L, 0L, "Peter & Anna Beispiel", color);
    Animation sequence11 = BasicTextAnimations.defaultFade(this.label1, this.label2, 4000L, 0L, "und Max Muster", color);
    Animation sequence12 = BasicTextAnimations.defaultFade(this.label1, this.label2, 3000L, 500L, "Wir wünschen Dir viel Spaß und ...", color);
    Animation sequence13 = new GlyphAnimation(this.label3, 8000L, 150L, "viele Elfentaler!");

    // Plays the parts one after another; the stated durations add up to 63500 ms, 50500 of text
    // and 13000 of pauses.
    Animation all = Animations.sequential(new Animation[] { Animations.pause(800L), sequence1, Animations.pause(800L), sequence2, Animations.pause(800L),
				sequence3, Animations.pause(400L), sequence4, Animations.pause(400L), sequence5, Animations.pause(400L),
		    sequence6, Animations.pause(400L), sequence7, Animations.pause(400L), sequence8, Animations.pause(1500L),
        sequence9, Animations.pause(800L), sequence10, Animations.pause(500L), sequence11, Animations.pause(1800L),
        sequence12, Animations.pause(500L), sequence13, Animations.pause(3500L)});

		return all;
	}
	
	/**
	 * Alternative Animation, die momentan nicht genutzt wird.
	 */
	private final class AnimateAction extends AbstractAction {

		private static final long serialVersionUID = 5066795887311486151L;

		private AnimateAction() {
			super("Animate");
		}

		@Override
    public void actionPerformed(ActionEvent e) {
			// Builds a fresh sequence on each invocation and plays it at 30 frames per second.
			Animation animation = createAnimation();
			int fps = 30;
			// The handler disables this action while the animation runs.
			animation.addAnimationListener(new StartStopHandler());
			new Animator(animation, fps).start();
		}
	}

	/**
	 * Sperrt die Animationsaktion, solange eine Animation läuft, und gibt sie 
	 * nach deren Ende wieder frei.
	 */
	private final class StartStopHandler extends AnimationAdapter {

		@Override
    public void animationStarted(AnimationEvent e) {
			// Prevents a second overlapping animation from being started through the action.
			animateAction.setEnabled(false);
		}

		@Override
    public void animationStopped(AnimationEvent e) {
			// Re-enables the action once the sequence has finished.
			animateAction.setEnabled(true);
		}
	}
	
	/**
	 * Aufruf der Animation über eine Methode, die in der GUI aufgerufen wird.
	 */
	public void start() {
		// Startet den Anzeige-Thread, falls noch keiner läuft
		if (runner == null) {
			// Repeated calls while a thread runs do nothing; after stop() has set runner to null,
			// a new thread can be started.
			runner = new Thread(this);
			runner.start();
		}
	}
	
	/**
	 * Beenden der Animation
	 */
	public void stop() {
	  // Sound abstellen, bevor die Seite gewechselt wird
	  AudioSingleton.getSingleton("");

	  // Animationsaktion wieder freigeben
	  animateAction.setEnabled(true);

	  // Thread der Bildanzeige beenden
	  if (runner != null) {
			// Wakes the thread from its sleep; setting runner to null then makes the loop
			// condition false.
			runner.interrupt();
			runner = null;
		}
	}

}
