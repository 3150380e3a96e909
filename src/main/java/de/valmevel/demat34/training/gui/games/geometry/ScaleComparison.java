/*
 * Runs a multiple-choice exercise: a scale image labelled with the small elves' distance in km is
 * shown above a second image for the big elves, and the learner picks the big elves' distance from
 * shuffled answer buttons. initComponents builds the fixed layout once on the inherited game
 * panel. initItem loads the item at an index, draws both images with one shared ScaleGenerator and
 * rebuilds the answer row. The Weiter button passes the current selection to checkResponse, which
 * either loads the next item or gives a hint. After a repeated wrong answer, the Lösung button
 * appears and runs displaySolution. The fields selected, alt, alternatives and alternativeRadio
 * must all describe the same item, the one at counter.
 */
package de.valmevel.demat34.training.gui.games.geometry;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.gui.games.ScaleGenerator;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.geometry.ScaleComparisonItem;
import de.valmevel.tools.misc.Shuffle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

//Aus der Strecke der kleinen Elfen wird die Strecke der großen Elfen bestimmt.

public class ScaleComparison extends AbstractGame {
	
	/**
	 * Holds the generated image for the item's second factor, the big elves' distance; scale below
	 * holds the one for the first factor.
	 */
	private JLabel target = new JLabel();
	private JLabel scale = new JLabel();
	/**
	 * Icon labels placed under the answer buttons, index-parallel with alternatives and alt; they
	 * show the empty, selected or lightbulb icon.
	 */
	private JLabel[] alternativeRadio;
	private JButton[] alternatives;
	private ActionListener[] actionListener;
	private JPanel buttonPanel = new JPanel();
	private final ScaleGenerator scaleGen = new ScaleGenerator();
		
	private JPanel buttonBar = new JPanel();
	private final JButton[] BUTTON = {new JButton("Lösung"), new JButton("Weiter")};
	/**
	 * Index into alt of the chosen answer; -1 means nothing is chosen yet, and checkResponse
	 * treats any negative value as no selection.
	 */
	private int selected = -1;
	/**
	 * Answer values in shuffled order, so button i always displays and stands for alt[i].
	 */
	private int [] alt;
	/**
	 * Index 0 shows the small elves' km; index 1 shows "?" until an answer is clicked, then that
	 * answer's value.
	 */
	private JLabel[] distLabel = {new JLabel(), new JLabel("= ? km")};
	
	private JTextPane title = new JTextPane();
	
	private final ImageIcon SELECTED = new ImageIcon("icons/selected.png");
	private final ImageIcon EMPTY = new ImageIcon("icons/empty.png");
	

	public ScaleComparison(Callback callback, ItemBlock block) {
		super(callback, block);
		initComponents();
	}
	
	private void initComponents() {
		
		JLabel[] imageLabel = {new JLabel(ImageManager.getImageIcon("icons/little_elf.png", 20, 60)),
		new JLabel(ImageManager.getImageIcon("icons/big_elf.png", 20, 60))};
		
		buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		target.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		scale.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		
		JTextPane scaleLabel = new JTextPane();
		scaleLabel.setText("Strecke der kleinen Elfen");
		
		JTextPane figureLabel = new JTextPane();
		figureLabel.setText("Strecke der großen Elfen");
		
		distLabel[0].setFont(Fonts.FONT[1]);
		distLabel[1].setFont(Fonts.FONT[1]);
		distLabel[1].setForeground(Color.blue);
		// The generator gets the same domain background as the panels around the images it
		// produces.
		scaleGen.setBackGround(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		scaleLabel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		scaleLabel.setFont(Fonts.FONT[0]);
		figureLabel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		figureLabel.setFont(Fonts.FONT[0]);
		title.setFont(Fonts.FONT[2]);
		title.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		title.setPreferredSize(new Dimension(SizeManager.getSize(580), SizeManager.getSize(100)));
		tipp.setFont(Fonts.FONT[1]);
		tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		tipp.setEditable(false);
		
		ActionListener solution = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				displaySolution();
			}
		};
		ActionListener next = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				checkResponse(selected);
			}
		};
		BUTTON[0].addActionListener(solution);
		BUTTON[1].addActionListener(next);
		BUTTON[0].setFont(Fonts.FONT[1]);
		BUTTON[1].setFont(Fonts.FONT[1]);
		BUTTON[0].setBackground(ColorGenerator.next());
		BUTTON[1].setBackground(ColorGenerator.next());
		// Lösung starts hidden; checkResponse makes it visible only after a second wrong answer on
		// the same item.
		BUTTON[0].setVisible(false);
		ButtonBarBuilder bar = new ButtonBarBuilder(buttonBar);
		bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		bar.addGriddedButtons(BUTTON);
		
		// Six scaled columns; the builder uses column 2 for the elf icons, 3 for the text labels,
		// 4 for the images and 5 for the km text, while title, answer row, tipp and button bar
		// span columns 3 to 5.
		String col = SizeManager.getSize(5) + "px, " +
				SizeManager.getSize(25) + "px, " +
				SizeManager.getSize(80) + "px, " + 
				SizeManager.getSize(405) + "px, " +
				SizeManager.getSize(70) + "px, " + 
				SizeManager.getSize(10) + "px";
		// Twelve scaled rows; content sits in rows 2 (title), 4 (small elves), 6 (big elves), 8
		// (answer buttons), 10 (tipp) and 12 (button bar), and the odd rows are spacing.
		String row = SizeManager.getSize(20) + "px, " +
				SizeManager.getSize(94) + "px, " +
				SizeManager.getSize(58) + "px, " + 
				SizeManager.getSize(58) + "px, " +
				SizeManager.getSize(6) + "px, " + 
				SizeManager.getSize(60) + "px, " +
				SizeManager.getSize(25) + "px, " + 
				SizeManager.getSize(90) + "px, " + 
				SizeManager.getSize(15) + "px," + 
				SizeManager.getSize(80) + "px," + 
				SizeManager.getSize(25) + "px," +
				SizeManager.getSize(80) + "px";
		
		FormLayout layout = new FormLayout(col, row);
			
			PanelBuilder builder = new PanelBuilder(layout, game);
		
			builder.add(title, cc.xyw(3, 2, 3, "left, top"));
			builder.add(figureLabel, cc.xy(3, 6, "left, center"));
			builder.add(imageLabel[1], cc.xy(2, 6, "center, center"));
			builder.add(target, cc.xy(4, 6, "left, center"));
			builder.add(distLabel[1], cc.xy(5, 6, "left, center"));
			builder.add(imageLabel[0], cc.xy(2, 4, "center, center"));
			builder.add(scaleLabel, cc.xy(3, 4, "left, center"));
			builder.add(scale, cc.xy(4, 4, "left, center"));
			builder.add(distLabel[0], cc.xy(5, 4, "left, center"));
			builder.add(tipp, cc.xyw(3, 10, 3, "fill, fill"));
			builder.add(buttonPanel, cc.xyw(3, 8, 3, "center, top"));
			builder.add(bar.getPanel(), cc.xyw(3, 12, 3, "right, center"));
			
	}

	@Override
	public void initItem(int index) {
		// Clearing the selection keeps a Weiter click before any choice from checking an index
		// left over from the previous item.
		selected = -1;
		ScaleComparisonItem item = (ScaleComparisonItem)block.getItem(index);
		
		// The same generator is used twice: width, height and mark are set once, then factor1
		// yields the small elves' image and factor2 the big elves' one, so each getTarget call
		// must directly follow its setFactor.
		scaleGen.setFactor(item.getFactor1());
		scaleGen.setWidth(SizeManager.getSize(item.getWidth()));
		scaleGen.setHeight(SizeManager.getSize(item.getHeight()));
		scaleGen.setMark(item.isMark());
		scale.setIcon(scaleGen.getTarget());
		scaleGen.setFactor(item.getFactor2());
		target.setIcon(scaleGen.getTarget());
		distLabel[0].setText("= " + item.getFactor1() + " km");
		distLabel[1].setText("= ? km");
		
	    
		// A missing or empty question falls back to a built-in sentence that includes the first
		// factor.
		if (item.getQuestion()==null || item.getQuestion().length() == 0) {
			title.setText("Die kleinen Elfen laufen " + item.getFactor1() + 
					" Kilometer. Wie weit laufen die großen Elfen?");
		}
		else
			title.setText(item.getQuestion());
			
		tipp.setText("");
		// The old answer buttons are removed before the row is rebuilt for this item's
		// alternatives.
		buttonPanel.removeAll();
		alt = Shuffle.shuffle(item.getAlternatives());
		alternatives = new JButton[alt.length];
		alternativeRadio = new JLabel[alt.length];
		
		actionListener = new ActionListener[alt.length];
		String col = "";
		for (int i = 0; i < alternatives.length; i++) {
			final int j = i;
			// Each alternative adds a scaled 10px gap and an 80px button column; with the closing
			// 10px, three alternatives give gap, button, gap, button, gap, button, gap, and button
			// i lands in column i*2+2, i.e. 2, 4 and 6.
			col += SizeManager.getSize(10) + "px, " +
					SizeManager.getSize(80) + "px, "; 
			alternatives[i] = new JButton(alt[i] + " km");
			alternatives[i].setFont(Fonts.FONT[3]);
			alternatives[i].setBackground(ColorGenerator.next());
			alternativeRadio[i] = new JLabel();
			alternativeRadio[i].setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
			// Clears every icon label, marks the clicked one, writes its value into the big elves'
			// km label and records j as the selection.
			actionListener[i] = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					for (int m = 0; m < alternativeRadio.length; m++) {
						alternativeRadio[m].setIcon(EMPTY);
					}
					alternativeRadio[j].setIcon(SELECTED);
					alternatives[j].setSelected(true);
					distLabel[1].setText("= " + alt[j] + " km");
					selected = j;
				}
			};
			alternatives[i].addActionListener(actionListener[i]);
		}
		
		col += SizeManager.getSize(10) + "px";
		
		// Row 1 holds the 60px buttons, row 2 is a 3px gap, and row 3 holds the icon labels.
		PanelBuilder builder = new PanelBuilder(
				new FormLayout(col,
						SizeManager.getSize(60) + "px, " +
						"3px, pref"), 
				buttonPanel);
		for (int i = 0; i < alternatives.length; i++) {
			builder.add(alternatives[i], cc.xy(i*2+2, 1, "fill, fill"));
			builder.add(alternativeRadio[i], cc.xy(i*2+2, 3, "center, center"));
		}
		
		// Each new item starts with Lösung hidden and both bar buttons enabled, undoing any state
		// left from the last item.
		BUTTON[0].setVisible(false);
		BUTTON[0].setEnabled(true);
		BUTTON[1].setEnabled(true);

	}

	private void checkResponse(final int index) {
		tipp.setText("");
		if (index < 0) {
			tipp.setText("Du hast noch nichts ausgewählt. Bitte suche die richtige Lösung aus " +
				"und klicke den zugehörigen Knopf an. Klicke dann auf 'Weiter'.");
			return;
		} 	
			// The item is fetched now by counter, before the deferred code can advance counter.
			final ScaleComparisonItem item = (ScaleComparisonItem)block.getItem(counter);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						tipp.setText("");
						// The answer is right when the value on the chosen button equals the
						// second factor; credit and incrementCounter happen only if the item was
						// not tried before, so an item first answered wrong stays unsolved.
						if (item.getFactor2() == alt[index]) {
							//right answer
							if (!item.isTried()) {
								item.setSolution(true);
								item.setTried(true);
								incrementCounter();
							}
							
							// Answer buttons are disabled so no further choice can be made during
							// the pause before the next item.
							for(int i = 0; i < alternatives.length; i++) {
								alternatives[i].setEnabled(false);
								alternativeRadio[i].setEnabled(false);
							}
							ring(true);
							Thread.sleep(300);
							// After advancing, reaching the item count ends the block through
							// finish; otherwise the next item is loaded and the game panel is
							// revalidated for the rebuilt buttons.
							counter++;
							if (counter == block.getItemList().size()) {
								finish();
								return;
							}
							initItem(counter);
							game.revalidate();
						} else {
							// On the first wrong answer the item is only marked tried; on any
							// later wrong answer Lösung becomes visible. For example, wrong then
							// wrong shows Lösung on the second click.
							tipp.setText("Das war noch nicht ganz richtig. Bitte probiere es noch einmal.");
							if (item.isTried()) {
							    BUTTON[0].setVisible(true);
						    } else {
							    item.setTried(true);  
						    }
							item.setSolution(false);
							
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
	 * Redraws both images with getSolution for their factors, then marks the alternative equal to
	 * the second factor with a lightbulb, shows its km, and selects it so that a following Weiter
	 * counts as right, though without credit because the item is already tried.
	 */
	private void displaySolution() {
		
		ScaleComparisonItem item = (ScaleComparisonItem)block.getItem(counter);
		scaleGen.setFactor(item.getFactor2());
		target.setIcon(scaleGen.getSolution());
		target.repaint();
		scaleGen.setFactor(item.getFactor1());
		scale.setIcon(scaleGen.getSolution());
		scale.repaint();
		
		for (int i = 0; i < alternatives.length; i++) {
			if (item.getFactor2() == alt[i]) {
				tipp.setText("Die großen Elfen müssen " + alt[i] + " km laufen.");
				alternativeRadio[i].setIcon(new ImageIcon("icons/lightbulb.png"));
				distLabel[1].setText("= " + alt[i] + " km");
				selected = i;
			} else {
				alternativeRadio[i].setIcon(EMPTY);
			}
		}
	}

	
	
}
