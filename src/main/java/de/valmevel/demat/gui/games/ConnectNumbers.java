/*
 * Builds and runs the Swing screen for a connect-the-dots exercise that steps through the items of
 * an ItemBlock. The constructor lays out the outer panel: a game area, the instruction panel, the
 * score display and the help and cancel buttons. initComponents fills the game area with title,
 * drawing label, check buttons and eraser. initItem swaps in a fresh ConnectNumbersLabel for the
 * item at the given index. counter and cnLabel are shared by the listeners: checkResponse advances
 * counter and either loads the next item or returns to the start panel through the callback, while
 * clicks on the drawing can award a point through alreadySolved.
 */
package de.valmevel.demat.gui.games;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.data.games.ConnectNumbersItem;
import de.valmevel.demat.gui.component.InstructionPanel;
import de.valmevel.demat.gui.swing.ConnectNumbersLabel;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.AudioSingleton2;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.tools.file.FileDialog;
import de.valmevel.tools.media.AudioPlayer;
import de.valmevel.tools.media.ScreenImage;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Problemraum: Punkte verbinden.
 */
public class ConnectNumbers {
	/**
	 * Index 0 reveals the solution and index 1 checks the drawing and advances; both are wired in
	 * initComponents.
	 */
	private final JButton[] BUTTON = { new JButton("Lösung"),
			new JButton("Weiter") };
	private ActionListener[] actionListener = new ActionListener[2];
	private JPanel buttonPanel = new JPanel();
	private JLabel cnLabel = new JLabel();
	private final Callback callback;
	private final ItemBlock block;
	private JPanel game = new JPanel();
	private CellConstraints cc = new CellConstraints();
	/**
	 * Index of the current item in the block; displaySolution and alreadySolved use it to mark
	 * that item tried, and checkResponse raises it after a correct answer.
	 */
	private int counter = 0;

	private final JTextPane tipp = new JTextPane();
	private JPanel panel = new JPanel();
	private JLabel symbol = new JLabel(ImageManager.getImageIcon("icons/coins.png", 40, 40));
	private JLabel coins = new JLabel();
	/**
	 * Side-bar buttons: index 0 plays the help instruction, index 1 cancels the game.
	 */
	private JButton[] button = { new JButton(), new JButton() };
	private final JTextPane title = new JTextPane();
	private final InstructionPanel instructionPanel;
	/**
	 * Eraser button whose action calls reset; it is disabled once an item is solved and enabled
	 * again in initItem.
	 */
	private JButton[] controlButton = {
			new JButton(ImageManager.getImageIcon("icons/razor.png",
					SizeManager.getSize(25), SizeManager.getSize(25))) };

	/**
	 * Standardkonstruktor.
	 * 
	 * @param c
	 *            Callback
	 * @param bl
	 *            ItemBlock
	 */
	public ConnectNumbers(final Callback c, final ItemBlock bl) {
		callback = c;
		block = bl;
		int BUTTON_SIZE = SizeManager.getSize(35);

		title.setFocusable(false);
		title.setFont(Fonts.FONT[1]);
		title.setBackground(Colors.BACKGROUND_DOMAIN[5]);

		tipp.setFocusable(false);

		button[1].setIcon(ImageManager.getImageIcon(Icons.END[0], BUTTON_SIZE,
				BUTTON_SIZE));
		button[1].setToolTipText("Spiel abbrechen");
		button[1].setRolloverIcon(ImageManager.getImageIcon(Icons.END[1],
				BUTTON_SIZE, BUTTON_SIZE));
		button[1].setRolloverEnabled(true);
		button[1].setBackground(null);
		button[1].setBorderPainted(false);

		button[0].setIcon(ImageManager.getImageIcon(Icons.HELP[0], BUTTON_SIZE,
				BUTTON_SIZE));
		button[0].setRolloverIcon(ImageManager.getImageIcon(Icons.HELP[1],
				BUTTON_SIZE, BUTTON_SIZE));
		button[0].setBackground(null);
		button[0].setBorderPainted(false);
		button[0].setRolloverEnabled(true);
		button[0].setToolTipText("Hilfe");

		/* Mausreaktionen */
		button[1].addMouseListener(new MouseAdapter() {

			public void mouseExited(MouseEvent e) {
				AudioSingleton2.entered = false;
			}

			// The hover sound plays only when audio instructions are on and the instruction panel
			// is not already speaking, so the two sounds do not overlap.
			public void mouseEntered(MouseEvent e) {

				AudioSingleton2.entered = true;
				if (DematConstants.DISPLAY_AUDIO_INSTRUCTION &&
						!instructionPanel.isRunning()) {
					AudioSingleton2.getSingleton(
							Sounds.CANCEL[block.getAvatar()]).play();
				}
			}
		});

		button[1].addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				AudioSingleton2.entered = false;
				// The instruction audio is stopped before leaving, and the 50 ms sleep runs on the
				// event thread before callback.startPanel switches screens.
				instructionPanel.stopInstruction();

				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						callback.startPanel();
					}
				});

			}
		});

		button[0].addMouseListener(new MouseAdapter() {

			public void mouseExited(MouseEvent e) {
				AudioSingleton2.entered = false;

			}

			public void mouseEntered(MouseEvent e) {
				AudioSingleton2.entered = true;
				if (DematConstants.DISPLAY_AUDIO_INSTRUCTION &&
						!instructionPanel.isRunning()) {

					AudioSingleton2.getSingleton(
							Sounds.HELP[block.getAvatar()]).play();
				}
			}
		});

		button[0].addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				AudioSingleton2.entered = false;
				instructionPanel.instruction();
			}
		});

		coins.setFont(Fonts.FONT[3]);
		// The score comes from the shared person object, so it carries over from earlier screens.
		coins.setText(DematConstants.getPerson().getScore() + "");
		coins.setToolTipText("Dein Punktestand beträgt " +
				DematConstants.getPerson().getScore() + " Elfen-Taler.");
		symbol.setToolTipText("Dein Punktestand beträgt " +
				DematConstants.getPerson().getScore() + " Elfen-Taler.");

		// The mouse and action listeners above read this final field only when an event fires, so
		// assigning it after they are registered is fine.
		instructionPanel = new InstructionPanel(block.getAudioFile(),
				block.getDescription(), block.getAvatar(), 200);
		instructionPanel.setBackground(Colors.BACKGROUND_DOMAIN_BAR[5]);

		panel.setPreferredSize(new Dimension(SizeManager.getSize(810),
				SizeManager.getSize(600)));
		panel.setBackground(Colors.BACKGROUND_DOMAIN_BAR[5]);
		game.setBackground(Colors.BACKGROUND_DOMAIN[5]);

		// Three columns (597 px game area, 4 px separator, 200 wide side bar) and four rows of
		// 200, 100, 197 and 100; the game spans all rows, and the side bar holds the instructions
		// in row 1, the score in row 2 and the buttons in row 4, leaving row 3 empty.
		FormLayout layout = new FormLayout(SizeManager.getSize(597) +
				"px, 4px, " + SizeManager.getSize(200), SizeManager.getSize(200) +
				"px, " + SizeManager.getSize(100) + "px, " + SizeManager.getSize(197) +
				"px, " + SizeManager.getSize(100) + "px");

		PanelBuilder builder = new PanelBuilder(layout, panel);
		builder.setBorder(BorderFactory.createEtchedBorder());

		builder.add(game, cc.xywh(1, 1, 1, 4, "fill, fill"));

		builder.add(new JSeparator(JSeparator.VERTICAL),
				cc.xywh(2, 1, 1, 4, "center, fill"));

		builder.add(instructionPanel, cc.xy(3, 1, "center, center"));
		PanelBuilder b2 = new PanelBuilder(new FormLayout(
				"right:pref, 3dlu, left:pref, 8dlu", "pref"));
		b2.add(coins, cc.xy(1, 1));
		b2.add(symbol, cc.xy(3, 1));
		b2.setBackground(Colors.BACKGROUND_DOMAIN_BAR[5]);

		builder.add(b2.getPanel(), cc.xy(3, 2, "center, center"));

		ButtonBarBuilder bar = new ButtonBarBuilder();
		bar.addGriddedButtons(button);
		bar.setBackground(Colors.BACKGROUND_DOMAIN_BAR[5]);
		builder.add(bar.getPanel(), cc.xy(3, 4, "center, center"));

		initComponents();
	}

	/**
	 * JPanel.
	 * 
	 * @return JPanel
	 */
	public JPanel getPanel() {
		// Validates the layout before the caller embeds the panel.
		panel.validate();
		return panel;
	}

	private void initComponents() {
		buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[5]);

		actionListener[0] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displaySolution();
			}
		};

		actionListener[1] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkResponse();
			}
		};

		BUTTON[0].addActionListener(actionListener[0]);
		BUTTON[1].addActionListener(actionListener[1]);
		BUTTON[0].setFont(Fonts.FONT[1]);
		BUTTON[1].setFont(Fonts.FONT[1]);
		// Each button takes the next colour from ColorGenerator, so the two usually differ.
		BUTTON[0].setBackground(ColorGenerator.next());
		BUTTON[1].setBackground(ColorGenerator.next());
		ButtonBarBuilder bar = new ButtonBarBuilder(buttonPanel);
		bar.setBackground(Colors.BACKGROUND_DOMAIN[5]);
		bar.addGriddedButtons(BUTTON);

		controlButton[0].addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});

		controlButton[0].setPreferredSize(SizeManager.getDimension(50));
		cnLabel.setPreferredSize(SizeManager.getDimension(450));

		final JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItemA = new JMenuItem("Bild speichern ...");
		menuItemA.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				FileNameExtensionFilter filter = new FileNameExtensionFilter(
						"PNG-Bild", "png");
				// The last save path is stored under the preferences node of Maze's package, so it
				// is shared with that screen.
				Preferences prefs = Preferences.userNodeForPackage(Maze.class);
				String newFile = FileDialog.showFileSaveDialog(null,
						prefs.get("imagepath", ""), filter);
				// An empty path from the dialog ends the action without saving anything.
				if (newFile.length() == 0) {
					return;
				}

				// Only the suffix is checked: "bild" becomes "bild.png", but "mypng" is kept as it
				// is.
				if (!newFile.endsWith("png")) {
					newFile += ".png";
				}
				prefs.put("imagepath", newFile);

				try {
					// cnLabel is read when the menu item is chosen, so the label of the current
					// item is saved even after initItem has replaced it.
					ScreenImage.createImage(cnLabel, newFile,
							callback.getUser());
				} catch (IOException e1) {
					JOptionPane.showConfirmDialog(game,
							"Beim Speichern ist ein Fehler aufgetreten.",
							"Fehler", JOptionPane.YES_NO_OPTION);
				}

			}
		});
		popup.add(menuItemA);
		// The popup opens on the release of a right click anywhere on the game area.
		game.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseReleased(MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me)) {
					popup.show(me.getComponent(), me.getX(), me.getY());
				}
			}
		});

		// Rows from top: 5 px gap, 45 px title, 5 px gap, 450 px drawing, 10 px gap, 60 px button
		// row, 5 px gap.
		FormLayout layout = new FormLayout(
				SizeManager.getSize(570) + "px", SizeManager.getSize(5) +
						"px, " + SizeManager.getSize(45) + "px, " + SizeManager.getSize(5) +
						"px, " + SizeManager.getSize(450) + "px, " + SizeManager.getSize(10) +
						"px, " + SizeManager.getSize(60) + "px, " + SizeManager.getSize(5) + "px");
		PanelBuilder builder = new PanelBuilder(layout, game);
		builder.setDefaultDialogBorder();
		builder.add(title, cc.xy(1, 2));
		builder.add(cnLabel, cc.xy(1, 4, "center, center"));
		// The check buttons and the eraser share row 6, aligned right and left so they do not
		// overlap.
		builder.add(buttonPanel, cc.xy(1, 6, "right, bottom"));
		builder.add(controlButton[0], cc.xy(1, 6, "left, bottom"));
	}

	/**
	 * Initialisiert Item.
	 * 
	 * @param index
	 *            int
	 */
	public void initItem(int index) {

		// The item at index must be a ConnectNumbersItem, or the cast throws.
		final ConnectNumbersItem item = (ConnectNumbersItem) block
				.getItem(index);
		title.setText(item.getQuestion());
		controlButton[0].setEnabled(true);

		Image image = null;

		try {
			// With an empty image name, or if loading fails, image stays null and the label has no
			// background picture.
			if (item.getImage().length() > 0) {
				image = ImageManager.getGameImageIcon(
						item.getImage(), 450, 450).getImage();
			}
		} catch (Exception exc) {
		}

		// The old label is removed and a new one is added at the same cell, so the state of each
		// drawing starts fresh.
		game.remove(cnLabel);

		cnLabel = new ConnectNumbersLabel(item.getPoint(), item.getGrid(),
				image, item.isOpen(), SizeManager.getSize(1.8f), Fonts.FONT[0]);

		cnLabel.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				// With online checking on, each click tests the drawing; once the item is marked
				// tried, clicks do nothing.
				if (item.isOnlineCheck() && !item.isTried()) {
					alreadySolved(item.getSolutionImage());
				}
			}
		});
		((ConnectNumbersLabel) cnLabel).setPointLabels(item
				.getPointLabels());
		((ConnectNumbersLabel) cnLabel).setPaintLabels(item
				.isDisplayLabels());
		((ConnectNumbersLabel) cnLabel).setPaintPoints(item
				.isDisplayPoints());
		cnLabel.setPreferredSize(SizeManager.getDimension(450));
		game.add(cnLabel, cc.xy(1, 4, "center, center"));

		// Hiding and showing the game area makes the new label appear at once.
		game.setVisible(false);
		game.setVisible(true);
		// The solution button stays hidden until the first check through checkResponse.
		BUTTON[0].setVisible(false);
		BUTTON[0].setEnabled(true);
		BUTTON[1].setEnabled(true);
	}

	/**
	 * Adds one point to the shared score and refreshes both tooltips and the counter text.
	 */
	private void incrementCounter() {
		DematConstants.getPerson().incrementScore(1);
		coins.setToolTipText("Dein Punktestand beträgt " +
				DematConstants.getPerson().getScore() + " Elfen-Taler.");
		symbol.setToolTipText("Dein Punktestand beträgt " +
				DematConstants.getPerson().getScore() + " Elfen-Taler.");
		coins.setText(DematConstants.getPerson().getScore() + "");
	}

	private void alreadySolved(final String solutionImage) {

		// Nothing happens unless the current drawing matches the solution.
		if (((ConnectNumbersLabel) cnLabel).isSolution()) {

			// Without a solution image a correct drawing advances at once; otherwise the item is
			// marked tried so later clicks do not award the point again.
			if (solutionImage.equals("")) {
				checkResponse();
			} else {
				block.getItem(counter).setTried(true);
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// After a 500 ms pause on the event thread, the eraser is disabled, the
						// drawn lines are hidden and the solution image is shown; the player still
						// presses Weiter to move on.
						controlButton[0].setEnabled(false);
						((ConnectNumbersLabel) cnLabel)
								.setHideLines(true);
						((ConnectNumbersLabel) cnLabel)
								.setImage(ImageManager
										.getGameImageIcon(solutionImage, 450,
												450)
										.getImage());

						cnLabel.repaint();
						incrementCounter();
						ring(true);
					}
				});

			}
		}
	}

	/**
	 * Spielt eine Audiodatei ab.
	 * 
	 * @param success
	 *            boolean, true => Erfolgston, false => Fehlerton
	 */
	public void ring(boolean success) {

		// false selects the error sound file, true the first PLING sound.
		if (!success) {
			new AudioPlayer("audio/false.wav");

		} else {
			new AudioPlayer(Sounds.PLING[0]);
		}
	}

	private void checkResponse() {

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				try {

					// Any check reveals the solution button, whether the answer was right or
					// wrong.
					BUTTON[0].setVisible(true);

					if (((ConnectNumbersLabel) cnLabel).isSolution()) {

						// Both buttons and the eraser are disabled during the 300 ms pause so the
						// same answer cannot advance twice; initItem enables the buttons again.
						for (int i = 0; i < BUTTON.length; i++) {
							BUTTON[i].setEnabled(false);
						}
						controlButton[0].setEnabled(false);
						Thread.sleep(300);

						counter++;

						// With a block of 3 items, the third correct answer raises counter to 3,
						// equal to the list size, so finish runs instead of initItem(3).
						if (counter == block.getItemList().size()) {
							finish();
						} else {
							initItem(counter);
							game.revalidate();
						}

					} else {
						ring(false);
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}

		});

	}

	private void displaySolution() {
		// Marking the item tried stops the click check in initItem from awarding a point for the
		// revealed solution.
		block.getItem(counter).setTried(true);
		((ConnectNumbersLabel) cnLabel).displaySolution();
	}

	private void reset() {
		try {
			((ConnectNumbersLabel) cnLabel).erase();
			((ConnectNumbersLabel) cnLabel).erase();
		} catch (Exception e) {
		}
	}

	/**
	 * Spielt die Audioanweisungen ab.
	 */
	public void instruction() {
		instructionPanel.instruction();
	}

	private void finish() {
		// Ends the exercise the same way as the cancel button, by asking the callback to show the
		// start panel.
		callback.startPanel();
	}
}
