package de.valmevel.demat.gui.games;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.gui.component.FeedbackPanel;
import de.valmevel.demat.gui.component.InstructionPanel;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.AudioSingleton2;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.tools.media.AudioPlayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 *         Abstract super class for all game implementations.
 * 
 */
public abstract class AbstractGame {

	// instance variables
	protected Callback callback;
	protected ItemBlock block;
	protected JPanel game = new JPanel();
	protected final InstructionPanel instructionPanel;
	protected FeedbackPanel feedbackPanel;
	protected CellConstraints cc = new CellConstraints();
	protected int counter = 0;
	// info tipp and timer
	protected final JTextPane tipp = new JTextPane();
	/**
	 * The start time is taken when the game object is built, so every reported duration counts
	 * from construction, not from when the panel is first shown.
	 */
	private long start = System.currentTimeMillis();
	// game panel
	protected JPanel panel = new JPanel();
	private JLabel symbol = new JLabel(ImageManager.getImageIcon(
			"icons/coins.png", 40, 40));
	private JLabel coins = new JLabel();
	private JButton[] button = { new JButton(), new JButton() };
	// game title
	protected final JLabel title = new JLabel();

	/**
	 * Creates a new abstract game.
	 * 
	 * @param callback
	 *            a callback to return to menu panel
	 * @param block
	 *            item block to work with item list
	 */
	public AbstractGame(Callback callback, ItemBlock block) {
		// set main components
		this.callback = callback;
		this.block = block;

		final int BUTTON_SIZE = SizeManager.getSize(35);

		// component properties
		title.setFocusable(false);
		tipp.setEditable(false);
		tipp.setFocusable(false);
		tipp.setForeground(Color.blue.darker());

		// game already done ?
		boolean alreadyEarned = DematConstants.getPerson().getDifficulty(
				block.getDomain(), block.getGame(), block.getLevel()) == 0;
		// Instruction Panel
		instructionPanel = new InstructionPanel(block.getAudioFile(),
				block.getDescription(), block.getAvatar(), 200);
		// The domain value indexes the colour arrays, so it must lie within their bounds; the
		// avatar likewise indexes the sound arrays.
		instructionPanel.setBackground(Colors.BACKGROUND_DOMAIN_BAR[block
				.getDomain()]);
		// Feedback Panel
		feedbackPanel = new FeedbackPanel(block.getLevel(), block.getItemList()
				.size(), DematConstants.getPerson().getSuccessThreshold(),
				alreadyEarned, "icons/coin.png", "icons/map.png",
				instructionPanel);
		// Button END
		button[1].setIcon(ImageManager.getImageIcon(Icons.END[0], BUTTON_SIZE,
				BUTTON_SIZE));
		button[1].setToolTipText("Spiel abbrechen");
		button[1]
				.setRolloverIcon(ImageManager.getImageIcon(Icons.END[1],
						BUTTON_SIZE, BUTTON_SIZE));
		button[1].setRolloverEnabled(true);
		button[1].setBackground(null);
		button[1].setBorderPainted(false);
		// Button HELP
		button[0].setIcon(ImageManager.getImageIcon(Icons.HELP[0], BUTTON_SIZE,
				BUTTON_SIZE));
		button[0].setRolloverIcon(ImageManager.getImageIcon(Icons.HELP[1],
				BUTTON_SIZE, BUTTON_SIZE));
		button[0].setBackground(null);
		button[0].setBorderPainted(false);
		button[0].setRolloverEnabled(true);
		button[0].setToolTipText("Hilfe");

		// End Button: listeners
		button[1].addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				AudioSingleton2.entered = false;
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// The entered flag is set while the pointer is over a button and cleared on exit
				// or click; the hover sound plays only when no instruction is running.
				AudioSingleton2.entered = true;
				if (DematConstants.DISPLAY_AUDIO_INSTRUCTION
						&& !instructionPanel.isRunning()) {
					AudioSingleton2.getSingleton(
							Sounds.CANCEL[block.getAvatar()]).play();
				}
			}
		});
		button[1].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AudioSingleton2.entered = false;
				instructionPanel.stopInstruction();
				// This runs on the event dispatch thread after the current click event, so the 50
				// ms sleep blocks the UI briefly while the instruction stops; the result is built
				// only afterwards.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						try {
							// a small delay to let the instruction stop
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Result result = new Result(block.getDomain(),
								block.getGame(), block.getLevel(),
								feedbackPanel.getRatio(),
								feedbackPanel.getTaler(), System
										.currentTimeMillis()
										- start);
						// The abort flag tells the callback that this result comes from a
						// cancelled run, not from finish().
						result.setAbort(true);
						callback.finished(result);
					}
				});
			}
		});
		// Help Button: listeners
		button[0].addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				AudioSingleton2.entered = false;
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				AudioSingleton2.entered = true;
				if (DematConstants.DISPLAY_AUDIO_INSTRUCTION
						&& !instructionPanel.isRunning()) {
					AudioSingleton2.getSingleton(Sounds.HELP[block.getAvatar()])
							.play();
				}
			}
		});

		button[0].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AudioSingleton2.entered = false;
				instructionPanel.instruction();
			}
		});
		
		// coins info coins + Taler
		coins.setFont(Fonts.FONT[3]);
		// The labels show the score at construction and change only through incrementCounter.
		coins.setText("" + DematConstants.getPerson().getScore());
		coins.setToolTipText("Dein Punktestand betr\u00e4gt "
				+ DematConstants.getPerson().getScore() + " Elfen-Taler.");
		symbol.setToolTipText("Dein Punktestand betr\u00e4gt "
				+ DematConstants.getPerson().getScore() + " Elfen-Taler.");
		
		// setting colors: panel, surrounding panels, game panel
		panel.setPreferredSize(new Dimension(
				SizeManager.getSize(810),
				SizeManager.getSize(600)));
		panel.setBackground(Colors.BACKGROUND_DOMAIN_BAR[block.getDomain()]);
		feedbackPanel.setBackground(Colors.BACKGROUND_DOMAIN_BAR[block
				.getDomain()]);
		game.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		
		// initialize layout
		FormLayout layout = new FormLayout(
				SizeManager.getSize(597) + "px"
						+ ", 4px, " + SizeManager.getSize(200), SizeManager
						.getSize(200)
						+ "px, "
						+ SizeManager.getSize(100)
						+ "px, "
						+ SizeManager.getSize(197)
						+ "px, " + SizeManager.getSize(100) + "px");
		PanelBuilder builder = new PanelBuilder(layout, panel);
		builder.setBorder(BorderFactory.createEtchedBorder());

		// paint components
		builder.add(game, cc.xywh(1, 1, 1, 4, "fill, fill"));
		builder.add(new JSeparator(JSeparator.VERTICAL), cc.xywh(2, 1, 1, 4,
				"center, fill"));
		builder.add(instructionPanel, cc.xy(3, 1, "center, center"));
		PanelBuilder b2 = new PanelBuilder(new FormLayout(
				"right:pref, 3dlu, left:pref, 8dlu", "pref"));
		b2.add(coins, cc.xy(1, 1));
		b2.add(symbol, cc.xy(3, 1));
		b2.setBackground(Colors.BACKGROUND_DOMAIN_BAR[block.getDomain()]);
		builder.add(b2.getPanel(), cc.xy(3, 2, "center, center"));
		builder.add(feedbackPanel, cc.xy(3, 3, "center, center"));
		// buttons
		ButtonBarBuilder bar = new ButtonBarBuilder();
		// Gridded buttons get equal widths; help is added first, so it sits to the left of end.
		bar.addGriddedButtons(button);
		bar.setBackground(Colors.BACKGROUND_DOMAIN_BAR[block.getDomain()]);
		builder.add(bar.getPanel(), cc.xy(3, 4, "center, center"));
	}

	/**
	 * Returns the panel builded by this game.
	 * 
	 * @return JPanel
	 */
	public JPanel getPanel() {
		// Validation lays out the components before the panel is handed out.
		panel.validate();
		return panel;

	}

	/**
	 * Increments the taler score without feedback on this.
	 * 
	 * @param points
	 *            points to add to taler
	 */
	public void incrementCounter(int points) {
		// set taler into person
		DematConstants.getPerson().incrementScore(points);
		// update labels
		coins.setText("" + DematConstants.getPerson().getScore());
		coins.setToolTipText("Dein Punktestand betr\u00e4gt "
				+ DematConstants.getPerson().getScore() + " Elfen-Taler.");
		symbol.setToolTipText("Dein Punktestand betr\u00e4gt "
				+ DematConstants.getPerson().getScore() + " Elfen-Taler.");
	}

	/**
	 * Increments the taler score and gives a visual feedback on progress.
	 */
	protected void incrementCounter() {
		// increment counter feedback panel
		feedbackPanel.increment(block.getAvatar());
		// set taler into person
		DematConstants.getPerson().incrementScore(
				feedbackPanel.getDifference());
		// update labels
		coins.setToolTipText("Dein Punktestand betr\u00e4gt "
				+ DematConstants.getPerson().getScore() + " Elfen-Taler.");
		symbol.setToolTipText("Dein Punktestand betr\u00e4gt "
				+ DematConstants.getPerson().getScore() + " Elfen-Taler.");
		coins.setText("" + DematConstants.getPerson().getScore());
	}

	/**
	 * Rings the feedback panel.
	 * 
	 * @param success
	 *            whether the answer was correct
	 */
	protected void ring(boolean success) {
		feedbackPanel.ring(success);
	}

	/**
	 * Computes the result, hands it to the callback, stops the instruction and
	 * plays a success or failure sound.
	 */
	protected void finish() {
		// create result
		final Result result = new Result(block.getDomain(), block.getGame(),
				block.getLevel(), feedbackPanel.getRatio(),
				feedbackPanel.getTaler(), System.currentTimeMillis() - start);
		// delay for 2 sec and then updating the panel by calling back Main
		Timer timer = new Timer(2000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// The callback comes first, then the instruction is stopped and a fanfare or
					// failure sound plays, chosen by comparing the outcome with the person's
					// success threshold.
					callback.finished(result);
					instructionPanel.stopInstruction();
					if (result.getOutcome() >= DematConstants.getPerson()
							.getSuccessThreshold()) {
						new AudioPlayer("audio/fanfare.wav");
					} else {
						new AudioPlayer("audio/failure.wav");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Without this the timer would repeat every 2 s and report the same result again.
		timer.setRepeats(false);
		timer.start();

	}

	/**
	 * Initialize a new item.
	 * 
	 * @param index
	 *            index within item list
	 */
	public abstract void initItem(final int index);

	/**
	 * Forces instruction.
	 */
	public void instruction() {
		instructionPanel.instruction();
	}

	/**
	 * Forces stop of instruction.
	 */
	public void stopInstruction() {
		instructionPanel.stopInstruction();
	}

}
