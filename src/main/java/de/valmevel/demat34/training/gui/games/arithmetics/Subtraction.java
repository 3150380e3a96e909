/*
 * Runs a written-subtraction exercise for each item of a block. initItem lays out the operands and
 * the result as a right-aligned grid of digit cells: gap positions become one-digit input fields
 * and the other digits become labels, with two rows of note fields. The input fields go into
 * fieldList in entry order, and Enter moves along that list. Enter on the last field, or the
 * second button, runs checkResponse, which compares each field with the item's answer strings and
 * on success moves to the next item or calls finish. solution, noteField and fieldList are rebuilt
 * by each initItem call and shared by every handler.
 */
package de.valmevel.demat34.training.gui.games.arithmetics;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.gui.swing.CrossLabel;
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class Subtraction extends AbstractGame {

	private final JLabel sign = new JLabel();
	/**
	 * One row per operand plus a final result row, one column per digit position up to
	 * item.getMaximum(); cells left of a shorter row's text stay null.
	 */
	private JComponent[][] solution;
	/**
	 * Index 0 fills in the answer via displaySolution, index 1 runs checkResponse; initItem hides
	 * index 0 until a repeated wrong answer shows it.
	 */
	private final JButton[] BUTTON = { new JButton("Lösung"),
			new JButton("Weiter") };
	private ActionListener[] actionListener = new ActionListener[2];
	private JPanel buttonPanel = new JPanel();
	private JPanel solutionPanel = new JPanel();
	private final Color ALERT = new Color(255, 180, 180);
	private final Color BLUE = new Color(200, 200, 255);
	private int size = SizeManager.getSize(2);
	/**
	 * Row 0 sits above the first operand and row 1 just above the result row, one field per digit
	 * column.
	 */
	private JTextField[][] noteField;
	
	/**
	 * Input fields in entry order: rightmost column first, and within a column from the result row
	 * upward.
	 */
	private final ArrayList<JTextField> fieldList = new ArrayList<JTextField>(7);
	private final JButton ERASER = new JButton(ImageManager.getImageIcon("icons/razor.png", 50, 50));

	public Subtraction(Callback callback, ItemBlock block) {
		super(callback, block);
		sign.setText("-");
		initComponents();
	}

	/**
	 * Builds the fixed frame once: a single column whose rows hold the title, the digit grid
	 * panel, the tip text and the button bar.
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
			public void actionPerformed(ActionEvent e) {
				clearResult();
			}
		});

		// Buttons:
		ButtonBarBuilder bar = new ButtonBarBuilder(buttonPanel);
		bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		bar.addGriddedButtons(BUTTON);
		// ----------------------------------------------------------------------------
		FormLayout layout = new FormLayout(SizeManager.getSize(570) + "px",
				
				SizeManager.getSize(10) + "px, "
					+ SizeManager.getSize(70) + "px, "
					+ SizeManager.getSize(360) + "px, "
					+ SizeManager.getSize(80) + "px, "
					+ SizeManager.getSize(60) + "px, "
					+ SizeManager.getSize(10) + "px"
					);
		
		PanelBuilder builder = new PanelBuilder(layout, game);
		builder.setDefaultDialogBorder();
		builder.add(title, cc.xy(1, 2, "left, bottom"));
		builder.add(solutionPanel, cc.xy(1, 3, "center, center"));
		builder.add(tipp, cc.xy(1, 4, "fill, fill")); 
		builder.add(buttonPanel, cc.xy(1, 5, "right, bottom"));
	}

	/**
	 * Rebuilds the digit grid for item number counter; the previous fields are dropped, so any
	 * handler must reach cells through the current arrays.
	 */
	public void initItem(int counter) {
		// Gleich zu beginn einmal leeren!:
		fieldList.clear();

		AdditionSubstractionItem item = (AdditionSubstractionItem) block
				.getItem(counter);
		title.setText(item.getQuestion());
		tipp.setText("");
		solutionPanel.removeAll();

		// For example, two operands with maximum 3 give a 3x3 grid: rows 0 and 1 for the operands,
		// row 2 for the result.
		solution = new JComponent[item.getNumbers().length + 1][item.getMaximum()];
		noteField = new JTextField[2][item.getMaximum()];
		
		// ---------------------
		// Einmal für notes durchgehen:
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < noteField[j].length; i++) {
				noteField[j][i] = new JTextField(2);
				noteField[j][i].setDocument(new IntegerDocument(noteField[j][i], 2));
				noteField[j][i].setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
				noteField[j][i].setFont(Fonts.FONT[0]);
				noteField[j][i].setHorizontalAlignment(SwingConstants.CENTER);
			}
		}
				
		// ---------------------
		// Einmal durchgehen, zum das Layout zu bilden:
		String rows = SizeManager.getSize(18) + "px, " + 
				SizeManager.getSize(35) + "px, " +
				SizeManager.getSize(5) + "px, ";
		// With two operands the loop adds nothing, giving rows 18,35,5,35,0,18,8,35,5,5: operands
		// in rows 2 and 4, notes in row 6, result in row 8.
		for (int j = 0; j < item.getNumbers().length-2; j++) {
			rows += SizeManager.getSize(35) + "px, " +
					SizeManager.getSize(5) + "px, ";
		}
		rows += SizeManager.getSize(35) + "px, " +
				0 + "px, " +
				SizeManager.getSize(18) + "px, " +
				SizeManager.getSize(8) + "px, " +
				SizeManager.getSize(35) + "px, " +
				SizeManager.getSize(5) + "px, " +
				SizeManager.getSize(5) + "px";

		// For maximum 3 this yields 35,5,35,5,35,5,35,20,pref: the sign goes in column 1, digits
		// in columns 3, 5 and 7, and the eraser in column 9.
		String columns = SizeManager.getSize(35) + "px, " +
				SizeManager.getSize(5) + "px, ";
		for (int j = 0; j < solution[0].length-1; j++) {
			   columns += SizeManager.getSize(35) + "px, " +
						  SizeManager.getSize(5) + "px, "; 
		}
		columns += SizeManager.getSize(35) + "px, " +
				SizeManager.getSize(20) + "px, pref";
				
		PanelBuilder builder = new PanelBuilder(new FormLayout(columns, rows), solutionPanel);
		
		// ---------------------
		// Die solution befüllen:
		for (int j = 0; j < solution.length; j++) {
			String text = "";
			// Copy of j that the mouse listener can capture, since the loop variable itself
			// changes.
			int inJ = j;
			if (j < solution.length-1) {
				text = item.getNumberGaps(j);
			} else if (j == solution.length-1) {
				text = item.getSolutionGaps();
			}
			
			// Right-aligns the row text: with maximum 4 and text "5x3", dist is 1, column 0 stays
			// null and the characters fill columns 1 to 3.
			int dist = solution[j].length - text.length();
			for (int i = solution[j].length-1; i >= 0; i--) {
				final int X = i;
				
				// Keine gaps:
				if (i < dist) break;
				
				char ch = text.charAt(i - dist);
				// An 'x' marks a gap the learner must fill with one digit; any other character is
				// shown as a fixed label.
				if (ch == 'x') {
					solution[j][i] = new JTextField(1);
					((JTextField) solution[j][i]).setDocument(new IntegerDocument((JTextField) solution[j][i], 1));
				} else {
					solution[j][i] = new CrossLabel(
							String.valueOf(ch), SwingConstants.CENTER, 
							SizeManager.getSize(2));
					solution[j][i].setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
					// Only digits of the first operand toggle their drawn line on click;
					// clearResult resets just these.
					if (j == 0) {
						MouseListener mouseListener = new MouseAdapter() {
							
							@Override
							public void mouseClicked(MouseEvent e) {
								((CrossLabel) solution[inJ][X]).toggleDrawLine();
							}
						};
						
						solution[inJ][X].addMouseListener(mouseListener);
					}
				}
				
				solution[j][i].setFont(Fonts.FONT[3]);
				// The result row is placed two grid rows lower than the operands to leave room for
				// the note row and the thin line above it.
				if (j != solution.length-1) {
					builder.add(solution[j][i], cc.xy(i*2 + 3, j*2 + 2, "center, center"));
				} else {
					builder.add(solution[j][i], cc.xy(i*2 + 3, j*2 + 4, "center, center"));
				}
			}
		}
		
		// ---------------------
		// Die JTextField in der richtigen Reihenfolge in die Liste packen:
		for (int j = 0; j < item.getMaximum(); j++) {
			for (int i = 0; i < solution.length; i++) {
				
				// Leere Mengen ignorieren:
				if (solution[i].length - j < 0) continue;
				
				if (solution[i][j] instanceof JTextField) {
					// Inserting at the front reverses the scan: columns run left to right and rows
					// top to bottom, so the last field found (rightmost column, result row) ends
					// up first.
					fieldList.add(0, (JTextField) solution[i][j]);
				}
			}
		}
		
		// Listener für die Eingabefelder:
		for (int j = 0; j < fieldList.size(); j++) {
			final int i = j;
			fieldList.get(j).setHorizontalAlignment(SwingConstants.CENTER);
			fieldList.get(j).setBackground(ColorGenerator.next());
			fieldList.get(j).setPreferredSize(SizeManager.getDimension(30));
			fieldList.get(j).addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent e) {
				}
				
				@Override
				public void focusGained(FocusEvent e) {
					// Selecting after the focus event has been handled makes the whole content
					// selected, so a typed digit replaces the old one.
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							fieldList.get(i).selectAll();
						}
					});
				}
			});
			// Enter on any field but the last moves focus to the next one and marks that one blue
			// as the current field.
			if (j < fieldList.size()-1) {
				fieldList.get(j).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						fieldList.get(i+1).requestFocus();
						fieldList.get(i+1).setBackground(BLUE);
						fieldList.get(i).setBackground(ColorGenerator.next());
					}
				});
			}
		}
		
		// With no input fields, get(-1) throws and the catch leaves the item without an Enter
		// handler or highlight.
		try {
			fieldList.get(fieldList.size()-1).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					checkResponse();
					fieldList.get(fieldList.size()-1).setBackground(ColorGenerator.next());
				}
			});
			fieldList.get(0).setBackground(BLUE);
		} catch (Exception e) {
			// Keine Eingabefelder vorhanden.
		}

		
		// ---------------------
		// Einmal für notes durchgehen:
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < noteField[j].length; i++) {
				// Top notes go into row 1; the lower notes go into row solution.length*2, e.g. row
				// 6 for two operands, just above the result row.
				builder.add(noteField[j][i], cc.xy(i*2 + 3, j == 0 ? 1 : solution.length*2, "center, center"));
			}
		}
		
		// Deferred so focus is requested after the rebuilt panel has been laid out.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				try {
					fieldList.get(0).requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Zum erneuten zeichnen:
		solutionPanel.setVisible(false);
		
		// Das Zeichen!
		builder.add(sign, cc.xy(1, item.getNumbers().length*2, "center, center"));
		// Den Strich unten drunter:
		builder.add(new JSeparator(), cc.xyw(1, item.getNumbers().length*2 - 1, item.getMaximum()*2 + 1, "center, center"));
		// Lines:
		builder.add(new LineLabel(size), cc.xyw(1, item.getNumbers().length*2 + 3, item.getMaximum()*2 + 1, "fill, fill"));
		// This row and the next are the last two 5px rows, below the result row.
		builder.add(new LineLabel(size), cc.xyw(1, item.getNumbers().length*2 + 5, item.getMaximum()*2 + 1, "fill, fill"));
		builder.add(new LineLabel(size), cc.xyw(1, item.getNumbers().length*2 + 6, item.getMaximum()*2 + 1, "fill, fill"));
		// Eraser:
		builder.add(ERASER, cc.xywh(item.getMaximum()*2 + 3, 1, 1, item.getNumbers().length*2 + 5, "center, center"));
		
		// Neuzeichnen und läuft:
		solutionPanel.setVisible(true);
		
		// Re-enables both buttons, which a correct answer to the previous item disabled.
		BUTTON[0].setVisible(false);
		BUTTON[0].setEnabled(true);
		BUTTON[1].setEnabled(true);
	}

	/**
	 * Runs the whole check later on the event thread: first demands that every field be filled,
	 * then compares each input with the expected digit.
	 */
	private void checkResponse() {
		AdditionSubstractionItem item = (AdditionSubstractionItem) block
				.getItem(counter);

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {

					// Die Vektor-Eigenschafften der Rechnungen holen:
					ArrayList<String> vector = item.getInformationWithoutNotes();
	
					// End-Entscheidung:
					boolean sol = true;
					
					// Erstmal gucken, ob alle Felder ausgefüllt wurden (und die Blau machen):
					for (int i = 0; i < fieldList.size(); i++) {
						// Every empty field turns blue, but only the first one gets focus and the
						// tip.
						if (fieldList.get(i).getText().length() == 0) {
							fieldList.get(i).setBackground(BLUE);
							if (sol) {
								fieldList.get(i).requestFocus();
								tipp.setText("Bitte fülle erst alle leeren Felder aus.");
								sol = false;
							}
						}
					}
					
					// Nicht alle Felder ausgefüllt, also noch nicht prüfen:
					if (!sol) return;
										
					for (int j = 0; j < vector.size(); j++) {
						
						// Uses the same right alignment as initItem, against the answer strings
						// without notes, so row j and column i match the grid cell.
						int dist = solution[j].length - vector.get(j).length();
						for (int i = solution[j].length-1; i >= 0; i--) {
							
							// Keine gaps:
							if (i < dist) break;
							
							char ch = item.getInformationWithoutNotes().get(j).charAt(i - dist);
							if (solution[j][i] instanceof JTextField) {
								solution[j][i].setBackground(
										Colors.BACKGROUND_DOMAIN[block.getDomain()]);
								if ( !((JTextField) solution[j][i]).getText().equals(String.valueOf(ch)) ) {				
									// Falsche Eingabe markieren:
									solution[j][i].setBackground(ALERT);
									sol = false;
								}
							} 
						}
					}
					
					// Wieder der Fokus auf das erste Textfeld legen:
					fieldList.get(0).requestFocus();
					
					if (sol) {
						// Only a correct answer on the first check counts as solved and increments
						// the score; later correct answers still advance.
						if (!item.isTried()) {
							item.setSolution(true);
							item.setTried(true);
							incrementCounter();
						}
						
						for (int i = 0; i < BUTTON.length; i++) {
							BUTTON[i].setEnabled(false);
						}
						
						ring(true);
						// Pauses on the event thread before the next item is built.
						Thread.sleep(300);
						
						counter++;	
						// Reaching the block's item count ends the game; otherwise the grid is
						// rebuilt in place and the game panel re-laid out.
						if (counter == block.getItemList().size()) finish();
						else {
							initItem(counter);
							game.revalidate();
						}
					} else {
						tipp.setText("Das war noch nicht ganz richtig. Probiere es noch einmal.");
						
						// The first wrong check only marks the item as tried; a second wrong check
						// reveals the solution button.
						if (item.isTried()) {
							BUTTON[0].setVisible(true);
						} else {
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
	 * Empties every input and note field and removes the drawn lines on the first operand's
	 * digits, then refocuses the first field.
	 */
	private void clearResult() {
		if (solution != null) {
			for (int j = 0; j < solution.length; j++) {
				for (int i = 0; i < solution[j].length; i++) {
					if (solution[j][i] instanceof JTextField) {
						((JTextField) solution[j][i]).setText("");
					} else if (j == 0 && (solution[j][i] instanceof CrossLabel)) {
						((CrossLabel) solution[j][i]).setDrawLine(false);
					}
				}
			}
			
			// Wieder der Fokus auf das erste Textfeld legen:
			fieldList.get(0).requestFocus();
		}
		
		if (noteField != null) {
			for (int j = 0; j < noteField.length; j++) {
				for (int i = 0; i < noteField[j].length; i++) {
					if (noteField[j][i] instanceof JTextField) {
						noteField[j][i].setText("");						
					}
				}
			}
		}
	}

	/**
	 * States the difference of the first two numbers in the tip, e.g. "52 minus 17 ergibt 35.",
	 * then writes each expected digit into its field and marks it blue.
	 */
	private void displaySolution() {
		AdditionSubstractionItem item = (AdditionSubstractionItem) block
				.getItem(counter);

		tipp.setText(item.getNumber(0) + " minus " + item.getNumber(1)
				+ " ergibt " + (Integer.parseInt(item.getNumber(0)) - Integer.parseInt(item.getNumber(1))) 
				+ ".");

		// Die Vektor-Eigenschafften der Rechnungen holen:
		ArrayList<String> vector = item.getInformationWithoutNotes();

		for (int j = 0; j < vector.size(); j++) {

			// Same right alignment as in initItem, so each answer character lands in its matching
			// grid cell.
			int dist = solution[j].length - vector.get(j).length();
			for (int i = solution[j].length-1; i >= 0; i--) {

				// Keine gaps:
				if (i < dist)
					break;

				char ch = vector.get(j).charAt(i - dist);
				if (solution[j][i] instanceof JTextField) {
					solution[j][i].setBackground(BLUE);
					((JTextField) solution[j][i]).setText(String.valueOf(ch));
				}
			}
		}
	}


	
}
