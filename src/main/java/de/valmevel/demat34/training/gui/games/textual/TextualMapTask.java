/*
 * Swing game screen that shows, for each item of the block, a text, a map image and a row of
 * answer fragments in which the gap fragments become text fields for the player to fill. initItem
 * rebuilds the shared solution array and panel for one item index. checkResponse, displaySolution
 * and erase all read that array, so initItem must run before any of them. checkResponse compares
 * the fields with the fragments, colours them, and on success advances counter to the next item or
 * calls finish after the last one.
 */
package de.valmevel.demat34.training.gui.games.textual;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.debug.FormDebugPanel;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.gui.swing.ImageComponent;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.textual.MapTaskItem;
import de.valmevel.tools.gui.documents.IntegerDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

public class TextualMapTask extends AbstractGame {
	private final JLabel task = new JLabel("Aufgabe:");
	private final ImageComponent map = new ImageComponent();
	private final JLabel answer = new JLabel("Antwort:");
	private final JTextPane textPane = new JTextPane();
	/**
	 * Index 0 is the solution button and index 1 the check button, matching actionListener[0] and
	 * actionListener[1].
	 */
	private final JButton[] BUTTON = { new JButton("Lösung"),
			new JButton("Weiter") };
	private ActionListener[] actionListener = new ActionListener[2];
	private JPanel buttonPanel = new JPanel();
	private JPanel solutionPanel = new FormDebugPanel();

	/**
	 * One component per answer fragment, in fragment order: JTextFields at gap positions and
	 * JLabels elsewhere. Each initItem call replaces it.
	 */
	private JComponent[] solution;
	/**
	 * ALERT marks empty or wrong fields and BLUE marks correct or revealed ones.
	 */
	private final Color ALERT = new Color(255, 180, 180);
	private final Color BLUE = new Color(200, 200, 255);
	private final int MAP_SIZE = SizeManager.getSize(240);
	/**
	 * Name of the image currently shown, so initItem reloads the map only when an item's image
	 * differs.
	 */
	private String mapName = "";
	private final JButton ERASER = new JButton(ImageManager.getImageIcon(
			"icons/razor.png", 25, 25));

	public TextualMapTask(Callback callback, ItemBlock block) {
		super(callback, block);
		initComponents();
	}

	private void initComponents() {
		map.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		map.setBorder(BorderFactory.createEtchedBorder());
		textPane.setEditable(false);
		textPane.setFont(Fonts.FONT[1]);
		tipp.setEditable(false);
		tipp.setFont(Fonts.FONT[0]);
		tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		JScrollPane scroll = new JScrollPane(textPane);
		answer.setFont(Fonts.FONT[3]);
		task.setFont(Fonts.FONT[3]);
		JScrollPane scroll2 = new JScrollPane(solutionPanel);
		scroll2.setBorder(null);
		buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		solutionPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		solutionPanel.setPreferredSize(new Dimension(
				SizeManager.getSize(580), SizeManager.getSize(80)));
		solutionPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		textPane.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

		actionListener[0] = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				displaySolution();
			}
		};
		actionListener[1] = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				checkResponse();
			}
		};
		ERASER.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				erase();
			}
		});
		BUTTON[0].addActionListener(actionListener[0]);
		BUTTON[1].addActionListener(actionListener[1]);
		BUTTON[0].setFont(Fonts.FONT[1]);
		BUTTON[1].setFont(Fonts.FONT[1]);
		BUTTON[0].setBackground(ColorGenerator.next());
		BUTTON[1].setBackground(ColorGenerator.next());

		ButtonBarBuilder bar = new ButtonBarBuilder(buttonPanel);
		bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		bar.addGriddedButtons(BUTTON);

		// Three columns (text 340, gap 5, map MAP_SIZE) and twelve rows, where odd rows are 5px
		// spacers and even rows 2 to 12 hold the components placed below.
		FormLayout layout = new FormLayout(SizeManager.getSize(340)
				+ "px, " + SizeManager.getSize(5) + "px, " + MAP_SIZE + "px",
				SizeManager.getSize(5)
						+ "px, "
						+ SizeManager.getSize(40)
						+ "px, "
						+ SizeManager.getSize(5)
						+ "px, "
						+ MAP_SIZE
						+ "px, "
						+ SizeManager.getSize(5)
						+ "px, "
						+ SizeManager.getSize(40)
						+ "px, "
						+ SizeManager.getSize(5)
						+ "px, "
						+ SizeManager.getSize(85)
						+ "px, "
						+ SizeManager.getSize(5)
						+ "px, "
						+ SizeManager.getSize(105)
						+ "px, "
						+ SizeManager.getSize(5)
						+ "px, "
						+ SizeManager.getSize(45)
						+ "px");
		PanelBuilder builder = new PanelBuilder(layout, game);
		builder.setDefaultDialogBorder();
		builder.add(task, cc.xyw(1, 2, 3, "left, bottom"));
		builder.add(scroll, cc.xy(1, 4, "fill, fill"));
		builder.add(map, cc.xy(3, 4, "fill, fill"));
		builder.add(answer, cc.xyw(1, 6, 3, "left, bottom"));
		builder.add(scroll2, cc.xyw(1, 8, 3, "fill, fill"));
		builder.add(tipp, cc.xyw(1, 10, 3, "fill, fill"));
		// The eraser and the button bar share row 12: the eraser is left-aligned in column 1, and
		// the bar spans all columns aligned right.
		builder.add(ERASER, cc.xy(1, 12, "left, bottom"));
		builder.add(buttonPanel, cc.xyw(1, 12, 3, "right, bottom"));
	}

	@Override
	public void initItem(final int index) {
		MapTaskItem item = (MapTaskItem) block.getItem(index);
		tipp.setText("");
		if (!mapName.equals(item.getImage())) {
			mapName = item.getImage();
			map.setImage(ImageManager.getGameImageIcon(item.getImage())
					.getImage());
		}
		// HTML texts are parsed by an HTMLEditorKit and passed through adjustHTML. Both branches
		// turn newlines into spaces and then collapse runs of spaces, so "a\n  b" becomes "a b".
		if (item.getText().startsWith("<html>")) {
			textPane.setEditorKit(new HTMLEditorKit());
			textPane.setText(GameRepository.getInstance().adjustHTML(
					item.getText().replaceAll("\n", " ")
							.replaceAll(" +", " ")));
		} else {
			textPane.setEditorKit(new StyledEditorKit());
			textPane.setText(item.getText().replaceAll("\n", " ")
					.replaceAll(" +", " "));
		}
		// Drops the previous item's fragment components before building new ones.
		solutionPanel.removeAll();
		solution = new JComponent[item.getAnswerFragments().length];
		// create list with filled fragments
		for (int i = 0; i < item.getAnswerFragments().length; i++) {
			solution[i] = new JLabel(item.getAnswerFragment(i));
			solution[i].setFont(Fonts.FONT[1]);
		}
		// replace empty fragments with textfields
		final int[] gap = item.getGap();
		for (int g = 0; g < gap.length; g++) {
			final int gapIndex = g;
			// Field width in columns is the fragment length, raised to 2 for one-character
			// fragments, so "7" gives 2 columns and "Rhein" gives 5.
			final int fieldLength = item.getAnswerFragment(gap[g]).length() == 1 ? item
					.getAnswerFragment(gap[g]).length() + 1 : item
					.getAnswerFragment(gap[g]).length();
			solution[gap[g]] = new JTextField(fieldLength);
			// A fragment that parses as an integer gets an IntegerDocument limited to the parsed
			// value's digit count, so "042" parses to 42 and allows 2 digits. Non-numeric
			// fragments throw here and keep the default document.
			try {
				int result = Integer.parseInt(item.getAnswerFragment(gap[g]));
				((JTextField) solution[gap[g]]).setDocument(new IntegerDocument(
						(JTextField) solution[gap[g]], String.valueOf(result).length()));
			} catch (Exception ex) {

			}
			solution[gap[g]].setFont(Fonts.FONT[1]);
			((JTextField) solution[gap[g]])
					.setHorizontalAlignment(JTextField.CENTER);
			((JTextField) solution[gap[g]])
					.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Enter moves focus to the next gap field in gap order, and Enter in
							// the last gap runs the check.
							if (gapIndex < gap.length - 1) {
								solution[gap[gapIndex + 1]].requestFocus();
							} else {
								checkResponse();
							}
						}
					});
		}
		for (int s = 0; s < solution.length; s++) {
			solutionPanel.add(solution[s]);
		}
		// Hiding and reshowing the panel makes Swing lay out and repaint it with the new children.
		solutionPanel.setVisible(false);
		solutionPanel.setVisible(true);
		// Deferred on the event queue until the new fields are in place, then focuses the first
		// text field in fragment order.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < solution.length; i++) {
						if (solution[i] instanceof JTextField) {
							solution[i].requestFocus();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The solution button stays hidden until a second wrong answer. Both buttons are
		// re-enabled because a correct answer disables them.
		BUTTON[0].setVisible(false);
		BUTTON[0].setEnabled(true);
		BUTTON[1].setEnabled(true);
	}

	private void checkResponse() {
		tipp.setText("");
		final MapTaskItem item = (MapTaskItem) block.getItem(counter);
		boolean allFilled = true;
		// Synchronous pass that resets every gap to white and marks empty ones ALERT. Only the
		// first empty field gets focus, because allFilled is still true only then.
		for (int i = 0; i < item.getGap().length; i++) {
			solution[item.getGap(i)].setBackground(Color.white);
			if (((JTextField) solution[item.getGap(i)]).getText().length() == 0) {
				if (allFilled)
					solution[item.getGap(i)].requestFocus();
				allFilled = false;
				solution[item.getGap(i)].setBackground(ALERT);
			}
		}
		if (!allFilled) {
			tipp.setText("Bitte fülle erst alle Felder aus.");
			return;
		}
		// Comparison runs later on the event queue and uses trimmed, lower-cased equality, so "
		// Rhein " matches "rhein".
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					boolean sol = true;
					for (int i = 0; i < item.getGap().length; i++) {
						JTextField textfield = ((JTextField) solution[item
								.getGap(i)]);
						if (!textfield.getText().trim().toLowerCase()
								.equals(item.getAnswerFragment(item.getGap(i))
										.trim().toLowerCase())) {
							sol = false;
							textfield.setBackground(ALERT);
						} else {
							textfield.setBackground(BLUE);
						}
					}
					if (sol) {
						// Credit is given only when the item was never tried before. After an
						// earlier wrong answer or a revealed solution, a correct answer advances
						// without setSolution(true).
						if (!item.isTried()) {
							item.setSolution(true);
							item.setTried(true);
							incrementCounter();
						}
						// Buttons are disabled so no further clicks act on this item. The 300 ms
						// sleep runs on the event thread and holds the display still before the
						// next item.
						for (int b = 0; b < BUTTON.length; b++) {
							BUTTON[b].setEnabled(false);
						}
						ring(true);
						Thread.sleep(300);

						// counter moves to the next item. When it reaches the item count the game
						// finishes; otherwise the next item is built and the panel revalidated.
						counter++;
						if (counter == block.getItemList().size()) {
							finish();
							return;
						} else {
							initItem(counter);
							game.revalidate();
						}
					} else {
						tipp.setText("Das war noch nicht ganz richtig. Bitte überprüfe alle rot markierten Felder.");
						// The first wrong answer only marks the item tried, and a later wrong
						// answer shows the solution button. Either way the item ends as tried and
						// unsolved.
						if (item.isTried()) {
							BUTTON[0].setVisible(true);
						} else {
							item.setTried(true);
						}
						ring(false);
						item.setTried(true);
						item.setSolution(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Fills every gap with its expected fragment and shows the explanation. Because the item is
	 * then marked tried, a later check will pass but give no credit.
	 */
	private void displaySolution() {
		MapTaskItem item = (MapTaskItem) block.getItem(counter);
		tipp.setText(item.getExplanation());
		for (int i = 0; i < item.getGap().length; i++) {
			JTextField textfield = ((JTextField) solution[item.getGap(i)]);
			textfield.setText(item.getAnswerFragment(item.getGap(i)));
			textfield.setBackground(BLUE);
		}
		item.setTried(true);
		item.setSolution(false);
	}

	private void erase() {
		// Walks backwards so the last focus request lands on the first text field in fragment
		// order.
		for (int i = solution.length - 1; i >= 0; i--) {
			if (solution[i] instanceof JTextField) {
				((JTextField) solution[i]).setText("");
				solution[i].setBackground(Color.white);
				solution[i].requestFocus();
			}
		}
	}
}
