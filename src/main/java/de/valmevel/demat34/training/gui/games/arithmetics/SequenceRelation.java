/*
 * Runs a sequence exercise: each item's numbers appear as toggleable circles, a red label shows
 * the signed difference between the first gap element and its predecessor, and the player marks
 * the gap positions. initComponents builds the fixed frame once, and initItem rebuilds the circle
 * row for the item at an index. The "Weiter" button runs checkResponse, which compares the marked
 * positions with the item's gap indices and then either advances the shared counter or shows a
 * hint. After a second miss on an item, the "Lösung" button appears; displaySolution marks the gap
 * circles and shows the explanation.
 */
package de.valmevel.demat34.training.gui.games.arithmetics;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.gui.swing.CircleButton;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.arithmetics.SequenceItem;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class SequenceRelation extends AbstractGame {

	/**
	 * Pixel width of each circle column in the sequence row, and also that row's height.
	 */
	private final int SIZE = SizeManager.getSize(53);

	/**
	 * Index 0 shows the solution and index 1 submits the answer; initItem hides index 0 until
	 * checkResponse reveals it after a repeated mistake.
	 */
	private final JButton[] BUTTON = { new JButton("Lösung"),
			new JButton("Weiter") };

	private ActionListener[] actionListener = new ActionListener[2];

	private JPanel buttonPanel = new JPanel();

	private JPanel sequencePanel = new JPanel();

	/**
	 * Rebuilt by initItem for each item; index i holds the circle for sequence element i, so
	 * checkResponse and displaySolution use positions directly as gap indices.
	 */
	private CircleButton[] sequenceComponent;

	private ActionListener[] sequenceListener;

	/**
	 * Single icon button placed after the last circle; it clears every selection through reset.
	 */
	private JButton[] controlButton = { new JButton(ImageManager.getImageIcon(
			"icons/razor.png", SizeManager.getSize(25),
			SizeManager.getSize(25))) };

	private final JTextPane tPane = new JTextPane();

	private final JLabel[] indicator = { new JLabel(), new JLabel() };

	/**
	 * Passed to each CircleButton constructor, separate from the column width SIZE.
	 */
	private int size = SizeManager.getSize(2);

	public SequenceRelation(Callback callback, ItemBlock block) {
		super(callback, block);

		initComponents();
	}

	private void initComponents() {
		tPane.setFont(Fonts.FONT[3]);
		tPane.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

		tipp.setFont(Fonts.FONT[1]);
		tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

		indicator[0].setFont(Fonts.FONT[1]);
		indicator[0].setText("gesuchter Unterschied:");
		indicator[1].setFont(Fonts.FONT[4]);
		indicator[1].setForeground(Color.RED);

		buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

		sequencePanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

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

		BUTTON[0].addActionListener(actionListener[0]);

		BUTTON[1].addActionListener(actionListener[1]);

		BUTTON[0].setFont(Fonts.FONT[1]);
		BUTTON[1].setFont(Fonts.FONT[1]);

		BUTTON[0].setBackground(ColorGenerator.next());
		BUTTON[1].setBackground(ColorGenerator.next());

		// Organising Buttons

		ButtonBarBuilder bar = new ButtonBarBuilder(buttonPanel);

		bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

		bar.addGriddedButtons(BUTTON);

		controlButton[0].addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});

		controlButton[0].setPreferredSize(SizeManager.getDimension(50));

		PanelBuilder pb2 = new PanelBuilder(new FormLayout("pref, 3dlu, pref",
				"pref"));

		pb2.add(indicator[0], cc.xy(1, 1));
		pb2.add(indicator[1], cc.xy(3, 1));

		pb2.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

		// One column and eleven rows: rows 1, 3, 5 and 11 are spacers, row 2 holds the question,
		// row 4 the difference indicator, row 6 the circles, rows 7 to 9 the hint area and row 10
		// the button bar.
		FormLayout layout = new FormLayout(SizeManager.getSize(580) + "px",
				SizeManager.getSize(10) + "px, " + SizeManager.getSize(100)
						+ "px, " + SizeManager.getSize(10) + "px, "
						+ SizeManager.getSize(70) + "px, "
						+ SizeManager.getSize(10) + "px, "
						+ SizeManager.getSize(80) + "px, "
						+ SizeManager.getSize(50) + "px, "
						+ SizeManager.getSize(20) + "px, "
						+ SizeManager.getSize(150) + "px, "
						+ SizeManager.getSize(80) + "px, "
						+ SizeManager.getSize(10) + "px");

		PanelBuilder builder = new PanelBuilder(layout, game);

		builder.setDefaultDialogBorder();

		builder.add(tPane, cc.xy(1, 2, "fill, fill"));
		builder.add(sequencePanel, cc.xy(1, 6, "center, center"));
		builder.add(pb2.getPanel(), cc.xy(1, 4, "left, center"));
		builder.add(tipp, cc.xywh(1, 7, 1, 3, "fill, fill"));
		builder.add(buttonPanel, cc.xy(1, 10, "right, bottom"));

	}

	@Override
	@SuppressWarnings("deprecation")
	public void initItem(final int index) {

		final SequenceItem item = (SequenceItem) block.getItem(index);

		tPane.setText(item.getQuestion());

		tipp.setText("");

		// Requires the first gap index to be at least 1. For 3, 5, 7, 9 with first gap 2, 7 minus
		// 5 gives "2", shown as "+ 2"; negative results keep their own minus sign and zero stays
		// "0".
		String s = item.getSequence(item.getGap(0))
				- item.getSequence(item.getGap(0) - 1) + "";

		if (item.getSequence(item.getGap(0))
				- item.getSequence(item.getGap(0) - 1) > 0) {
			s = "+ " + s;
		}

		indicator[1].setText(s);

		sequencePanel.removeAll();

		int fontSize = 3;

		// Only the first and last elements are checked; if either exceeds 1000, the smaller font
		// is used for every circle.
		if (item.getSequence(0) > 1000
				|| item.getSequence(item.getSequence().length - 1) > 1000) {
			fontSize = 2;
		}

		int[] seq = item.getSequence();

		sequenceComponent = new CircleButton[seq.length];

		sequenceListener = new ActionListener[seq.length];

		// Column group listing every circle column plus the control column, so FormLayout gives
		// them all equal width; for four numbers it holds 1, 3, 5, 7 and 9.
		int[][] bounded = new int[1][seq.length + 1];

		String columnSpec = "";

		for (int i = 0; i < seq.length; i++) {

			sequenceComponent[i] = new CircleButton(size);
			sequenceComponent[i].setText(seq[i] + "");
			sequenceComponent[i].setBackground(Colors.BACKGROUND_DOMAIN[block
					.getDomain()]);
			sequenceComponent[i].setFont(Fonts.FONT[fontSize]);

			// This colour replaces the domain background set just above.
			sequenceComponent[i].setBackground(ColorGenerator.next());

			final int j = i;

			sequenceListener[j] = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					sequenceComponent[j].toggle();
				}
			};

			sequenceComponent[i].addActionListener(sequenceListener[j]);

			// Each element adds a circle column and a spacer, so the circles land on odd columns;
			// the final column appended after the loop holds the control button.
			columnSpec += SIZE + "px, " + SizeManager.getSize(2) + "dlu, ";

			bounded[0][i] = i * 2 + 1;

		}

		bounded[0][seq.length] = seq.length * 2 + 1;

		columnSpec += SIZE + "px";

		FormLayout layout = new FormLayout(columnSpec, SIZE + "px");

		layout.setColumnGroups(bounded);

		PanelBuilder builder = new PanelBuilder(layout, sequencePanel);

		for (int i = 0; i < sequenceComponent.length; i++) {
			builder.add(sequenceComponent[i], cc.xy(i * 2 + 1, 1, "fill, fill"));
		}

		builder.add(controlButton[0], cc.xy(sequenceComponent.length * 2 + 1, 1));

		// Each new item starts with the solution button hidden, and both buttons are enabled again
		// after a correct answer disabled them.
		BUTTON[0].setVisible(false);
		BUTTON[0].setEnabled(true);
		BUTTON[1].setEnabled(true);

	}

	private void checkResponse() {

		// Read with the current counter before queueing, so the runnable grades the item that was
		// shown when the button was pressed.
		final SequenceItem item = (SequenceItem) block.getItem(counter);

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				try {

					boolean sol = true;

					ArrayList<Integer> solList = new ArrayList<Integer>(item
							.getSequence().length);

					ArrayList<Integer> gapList = new ArrayList<Integer>(item
							.getSequence().length);

					//
					// read user solution
					//

					for (int i = 0; i < sequenceComponent.length; i++) {
						if (sequenceComponent[i].isActive()) {
							solList.add(i);
						}
					}

					//
					// check minimum requirements
					//

					if (solList.size() == 0) {
						tipp.setText("Du hast keine Zahl ausgewählt. Bitte klicke mindestens eine Zahl an.");

						return;
					}

					//
					// check solution
					//

					for (int i = 0; i < item.getGap().length; i++) {
						gapList.add(item.getGap(i));
					}

					// The two containment loops test set equality: a marked position outside the
					// gaps or a gap left unmarked both fail. With gaps 2 and 4, marking only 2
					// fails the second loop, and marking 2, 4 and 5 fails the first.
					for (int i = 0; i < solList.size(); i++) {
						if (!gapList.contains(solList.get(i))) {
							sol = false;
						}
					}

					for (int i = 0; i < gapList.size(); i++) {
						if (!solList.contains(gapList.get(i))) {
							sol = false;
						}
					}

					//
					// correct solution
					//

					if (sol) {

						// Only a correct answer on the first attempt is recorded as solved and
						// counted; after an earlier miss the item stays marked as unsolved.
						if (!item.isTried()) {
							item.setSolution(true);
							item.setTried(true);

							incrementCounter();

						}

						for (int i = 0; i < BUTTON.length; i++) {
							BUTTON[i].setEnabled(false);
						}

						ring(true);

						// Pauses before the counter moves on; when the counter reaches the item
						// count, finish runs instead of loading another item.
						Thread.sleep(300);

						counter++;

						if (counter == block.getItemList().size()) {
							finish();
						}

						//
						// initialise next item
						//

						else {

							initItem(counter);

							game.revalidate();

						}

						return;
					}

					//
					// inform, that answer was not yet correct
					//

					else {
						tipp.setText("Das war noch nicht ganz richtig. Bitte versuche es noch einmal.");
					}

					// The first miss only flags the item as tried; from the second miss on, the
					// solution button becomes visible.
					if (item.isTried()) {
						BUTTON[0].setVisible (true);
					}

					else {
						item.setTried (true);
					}

					ring(false);

					item.setTried(true);
					item.setSolution(false);

				}

				catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@SuppressWarnings("deprecation")
	private void displaySolution() {

		SequenceItem item = (SequenceItem) block.getItem(counter);

		tipp.setText(item.getExplanation());

		// Clearing all circles first means the toggles below start from an unselected row, leaving
		// only the gap positions marked.
		reset();

		for (int i = 0; i < item.getGap().length; i++) {
			sequenceComponent[item.getGap(i)].toggle();
		}

	}

	private void reset() {
		for (int i = 0; i < sequenceComponent.length; i++) {
			sequenceComponent[i].toggle(false);
		}
	}
}
