/*
 * Shows an end-of-game screen that loops through eight star images as a frame animation on its own
 * thread, next to an end button. start() plays end music and launches the animation thread, and
 * stop() ends it through the shared runner field, which run() rechecks each frame. Pressing the
 * end button stops the animation, then asks the callback to save the game and then to begin a new
 * person, in that order.
 */
package de.valmevel.demat.gui.component.treasure;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.AudioSingleton;
import de.valmevel.demat.utils.AudioSingleton2;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.tools.media.ImageTools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FinalTreasure extends JPanel implements Runnable {

	private static final long serialVersionUID = -3719650906828827208L;
	
	/**
	 * One slot per animation frame, filled in initComponents; its length must stay equal to
	 * totalPictures or run() would read past the array or skip frames.
	 */
	private final BufferedImage image[] = new BufferedImage[8];
	private int totalPictures = 8;
	/**
	 * Index of the next frame to draw, kept in the range 0 to totalPictures - 1 by run().
	 */
	private int current = 0;
	/**
	 * Handle of the animation thread; null means no animation is running, and clearing it is how
	 * stop() ends the loop.
	 */
	private Thread runner;
	/**
	 * Milliseconds between frames, so a full cycle of eight frames takes about 600 ms.
	 */
	private int pause = 75;

	private final JLabel treasure = new JLabel();

	Callback callback;

	public FinalTreasure(Callback callback) {
		super();
		this.callback = callback;
		initComponents();
	}

	private void initComponents() {

		int BUTTON_SIZE = SizeManager.getSize(50);
		int GAP_SIZE = SizeManager.getSize(10);
		int MAP_SIZE = SizeManager.getSize(600);

		// Bilder für Endgame

		for (int i = 0; i < image.length; i++) {
			// Frame files are numbered from 1, so index 0 loads Sterne1.png and index 7 loads
			// Sterne8.png.
			image[i] = ImageTools.loadImage("icons/Sterne" + (i + 1) + ".png");
		}

		// Buttons
		final JButton navButton[] = { new JButton(ImageManager.getImageIcon(Icons.END[0], BUTTON_SIZE, BUTTON_SIZE)) };

		navButton[0].setToolTipText("Spiel beenden");
		navButton[0].setRolloverIcon(ImageManager.getImageIcon(Icons.END[1], BUTTON_SIZE, BUTTON_SIZE));
		navButton[0].setRolloverEnabled(true);
		navButton[0].setBackground(null);
		navButton[0].setBorderPainted(false);
		
		navButton[0].addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				// The flag is set before the end-game sound is played, and any failure is only
				// printed, so hovering never throws into the event thread.
				AudioSingleton2.entered = true;
				try {
					if (DematConstants.DISPLAY_AUDIO_INSTRUCTION) {
						AudioSingleton2.getSingleton(Sounds.END_GAME[DematConstants.getAvatar()]).play();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			public void mouseExited(MouseEvent e) {
				AudioSingleton2.entered = false;
			}
		});

		navButton[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stop();
				// The animation thread is stopped before the game is saved and the next person is
				// started.
				callback.saveGame(true);
				callback.newPerson();
			}
		});

		treasure.setBackground(Colors.BACKGROUND);
		// Unlike the grid below, this size is not passed through SizeManager, so it stays 600 by
		// 600 px at every scale.
		treasure.setPreferredSize(new Dimension(600, 600));

		// Layout
		CellConstraints cc = new CellConstraints();

		// Five columns (gap, map, gap, four button widths, gap) and four rows (gap, two half-map
		// rows, gap); for example, a button size of 50 makes the fourth column 200 px wide.
		FormLayout layout = new FormLayout(
				GAP_SIZE + "px, " + MAP_SIZE + "px, " + GAP_SIZE + "px, " + BUTTON_SIZE * 4 + "px, "
					+ GAP_SIZE + "px",
				GAP_SIZE + "px, " + MAP_SIZE/2 + "px, " + MAP_SIZE/2 + "px, " + GAP_SIZE + "px");

		PanelBuilder builder = new PanelBuilder(layout, this);
		builder.setBackground(Colors.BACKGROUND);

		builder.setBorder(BorderFactory.createEtchedBorder());
		// The animation label spans columns 2 to 4 and both middle rows, so the end button in
		// column 4, row 3 sits over its lower right area.
		builder.add(treasure, cc.xywh(2, 2, 3, 2, "center, center"));

		builder.add(navButton[0], cc.xy(4, 3, "right, bottom"));  // endbutton

	}

	public void run() {

		Thread thisThread = Thread.currentThread();
		thisThread.setPriority(Thread.MIN_PRIORITY);
		Graphics screen2D = treasure.getGraphics();

		// Comparing with this thread, not just with null, makes an old thread exit after stop()
		// and start() have put a new thread into runner.
		while (runner == thisThread) {

			screen2D.drawImage(image[current], 0, 0, this);
			current++;
			// Wraps around after the last frame, so with eight pictures the order is 0 to 7 and
			// then 0 again.
			if (current >= totalPictures)
				current = 0;
			try {
				Thread.sleep(pause);
			} catch (InterruptedException e) {
			}
		}
		screen2D.dispose();
	}

	public void stop() {
		AudioSingleton.getSingleton("");
		// Clearing runner makes run() leave its loop at its next check, after at most one pause.
		if (runner != null)
			runner = null;
	}

	public void start() {
		AudioSingleton.getSingleton("audio/musik_gesang_end.wav").play();
		// The music is played on every call, but a second thread is only created when none is
		// running.
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

}
