/*
 * Runs one written-column addition or subtraction exercise per item of the block. initItem builds
 * a grid of digit labels and one-digit input fields from the item's gap strings, and pressing
 * Enter walks the fields in fieldList order until the last field triggers checkResponse.
 * checkResponse compares every field with the item's information strings and marks wrong digits.
 * It then either moves on to the next item or finishes the block, or reveals the solution button
 * after a repeated failure. The solution array, fieldList and the inherited counter are state that
 * initItem rebuilds for each item and that the button and field handlers read afterwards.
 */
package de.valmevel.demat34.training.gui.games.arithmetics;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.gui.swing.LineLabel;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.arithmetics.AdditionSubstractionItem;
import de.valmevel.tools.gui.documents.IntegerDocument;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The addition / subtraction panel. Shows an "+" or "-" sign
 * depending if the game id is 3 or 4.
 */
public class Addition extends AbstractGame {
	/**
	 * This can be a simple "+" or "-" sign.
	 */
	private final JLabel sign = new JLabel();
	
	/**
	 * Possible solution components.
	 */
	private JComponent[][] solution;
	
	/**
	 * The solution and the next button.
	 */
	private final JButton[] BUTTON = {new JButton("L\u00f6sung"), new JButton("Weiter")};
	
	/**
	 * The listeners of the two buttons.
	 */
	private ActionListener[] actionListener = new ActionListener[2];
	
	/**
	 * The panel holding the buttons.
	 */
	private JPanel buttonPanel = new JPanel();
	
	/**
	 * The panel holding the solution components.
	 */
	private JPanel solutionPanel = new JPanel();
	
	/**
	 * A red color for alerts.
	 */
	private final Color ALERT = new Color(255,180,180);
	
	/**
	 * A blue color for highlighted fields.
	 */
	private final Color BLUE = new Color(200,200,255);
	
	/**
	 * The sized used for the line label.
	 */
	private int size = SizeManager.getSize(2);
	
	/**
	 * A razor button to erase all entries.
	 */
	private final JButton ERASER = new JButton(ImageManager.getImageIcon("icons/razor.png", 50, 50));
	
	/**
	 * A temporary list of fields.
	 */
	private final ArrayList<JTextField> fieldList = new ArrayList<JTextField>(7);
	
	
	
	/**
	 * Create a new addition game.
	 * @param callback The callback.
	 * @param block The information block describing the exercises.
	 */
	public Addition(Callback callback, ItemBlock block) {
		super(callback, block);
		
		// Any other game id leaves the sign label empty.
		if (block.getGame() == 3) {
			sign.setText("+");
		}
		else if (block.getGame() == 4) {
			sign.setText("-");
		}
		initComponents();
	}
	
	/**
	 * Initialize the buttons and set the panels.
	 */
	private void initComponents() {
		title.setFont(Fonts.FONT[3]);
		title.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		tipp.setFont(Fonts.FONT[1]);
		tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		sign.setFont(Fonts.FONT[4]);
		sign.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]); 
		buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		solutionPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		
		
		// The solution button shows the worked answer, and the next button runs the same check as
		// pressing Enter in the last field.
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
		BUTTON[0].setBackground(ColorGenerator.next());
		BUTTON[1].setBackground(ColorGenerator.next());
		
		ERASER.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearResult();
			}
		});
	
		// Gridded buttons are given equal widths by the JGoodies bar builder.
		ButtonBarBuilder bar = new ButtonBarBuilder(buttonPanel);
		bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		bar.addGriddedButtons(BUTTON);
		
		
		// One column and six rows: the title sits in row 2, the exercise grid in row 3, the tip
		// text in row 4 and the buttons in row 5, while rows 1 and 6 are narrow margins; every
		// pixel size passes through SizeManager scaling.
		FormLayout layout = new FormLayout(SizeManager.getSize(570)+"px", SizeManager.getSize(5)+"px, " + SizeManager.getSize(70) + "px, " + SizeManager.getSize(360)+ "px, " + SizeManager.getSize(80) +"px, " + SizeManager.getSize(60) +"px, " + SizeManager.getSize(10) +"px");
		PanelBuilder builder = new PanelBuilder(layout, game);
		builder.setDefaultDialogBorder();
		builder.add(title, cc.xy(1,2, "left, bottom"));
		builder.add(solutionPanel, cc.xy(1,3, "center, center"));
		builder.add(tipp, cc.xy(1,4, "fill, fill"));
		builder.add(buttonPanel, cc.xy(1,5, "right, bottom"));
	}
	
	/**
	 * Initialize a new item and display all important data.
	 * @param index The index of the item within the {@link ItemBlock}.
	 */
	@Override
	public void initItem(int index) {
		// Fields of the previous item are dropped so that Enter navigation only covers the new
		// grid.
		fieldList.clear();
		
		AdditionSubstractionItem item = (AdditionSubstractionItem)block.getItem(index);
		title.setText(item.getQuestion());
		tipp.setText("");
		solutionPanel.removeAll();
		
		// There is one row per operand plus a carry row and a result row, each with getMaximum()
		// digit columns; for example, two operands give 4 rows, with the numbers at index 0 and 1,
		// the carries at 2 and the result at 3.
		solution = new JComponent[item.getNumbers().length+2][item.getMaximum()];
		
		
		// Each grid row i lands in layout row i*2+1. With two operands, rows 1 and 3 (35px) hold
		// the numbers, row 5 (20px) the carries and row 7 (35px) the result. The 0px, 8px and 5px
		// rows between them take the separator and the line labels added below.
		String row = SizeManager.getSize(35)+"px, "+SizeManager.getSize(5)+"px, ";
		for (int i=0; i<item.getNumbers().length-2; i++) {
			row += SizeManager.getSize(35)+"px, "+SizeManager.getSize(5)+"px, ";
		}
		row += SizeManager.getSize(35)+"px, 0px, ";
		row += SizeManager.getSize(20)+"px, " + SizeManager.getSize(8) + "px, " +SizeManager.getSize(35)+"px, "+SizeManager.getSize(5)+"px, "+SizeManager.getSize(5)+"px";
		
		// Column 1 takes the sign and digit j sits in column j*2+3, so a maximum of 3 gives 9
		// columns with the last (pref width) holding the eraser; for example, digit 2 lands in
		// column 7.
		String col = SizeManager.getSize(35)+"px, "+SizeManager.getSize(5)+"px, ";
		for (int i=0; i<solution[0].length-1; i++) {
			col += SizeManager.getSize(35)+"px, "+SizeManager.getSize(5)+"px, ";				
		}
		col += SizeManager.getSize(35)+"px, "+SizeManager.getSize(25)+"px, pref";
		
		
		PanelBuilder solutionBuilder = new PanelBuilder(new FormLayout(col, row), solutionPanel);
		// Initialize all components.
		for (int i=0; i<solution.length; i++) {
			String text = "";
			if (i < solution.length-2) {
				text = item.getNumberGaps(i);
			}
			else if (i == solution.length-2) {
				text = item.getNoteGaps();
			}
			else if (i == solution.length-1) {
				text = item.getSolutionGaps();
			}
			
			// Gap strings are right-aligned to the grid: with 4 columns and the text "3x", dist is
			// 2, so column 3 gets 'x' and column 2 gets '3'. Columns left of dist stay null, and
			// every later loop skips them through its instanceof check.
			int dist = solution[i].length - text.length();
			for (int j=solution[i].length-1; j >= 0 && j >= dist; j--) {
				char x = text.charAt(j-dist);
				// An 'x' marks a digit the pupil must type; any other character is shown as a
				// fixed label.
				if (x == 'x') {
					solution[i][j] = new JTextField(1);
					((JTextField)solution[i][j]).setDocument(new IntegerDocument((JTextField)solution[i][j] ,1));
					((JTextField)solution[i][j]).setText("");
					((JTextField)solution[i][j]).setHorizontalAlignment(SwingConstants.CENTER);
					solution[i][j].setBackground(ColorGenerator.next());
					
					// Carry-row fields get a smaller preferred size than digit fields.
					if (i != solution.length-2) {
						solution[i][j].setPreferredSize(SizeManager.getDimension(30));
					}
					else {
						solution[i][j].setPreferredSize(SizeManager.getDimension(16));
					}
				}
				else {
					solution[i][j] = new JLabel(String.valueOf(x), SwingConstants.CENTER);
					solution[i][j].setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
				}
				
				// Carry cells are placed one layout column left of their digit (j*2+1) and aligned
				// right-top, so a carry sits at the upper left of its column. A '0' in the carry
				// row is hidden and never added to the layout.
				if (i != solution.length-2) {
					solution[i][j].setFont(Fonts.FONT[3]);
					solutionBuilder.add(solution[i][j], cc.xy(j*2+3, i*2+1, "center, center"));
				}
				else if (x == '0') {
					solution[i][j].setVisible(false);
				}
				else {
					solution[i][j].setFont(Fonts.FONT[0]);
					solutionBuilder.add(solution[i][j], cc.xy(j*2+1, i*2+1, "right, top"));
				}
			}
		}
		
		
		// Each insertion goes to the front, so the final order is reversed. Columns run from right
		// to left, and within a column the result field comes first, then the operand fields from
		// the bottom up, then the carry field with that index.
		for (int j=0; j<item.getMaximum(); j++) {
			if (solution[solution.length-2].length-j >= 0 && solution[solution.length-2][j] instanceof JTextField) {
				fieldList.add(0, (JTextField)solution[solution.length-2][j]);
			}
			for (int i=0; i<solution.length-2; i++) {
				if (solution[i].length-j >= 0 && solution[i][j] instanceof JTextField) {
					fieldList.add(0, (JTextField)solution[i][j]);
				}
			}
			if (solution[solution.length-1].length-j >= 0 && solution[solution.length-1][j] instanceof JTextField) {
				fieldList.add(0, (JTextField)solution[solution.length-1][j]);
			}
		}		
		
		
		// Pressing Enter in field i moves focus and the blue highlight to field i+1 and gives
		// field i the next color from ColorGenerator.
		for (int i=0; i<fieldList.size()-1; i++) {
			final int j = i;
			fieldList.get(i).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fieldList.get(j+1).requestFocus();
					fieldList.get(j+1).setBackground(BLUE);
					fieldList.get(j).setBackground(ColorGenerator.next());
				}
			});
		}
		// With no input fields, get(-1) throws, and the catch skips both the last-field listener
		// and the first-field highlight.
		try {
			fieldList.get(fieldList.size()-1).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					checkResponse();
					fieldList.get(fieldList.size()-1).setBackground(ColorGenerator.next());
				}
			});
			
			fieldList.get(0).setBackground(BLUE);
		}
		catch(Exception e) {}
		
		// Focus is requested later on the event queue, once the current event has been handled;
		// with an empty fieldList only the stack trace is printed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					fieldList.get(0).requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		
		solutionPanel.setVisible(false);
		// The sign goes into column 1 of the last operand's row, and the separator spans all digit
		// columns in the gap row just above it. One line label sits between the carry row and the
		// result row, and two sit under the result row.
		solutionBuilder.add(sign, cc.xy(1, item.getNumbers().length*2-1, "center, center"));
		solutionBuilder.add(new JSeparator(), cc.xyw(1, item.getNumbers().length*2-2, item.getMaximum()*2+1, "center, center"));
		solutionBuilder.add(new LineLabel(size), cc.xyw(1, item.getNumbers().length*2+2, item.getMaximum()*2+1, "fill, fill"));
		solutionBuilder.add(new LineLabel(size), cc.xyw(1, item.getNumbers().length*2+4, item.getMaximum()*2+1, "fill, fill"));
		solutionBuilder.add(new LineLabel(size), cc.xyw(1, item.getNumbers().length*2+5, item.getMaximum()*2+1, "fill, fill"));
		// The eraser fills the rightmost column from the first operand row down to the result row,
		// which is n*2+3 rows for n operands.
		solutionBuilder.add(ERASER, cc.xywh(item.getMaximum()*2+3,1 , 1,item.getNumbers().length*2+3, "center, center"));
		solutionPanel.setVisible(true);

		// The solution button stays hidden until a second wrong check of this item.
		BUTTON[0].setVisible(false);
		BUTTON[0].setEnabled(true);
		BUTTON[1].setEnabled(true);
	}
	
	/**
	 * Check the response of the user.
	 */
	private void checkResponse() {
		// The item is looked up by counter here, while the comparison itself runs later on the
		// event queue.
		final AdditionSubstractionItem item = (AdditionSubstractionItem)block.getItem(counter);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					ArrayList<String> info = item.getInformation();
					boolean sol = true;
					// In the first pass every empty field turns blue, and focus and the tip go to
					// the first empty one; nothing is graded until all fields are filled.
					for (int i=0; i < fieldList.size(); i++) {
						if (fieldList.get(i).getText().length() == 0) {
							fieldList.get(i).setBackground(BLUE);
							if (sol) {
								fieldList.get(i).requestFocus();
								tipp.setText("Bitte f\u00fclle erst alle leeren Felder aus.");  
								sol = false;
							}
						}
					}
					
					if (!sol) {
						return;
					}
					
					// Each information string holds the expected digits of one grid row and is
					// right-aligned the same way as the gap strings. Only text fields are graded:
					// each is reset to the domain color and turns red on a mismatch.
					for (int i=0; i < info.size(); i++) {
						int dist = solution[i].length - info.get(i).length();
						for (int j=solution[i].length-1; j >= 0 && j >= dist; j--) {
							char x = item.getInformation().get(i).charAt(j-dist);
							if (solution[i][j] instanceof JTextField) {
								solution[i][j].setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
								if (!(((JTextField)solution[i][j]).getText().equals(String.valueOf(x)))) {
									solution[i][j].setBackground(ALERT);
									sol = false;
								}
							}
						}
					}
					
					fieldList.get(0).requestFocus();
					
					// Only a correct first check counts. setSolution(true) and incrementCounter
					// run only if the item was never tried, so a success after a failure just
					// advances.
					if (sol) {
						if (!item.isTried()) {
							item.setSolution(true);
							item.setTried(true);
							incrementCounter();
						}
						
						// The buttons are disabled so the solved item cannot be checked again. The
						// 300 ms sleep runs on the event thread, so the interface pauses before
						// the next item is built.
						for (int i=0; i<BUTTON.length; i++) {
							BUTTON[i].setEnabled(false);
						}
						ring(true);
						Thread.sleep(300);
						// counter moves past the solved item; when it equals the item count the
						// block ends, otherwise the next item replaces the grid.
						counter++;
						
						if (counter == block.getItemList().size()) {
							finish();
						}
						else {
							initItem(counter);
							game.revalidate();
						}
					}
					else {
						tipp.setText("Das war noch nicht ganz richtig. Probiere es noch einmal.");
						// The first wrong check only marks the item as tried, and any later wrong
						// check reveals the solution button.
						if (item.isTried()) {
							BUTTON[0].setVisible(true);
						}
						else {
							item.setTried(true);
						}
						ring(false);
						item.setSolution(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Clear the displayed result.
	 */
	private void clearResult() {
		// solution stays null until initItem has built the first grid.
		if (solution != null) {
			for (int i=0; i<solution.length; i++) {
				for (int j=0; j<solution[i].length; j++) {
					if (solution[i][j] instanceof JTextField) {
						((JTextField)solution[i][j]).setText("");
					}
				}
			}
			// Focus returns to the first field in entry order, the rightmost result digit.
			fieldList.get(0).requestFocus();
		}
	}

	/**
	 * Display the solution. The numbers calculation is
	 * getting explained.
	 */
	private void displaySolution() {
		AdditionSubstractionItem item = (AdditionSubstractionItem)block.getItem(counter);
		
		// For game 3 with the numbers 12, 7 and 5, expl gets "12, " and then "7 und 5 ergeben
		// zusammen 24.". The two-number branch reads numbers[1], so it needs at least two numbers.
		if (block.getGame() == 3) {
			int[] numbers = new int[item.getNumbers().length];
			int result = 0;
			for (int i=0; i < numbers.length; i++) {
				numbers[i] = Integer.parseInt(item.getNumber(i));
				result += numbers[i];
			}
			
			if (numbers.length <= 2) {
				tipp.setText(numbers[0] + " und " + numbers[1] + " ergeben zusammen " + result + ".");
			}
			else {
				String expl = "";
				for (int i=0; i < numbers.length-2; i++) {
					expl += numbers[i] + ", ";
				}
				expl += numbers[numbers.length-2] + " und " + numbers[numbers.length-1] + " ergeben zusammen " + result + ".";
				tipp.setText(expl);
			}
		}
		else if (block.getGame() == 4) {
			// Subtraction explains only the first two numbers; for example, 53 and 18 give "53
			// minus 18 ergibt 35.".
			tipp.setText(item.getNumber(0) + " minus " + item.getNumber(1) + " ergibt " + (Integer.parseInt(item.getNumber(0)) - Integer.parseInt(item.getNumber(1))) + ".");
		}
		
		// Every open field is filled with its expected digit from the information strings,
		// right-aligned as in checkResponse, and marked blue.
		ArrayList<String> info = item.getInformation();
		for (int i=0; i < info.size(); i++) {
			int dist = solution[i].length - info.get(i).length();
			for (int j=solution[i].length-1; j >= 0 && j >= dist; j--) {
				char x = info.get(i).charAt(j-dist);
				if (solution[i][j] instanceof JTextField) {
					solution[i][j].setBackground(BLUE);
					((JTextField)solution[i][j]).setText(String.valueOf(x));
				}
			}
		}
	}
}
