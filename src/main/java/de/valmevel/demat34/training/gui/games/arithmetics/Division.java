/*
 * Presents one division item at a time as a row of dividend digits, a colon, the divisor, an
 * equals sign and blank digit fields for the quotient, plus an R and remainder fields when the
 * division leaves a remainder. Below that row sits a scratch grid of single fields. A shared x/y
 * cursor lets the arrow keys and the navigation buttons move focus between the answer row (y ==
 * -1) and the grid. initItem rebuilds both for the current item, and checkResponse compares the
 * typed digits with the integer quotient and remainder, then advances counter and calls initItem
 * again or finish. initComponents must run first because it builds the fixed frame that holds
 * taskPanel.
 */
package de.valmevel.demat34.training.gui.games.arithmetics;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.arithmetics.DivisionItem;
import de.valmevel.tools.gui.documents.IntegerDocument;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class Division extends AbstractGame {
	/**
	 * Order matters: indexes 0 to 3 are up, left, down and right, and index 4 clears the scratch
	 * grid; initComponents pairs each index with the listener of the same index and places the
	 * buttons as a cross with index 4 in the centre.
	 */
	private final JButton[] NAV = {new JButton(ImageManager.getImageIcon("icons/go-up.png", 25, 25)),
								   new JButton(ImageManager.getImageIcon("icons/go-left.png", 25, 25)),
								   new JButton(ImageManager.getImageIcon("icons/go-down.png", 25, 25)),
								   new JButton(ImageManager.getImageIcon("icons/go-right.png", 25, 25)),
								   new JButton(ImageManager.getImageIcon("icons/razor.png", 25, 25))};
	
	/**
	 * Answer fields of the current item in screen order, quotient digits first and then remainder
	 * digits; checkResponse and displaySolution split the list at the quotient's digit count, so
	 * that order must hold.
	 */
	private final ArrayList<JTextField> inputList = new ArrayList<JTextField>(10);
	/**
	 * Clears the answer fields, not the scratch grid; it sits in the extra column after the last
	 * answer-row cell.
	 */
	private final JButton ERASER = new JButton(ImageManager.getImageIcon("icons/razor.png", 20, 20));
	/**
	 * One cell per symbol of the answer row: a JLabel for each fixed symbol and a JTextField for
	 * each answer digit, which the move methods tell apart with instanceof.
	 */
	private JComponent[] task;
	/**
	 * Scratch grid whose first index selects the layout column and second index the layout row, so
	 * x walks across and y walks down.
	 */
	private JTextField[][] abacus;
	/**
	 * Index 0 reveals the solution and stays hidden until a second wrong check; index 1 checks the
	 * answer.
	 */
	private final JButton[] BUTTON = {new JButton("Lösung"), new JButton("Weiter")};
	private ActionListener[] actionListener = new ActionListener[2];
	private JPanel buttonPanel = new JPanel();
	private JPanel controllPanel = new JPanel();
	private JPanel taskPanel = new JPanel();
	private final Color ALERT = new Color(255, 180, 180);
	private final Color BLUE = new Color(200, 200, 255);
	private final Color GREEN = new Color(200, 255, 200);
	/**
	 * Cursor shared by the focus listeners and the move methods: while y is -1, x indexes task,
	 * otherwise x and y index abacus.
	 */
	private int x = 0;
	private int y = 0;
	
	public Division(Callback callback, ItemBlock block) {
		super(callback, block);
		initComponents();
	}
	
	/**
	 * Builds the parts that stay the same across items: fonts, domain background colours, button
	 * and key wiring, the nav cross, the button bar and the outer layout.
	 */
	private void initComponents() {
		title.setFont(Fonts.FONT[3]);
		title.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		tipp.setFont(Fonts.FONT[1]);
		tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		controllPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		taskPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		
		ActionListener[] action = new ActionListener[NAV.length];
		action[0] = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				up();
			}
		};
		action[1] = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				left();
			}
		};
		action[2] = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				down();
			}
		};
		action[3] = new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent e) {
				right();
			}
		};
		action[4] = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearAbacus();
			}
		};
		for(int i = 0; i < NAV.length; i++) {
			NAV[i].addActionListener(action[i]);
		}
		
		// Arrow keys are bound on the game panel with WHEN_IN_FOCUSED_WINDOW and call the same
		// move methods as the NAV buttons.
		ActionMap am = game.getActionMap();
		InputMap im = game.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0), "up");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0), "down");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0), "left");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0), "right");
		
		
		am.put("up", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				up();
			}
		});
		am.put("down", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				down();
			}
		});
		am.put("left", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				left();
			}
		});
		am.put("right", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				right();
			}
		});
		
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
				clearResult();
			}
		});
		
		// Five by five grid with 3dlu gaps: up on top, left, eraser and right across the middle
		// row, down at the bottom.
		PanelBuilder controlBuilder = new PanelBuilder(new FormLayout("pref, 3dlu, pref, 3dlu, pref", "pref, 3dlu, pref, 3dlu, pref"), controllPanel);
		controlBuilder.add(NAV[0], cc.xy(3, 1));
		controlBuilder.add(NAV[1], cc.xy(1, 3));
		controlBuilder.add(NAV[4], cc.xy(3, 3));
		controlBuilder.add(NAV[3], cc.xy(5, 3));
		controlBuilder.add(NAV[2], cc.xy(3, 5));
		
		
		BUTTON[0].addActionListener(actionListener[0]);
		BUTTON[1].addActionListener(actionListener[1]);
		BUTTON[0].setFont(Fonts.FONT[1]);
		BUTTON[1].setFont(Fonts.FONT[1]);
		BUTTON[0].setBackground(ColorGenerator.next());
		BUTTON[1].setBackground(ColorGenerator.next());
		ButtonBarBuilder bar = new ButtonBarBuilder(buttonPanel);
		bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		bar.addGriddedButtons(BUTTON);
		
		// Six rows: a spacer, the title, the answer area with the nav cross beside it, the hint,
		// the button bar and a closing spacer.
		FormLayout layout = new FormLayout("pref:grow, 3dlu, pref:grow", SizeManager.getSize(10) + "px, " + SizeManager.getSize(70) + "px, " + SizeManager.getSize(350)
				 + "px, " + SizeManager.getSize(70) + "px, " + SizeManager.getSize(70)
				+ "px, " + SizeManager.getSize(10) + "px");
		PanelBuilder builder = new PanelBuilder(layout, game);
		builder.setDefaultDialogBorder();
		builder.add(title, cc.xyw(1, 2, 3, CellConstraints.LEFT, CellConstraints.BOTTOM));
		builder.add(taskPanel, cc.xy(1, 3, CellConstraints.CENTER, CellConstraints.CENTER));
		builder.add(controllPanel, cc.xy(3, 3, CellConstraints.CENTER, CellConstraints.CENTER));
		builder.add(tipp, cc.xyw(1, 4, 3, CellConstraints.FILL, CellConstraints.FILL));
		builder.add(buttonPanel, cc.xyw(1, 5, 3, CellConstraints.RIGHT, CellConstraints.BOTTOM));
	}
	
	@Override
	public void initItem(int index) {
		// Cleared first because the fields built below are appended to it, and leftovers from the
		// previous item would shift the quotient and remainder split.
		inputList.clear();
		DivisionItem item = (DivisionItem) block.getItem(index);
		title.setText(item.getQuestion());
		taskPanel.removeAll();
		tipp.setText("");
		
		String dividendText = item.getDividend() + "";
		String divisorText = item.getDivisor() + "";
		int divisorLength = divisorText.length();
		int dividendLength = dividendText.length();
		// Digit counts drive the layout; for 17 : 5 the quotient 3 and remainder 2 give
		// resultLength 1 and rest 1.
		int resultLength = ((item.getDividend() / item.getDivisor()) + "").length();
		int rest = ((item.getDividend() % item.getDivisor()) + "").length();
		boolean residual = (item.getDividend() % item.getDivisor()) > 0? true : false;
		// With no remainder rest becomes -1, which cancels the R cell counted in the constant 3
		// below.
		if(!residual) rest = -1;
		
		//Layout
		int taskItems = dividendLength + divisorLength + resultLength + rest + 3;
		// taskItems counts the digits plus ':', '=' and 'R': 17 : 5 gives 2 + 1 + 1 + 1 + 3 = 8
		// cells (1 7 : 5 = _ R _), while 15 : 5 gives 2 + 1 + 1 - 1 + 3 = 6 cells (1 5 : 5 = _).
		String col = "", row;
		int[][] bounded = new int[1][taskItems];
		task = new JComponent[taskItems];
		// Each cell takes a sized column followed by a 0px spacer, so cell i lands in layout
		// column 2i+1, and bounded lists exactly those columns so they share one width.
		for(int i = 0; i < taskItems; i++) {
			col += SizeManager.getSize(20) + "px, " + "0px, ";
			task[i] = new JLabel();
			task[i].setFont(Fonts.FONT[2]);
			((JLabel) task[i]).setHorizontalTextPosition(JLabel.CENTER);
			bounded[0][i] = 2 * i + 1;
		}
		// One extra column after the last cell holds ERASER at column 2 * taskItems + 1.
		col += SizeManager.getSize(20) + "px";
		for(int i = 0; i < dividendLength; i++) {
			((JLabel) task[i]).setText(dividendText.charAt(i) + "");
			((JLabel) task[i]).setHorizontalAlignment(JLabel.CENTER);
		}
		((JLabel) task[dividendLength]).setText(":");
		((JLabel) task[dividendLength]).setHorizontalAlignment(JLabel.CENTER);
		for(int i = 0; i < divisorLength; i++) {
			((JLabel) task[i + dividendLength + 1]).setText(divisorText.charAt(i) + "");
			((JLabel) task[i + dividendLength + 1]).setHorizontalAlignment(JLabel.CENTER);
		}
		((JLabel) task[dividendLength + divisorLength + 1]).setText("=");
		((JLabel) task[dividendLength + divisorLength + 1]).setHorizontalAlignment(JLabel.CENTER);
		
		if(residual) {
			// The run starts at the first quotient digit, and the R cell sits just before the
			// remainder digits; for 17 : 5 the run starts at 5, R is at 6 and the fields are at 5
			// and 7.
			for(int i = taskItems - resultLength - rest - 1; i < taskItems; i++) {
				if(i == taskItems - rest - 1) {
					((JLabel) task[i]).setText("R");
					((JLabel) task[i]).setHorizontalAlignment(JLabel.CENTER);
				} else {
					final int fieldIndex = i;
					task[i] = new JTextField();
					((JTextField) task[i]).setDocument(new IntegerDocument(((JTextField) task[i]), 1));
					((JTextField) task[i]).setHorizontalAlignment(JTextField.CENTER);
					task[i].setFont(Fonts.FONT[2]);
					task[i].setBackground(BLUE);
					inputList.add((JTextField) task[i]);
					task[i].addFocusListener(new FocusListener() {
						@Override
						public void focusLost(FocusEvent e) {
							
						}
						
						@Override
						public void focusGained(FocusEvent e) {
							// Clicking or tabbing into an answer field moves the shared cursor
							// there, so the next arrow move starts from where focus really is.
							x = fieldIndex;
							y = -1;
							// Selection is deferred until the focus change has finished, so the
							// existing text is selected when the field is entered.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									((JTextField) task[fieldIndex]).selectAll();
								}
							});
						}
					});
				}
			}
		} else {
			// Without a remainder only the trailing quotient cells become fields.
			for(int i = taskItems - resultLength; i < taskItems; i++) {
				final int fieldIndex = i;
				task[i] = new JTextField();
				((JTextField) task[i]).setDocument(new IntegerDocument(((JTextField) task[i]), 1));
				task[i].setBackground(BLUE);
				inputList.add((JTextField) task[i]);
				((JTextField) task[i]).setHorizontalAlignment(JTextField.CENTER);
				task[i].setFont(Fonts.FONT[2]);
				task[i].addFocusListener(new FocusListener() {
					
					@Override
					public void focusLost(FocusEvent e) {
						
					}
					
					@Override
					public void focusGained(FocusEvent e) {
						x = fieldIndex;
						y = -1;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								((JTextField) task[fieldIndex]).selectAll();
							}
						});
					}
				});
			}
		}	
		for(int i = 0; i < inputList.size(); i++) {
			final int position = i;
			inputList.get(i).addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Enter steps to the next answer field, and on the last one it submits the
					// answer.
					if(position < inputList.size() - 1)right(); else checkResponse();
				}
			});
		}
		// Deferred so it runs after the rebuilt row is in place; it focuses the first answer
		// field.
		SwingUtilities.invokeLater(new Runnable() {				
			@Override
			public void run() {
				try {
					for(int i = 0; i < task.length; i++) {
						if(task[i] instanceof JTextField) {
							task[i].requestFocus();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		//Schreibkladde
		row = "";
		// Rows alternate between sized and 0px; row 1 holds the answer row and scratch row j goes
		// to layout row 2j+3, so the 2 * dividendLength scratch rows end exactly on the final 25px
		// row.
		for(int i = 0; i < dividendLength; i++) {
			row += SizeManager.getSize(20) + "px, " + "0px, ";
			row += SizeManager.getSize(20) + "px, " + "0px, ";
		}
		row += SizeManager.getSize(25) + "px";
		// The grid is one column wider than the dividend and divisor digits together and has two
		// rows per dividend digit; 17 : 5 gives 4 by 4.
		abacus = new JTextField[dividendLength + divisorLength + 1][dividendLength * 2];
		for(int row1 = 0; row1 < abacus.length; row1++) {
			for(int col1 = 0; col1 < abacus[row1].length; col1++) {
				final int savedRow = row1;
				final int savedColumn = col1;
				abacus[row1][col1] = new JTextField();
				abacus[row1][col1].setDocument(new IntegerDocument(abacus[row1][col1], 1));
				abacus[row1][col1].setFont(Fonts.FONT[1]);
				abacus[row1][col1].setHorizontalAlignment(JTextField.CENTER);
				abacus[row1][col1].setColumns(1);
				abacus[row1][col1].addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						// Enter in a scratch cell hands focus to the next component in the focus
						// order.
						KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
					}
				});
				abacus[row1][col1].addFocusListener(new FocusListener() {
					
					@Override
					public void focusLost(FocusEvent e) {
						
					}
					
					@Override
					public void focusGained(FocusEvent e) {
						x = savedRow;
						y = savedColumn;
						// Focus is grabbed again and the text selected once the focus event has
						// completed.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								abacus[savedRow][savedColumn].grabFocus();
								abacus[savedRow][savedColumn].selectAll();
							}
						});
					}
				});
					
			}
		}
		
		FormLayout layout = new FormLayout(col, row);
		layout.setColumnGroups(bounded);
		PanelBuilder taskbuilder = new PanelBuilder(layout, taskPanel);
		
		for(int i = 0; i < task.length; i++) {
			taskbuilder.add(task[i], cc.xy(i * 2 + 1, 1, CellConstraints.FILL, CellConstraints.FILL));
		}
		taskbuilder.add(ERASER, cc.xy(task.length * 2 + 1, 1, CellConstraints.CENTER, CellConstraints.CENTER));
		for(int row1 = 0; row1 < abacus.length; row1++) {
			for(int col1 = 0; col1 < abacus[row1].length; col1++) {
				// row1 feeds the layout column and col1 the layout row, matching how the move
				// methods use x and y.
				taskbuilder.add(abacus[row1][col1], cc.xy(row1 * 2 + 1, col1 * 2 + 3, CellConstraints.FILL, CellConstraints.FILL));
			}
		}
		// The solution button starts hidden for each new item; checkResponse reveals it.
		BUTTON[0].setVisible(false);
		BUTTON[0].setEnabled(true);
		BUTTON[1].setEnabled(true);
	}
	
	/**
	 * Reads the item at counter now and does all the checking later on the event queue.
	 */
	private void checkResponse() {
		DivisionItem item = (DivisionItem) block.getItem(counter);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					int solCounter = 0;
					boolean sol = true;
					String resultString = (item.getDividend() / item.getDivisor()) + "";
					int resultLength = resultString.length(); 
					String resu = ""; 
					// Only the first resultLength fields hold the quotient; each is reset to blue,
					// and an empty one turns red and is not counted.
					for(int i = 0; i < resultLength; i++) {
						inputList.get(i).setBackground(BLUE);
						resu += inputList.get(i).getText().trim();
						if(inputList.get(i).getText().trim().length() == 0) {
							inputList.get(i).setBackground(ALERT);
						} else {
							solCounter++;
						}
					}
					// Any blank quotient digit stops the check before parsing, and focus goes to
					// the first empty field in the whole list.
					if(solCounter < resultLength) {
						tipp.setText("Bitte fülle erst alle roten Lösungsfelder aus.");
						for(int i = 0; i < inputList.size(); i++) {
							if(inputList.get(i).getText().length() == 0) {
								inputList.get(i).requestFocus();
								break;
							}
						}
						return;
					}
					String rest = ""; 
					// The remaining fields are the remainder digits; blanks are only marked red
					// here, and a mismatch is found when parsing below.
					for(int i = resultLength; i < inputList.size(); i++) {
						rest += inputList.get(i).getText().trim();
						if((item.getDividend() % item.getDivisor()) > 0) {
							if((item.getDividend() % item.getDivisor()) != 0) {
								if(inputList.get(i).getText().trim().length() == 0)inputList.get(i).setBackground(ALERT);
							}
						}
					}
					int s = -1;
					try {
						s = Integer.parseInt(resu.trim());
					} catch (Exception e) {
						tipp.setText("Bitte gib nur Zahlen und keine Buchstaben ein.");
						return;
					}
					if(s != (item.getDividend() / item.getDivisor())) sol = false;
					// r stays -1 if the remainder digits don't parse, and since a checked
					// remainder is above 0 this counts as wrong.
					int r = -1;
					if((item.getDividend() % item.getDivisor()) > 0) {
						if((rest.length() != 0) || ((item.getDividend() % item.getDivisor()) != 0)) {
							try {
								r = Integer.parseInt(rest.trim());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(r != (item.getDividend() % item.getDivisor()))sol = false;
						}
					}
					if(sol) {
						// Only an item solved on the first try is recorded as solved and counted;
						// once it has been tried, a later correct answer just moves on.
						if(!item.isTried()) {
							item.setSolution(true);
							item.setTried(true);
							incrementCounter();
						}
						// Both buttons are disabled for the pause; initItem enables them again for
						// the next item.
						for(int i = 0; i < BUTTON.length; i++) BUTTON[i].setEnabled(false);
						ring(true);
						// The sleep runs on the event thread, so the window pauses for 300 ms
						// before moving on.
						Thread.sleep(300);
						counter++;
						// After the last item finish takes over; otherwise the next item is built
						// in place and the panel is revalidated.
						if(counter == block.getItemList().size()) {
							finish();
						} else {
							initItem(counter);
							game.revalidate();
						}
					} else {
						tipp.setText("Das war noch nicht ganz richtig. Probiere es noch einmal.");
						inputList.get(inputList.size() - 1).requestFocus();
						// A first wrong answer only marks the item as tried; from the second wrong
						// answer on, the solution button appears.
						if(item.isTried()) {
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
	 * Fills the answer fields with the correct digits in green and writes a worked sentence into
	 * the hint; for 17 : 5 it puts 3 and 2 in the fields and reads "17 geteilt durch 5 ergibt 3.
	 * Es bleibt ein Rest von 2."
	 */
	private void displaySolution() {
		DivisionItem item = (DivisionItem) block.getItem(counter);
		String resultString = (item.getDividend() / item.getDivisor()) + "";
		int resultLength = resultString.length(); 
		char[] c = resultString.toCharArray();
		for(int i = 0; i < resultLength; i++) {
			inputList.get(i).setBackground(GREEN);
			inputList.get(i).setText(c[i] + "");
		}
		if((item.getDividend() % item.getDivisor()) > 0) {
			String res = (item.getDividend() % item.getDivisor()) + ""; 
			char[] d = res.toCharArray();
			// The remainder fields start right after the quotient fields, so subtracting
			// resultLength indexes d from zero.
			for(int i = resultLength; i < inputList.size(); i++) {
				inputList.get(i).setBackground(GREEN);
				inputList.get(i).setText(d[i - resultLength] + "");
			}
		}
		String explanation = item.getDividend() + " geteilt durch " + item.getDivisor() + " ergibt " + (item.getDividend() / item.getDivisor()) + ".";
		if((item.getDividend() % item.getDivisor()) > 0) explanation += " Es bleibt ein Rest von " + (item.getDividend() % item.getDivisor()) + ".";
		tipp.setText(explanation);
	}
	
	/**
	 * Blanks every scratch cell, and does nothing while no grid has been built.
	 */
	private void clearAbacus() {
		if(abacus != null) {
			for(int i = 0; i < abacus.length; i++) {
				for(int j = 0; j < abacus[i].length; j++) {
					if(abacus[i][j] != null)abacus[i][j].setText("");
				}
			}
		}
	}
	
	/**
	 * Blanks every answer field and focuses the first one; labels are skipped by the instanceof
	 * check.
	 */
	private void clearResult() {
		if(task != null) {
			boolean setFocus = true;
			for(int i = 0; i < task.length; i++) {
				if(task[i] instanceof JTextField) {
					((JTextField) task[i]).setText("");
					if(setFocus) {
						task[i].requestFocus();
						setFocus = false;
					}
					
				}
			}
		}
	}
	
	/**
	 * Moves one cell left. In the grid it wraps from the first column to the last. In the answer
	 * row it skips labels by recursing, and past the first cell it wraps to the last answer field
	 * because the loop runs on without break. In 17 : 5, left from field 7 passes the R label at 6
	 * and lands on 5.
	 */
	private void left() {
		x--;
		if(y > -1) {
			if(x < 0)x = abacus.length - 1;
			if(abacus != null) abacus[x][y].grabFocus();
		} else {
			if(x < 0) {
				for(int i = 0; i < task.length; i++) {
					if(task[i] instanceof JTextField) {
						x = i;
						task[i].grabFocus();
					}
				}
				return;
			}
			if(task[x] instanceof JTextField) {
				task[x].grabFocus();
			} else {
				left();
			}
		}
	}
	
	/**
	 * Mirrors left: in the grid it wraps to column 0, and in the answer row it skips labels and,
	 * past the end, wraps to the first answer field.
	 */
	private void right() {
		x++;
		if(y > -1) {
			if(x > abacus.length - 1)x = 0;
			if(abacus != null) abacus[x][y].grabFocus();
		} else {
			if(x > task.length - 1) {
				for(int i = 0; i < task.length; i++) {
					if(task[i] instanceof JTextField) {
						x = i;
						task[i].grabFocus();
						break;
					}
				}
				return;
			}
			if(task[x] instanceof JTextField) {
				task[x].grabFocus();
			} else {
				right();
			}
		}
	}
	
	/**
	 * Moves one row up. From the answer row y becomes -2 and wraps to the bottom grid row, and
	 * from the top grid row it returns to the first answer field.
	 */
	private void up() {
		y--;
		if(y < -1)y = abacus[0].length - 1;
		if(y == -1) {
			for(int i = 0; i < task.length; i++) {
				if(task[i] instanceof JTextField) {
					x = i;
					task[i].grabFocus();
					break;
				}
			}
			return;
		}
		if(abacus != null) {
			// x may still be an answer-row index wider than the grid, so it is clamped to the last
			// grid column.
			if(x < abacus.length) {
				abacus[x][y].grabFocus();
			} else {
				abacus[abacus.length -1][y].grabFocus();
			}
		}
		
	}
	
	/**
	 * Moves one row down. From the answer row it enters the top grid row, and past the bottom it
	 * returns to the answer row, landing on the last answer field because the loop has no break.
	 */
	private void down() {
		y++;
		if(y > abacus[0].length - 1)y = -1;
		if(y == -1) {
			for(int i = 0; i < task.length; i++) {
				if(task[i] instanceof JTextField) {
					x = i;
					task[i].grabFocus();
				}
			}
			return;
		}
		if(abacus != null) {
			if(x < abacus.length) {
				abacus[x][y].grabFocus();
			} else {
				abacus[abacus.length -1][y].grabFocus();
			}
		}
	}
}
