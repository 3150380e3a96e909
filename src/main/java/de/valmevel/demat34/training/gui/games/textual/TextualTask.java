/*
 * Runs a fill-in-the-gap exercise: it shows each item's task text and builds a row of answer
 * fragments, turning the fragments at the item's gap indexes into text fields and the rest into
 * labels. initComponents lays the screen out once, and initItem rebuilds the fragment row for the
 * item at a given index. checkResponse grades the item at the inherited counter and then advances
 * or finishes, while displaySolution and erase change the same fields. All of them share the
 * solution array, so initItem must run before any of them.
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
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.textual.TextualTaskItem;
import de.valmevel.tools.gui.documents.IntegerDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

@SuppressWarnings("serial")
public class TextualTask extends AbstractGame {

	// Komponenten
	// ===========
	private final JLabel              task                = new JLabel("Aufgabe:");
	private final JLabel              answer              = new JLabel("Antwort:");
	private final JTextPane           textPane            = new JTextPane();
	/**
	 * Index 0 is the solution button, which initItem hides again for every new item; index 1
	 * grades the current answer.
	 */
	private final JButton[]           BUTTON              = {new JButton("Lösung"), new JButton("Weiter")};
	/**
	 * Kept in the same order as BUTTON, so listener 0 belongs to button 0.
	 */
	private ActionListener[]          actionListener      = new ActionListener[2];
	private JPanel                    buttonPanel         = new JPanel();
	private JPanel                    solutionPanel       = new FormDebugPanel();
	/**
	 * One entry per answer fragment. Entries at gap indexes are JTextFields and all others are
	 * JLabels, and checkResponse, displaySolution and erase rely on that when they cast.
	 */
	private JComponent[]              solution;
	
	// Konfiguration
	// =============
	private final  Color              ALERT               = new Color(255, 180, 180);
	private final  Color              BLUE                = new Color(200, 200, 255);
	/**
	 * Clears every gap field of the current item through erase.
	 */
	private final  JButton            ERASER              = new JButton(ImageManager.getImageIcon("icons/razor.png", 25, 25));
	
	public TextualTask(Callback callback, ItemBlock block) {
		super(callback, block);
		initComponents();
	}

	/**
	 * Builds the fixed frame only; the fragment row inside solutionPanel is filled later by
	 * initItem.
	 */
	private void initComponents() {
	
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
		
		// Listeners und Buttons
		// =====================
		solutionPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain() ]);
		solutionPanel.setPreferredSize(new Dimension(SizeManager.getSize(580), SizeManager.getSize( 90)));
		// LEADING flow keeps fragments and fields in reading order and wraps them when the row is
		// full.
		solutionPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		textPane.setBackground( Colors.BACKGROUND_DOMAIN[block.getDomain()]);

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
		// Gridded buttons get equal widths in the bar.
		ButtonBarBuilder bar = new ButtonBarBuilder(buttonPanel);
		bar.setBackground( Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		bar.addGriddedButtons(BUTTON);
		
		// Zusammensetzen	
		// ================
		FormLayout layout = 
		new FormLayout(SizeManager.getSize(580) +"px",
	      SizeManager.getSize(8)  + "px, " +                     				//1	
		  SizeManager.getSize(50) + "px, "	 + SizeManager.getSize(5)   + "px, " + //2-3   (label    task)
		  SizeManager.getSize(205) + "px, " + SizeManager.getSize(10)  + "px, " +  //4-5   (panel)
		  SizeManager.getSize(40) + "px, "   + SizeManager.getSize(5)   + "px, " + //6-7   (label    answer)
		  SizeManager.getSize(90) + "px, "  + SizeManager.getSize(5)   + "px, " + //8-9   (panel    solution)
		  SizeManager.getSize(110) + "px, "   + SizeManager.getSize(5)   + "px, " + //10-11 (label    tipp)
		  SizeManager.getSize(50) + "px");
		// Content goes on the even rows (2, 4, 6, 8, 10, 12), with the odd rows as spacers, and is
		// added to the inherited game panel.
		PanelBuilder builder = new PanelBuilder(layout, game); 
		builder.setDefaultDialogBorder();
		builder.add(task,          cc.xy(1, 2, "left, bottom"));
		builder.add(scroll,        cc.xy(1, 4, "fill, fill"));
		builder.add(answer,        cc.xy(1, 6, "left, bottom"));
		builder.add(scroll2,       cc.xy(1, 8, "fill, fill"));
		builder.add(tipp,          cc.xy(1, 10, "fill, fill"));
		// The eraser and the button bar share row 12 and are kept apart by left and right
		// alignment.
		builder.add(ERASER,        cc.xy(1, 12, "left, bottom"));
		builder.add(buttonPanel,   cc.xy(1, 12, "right, bottom"));
	}
	// -----------------------------------------------------------
	
	// Initialisierung
	// ================
	@Override
	public void initItem(int index) {
		
		final TextualTaskItem item = (TextualTaskItem) block.getItem(index);
		tipp.setText("");
		// Text starting with "<html>" is rendered as HTML after adjustHTML. Any other text is
		// shown as one plain paragraph: "a\n  b" first becomes "a   b", then collapsing runs of
		// spaces gives "a b".
		if(item.getText().startsWith("<html>")) {
			textPane.setEditorKit(new HTMLEditorKit());
			textPane.setText( GameRepository.getInstance().adjustHTML(item.getText()));
		} else {
			textPane.setEditorKit( new StyledEditorKit());
			textPane.setText( item.getText().replaceAll("\n", " ").replaceAll(" +", " "));
		}
		// Drops the previous item's fragments before new ones are added.
		solutionPanel.removeAll();
		// Every fragment starts as a label, and the gap loop below replaces only the gap
		// positions.
		solution = new JComponent[item.getAnswerFragments().length];
		for(int i=0; i<item.getAnswerFragments().length; i++) {
			solution[i] = new JLabel(item.getAnswerFragment(i));
			solution[i].setFont(Fonts.FONT[1]);	
		}
		// Lücken durch Textfelder ersetzen
		final int[] gap = item.getGap();
		for(int i=0; i<gap.length; i++) {
			solution[gap[i]] = new JTextField( item.getAnswerFragment(gap[i]).length());
			// Zahlen: nur Ziffern in passender Länge zulassen
			try {
				// Only numeric answers get an IntegerDocument, sized to the digit count of the
				// parsed value, so "042" gives 2. Text that does not parse throws, which keeps the
				// default document.
				int result = Integer.parseInt( item.getAnswerFragment(gap[i]));
				((JTextField) solution[gap[i]]).setDocument(new IntegerDocument((JTextField) solution[gap[i]], (result+"").length()));
			} catch (Exception ex) {}
			
			solution[gap[i]].setFont(Fonts.FONT[1]);
			((JTextField) solution[gap[i]]).setHorizontalAlignment( JTextField.CENTER);
			// Copied into a final local so the listener can see which gap it belongs to.
			final int gapIndex = i;
			((JTextField) solution[gap[i]]).addActionListener(new ActionListener() {	
				@Override
				public void actionPerformed(ActionEvent e) {
					// Enter moves focus to the next gap in gap order, and Enter in the last gap
					// grades the answer.
					if(gapIndex < gap.length-1) {
						solution[ gap[gapIndex+1]].requestFocus();
					} else {
						checkResponse();
					}
				}
			});
		}
		for(int i=0; i<solution.length; i++) solutionPanel.add(solution[i]);
		// Panel neu anzeigen lassen
		solutionPanel.setVisible(false);
		solutionPanel.setVisible(true);

		// Deferred until events already queued have run, then focuses the first text field in
		// fragment order.
		SwingUtilities.invokeLater(new Runnable() {				
			public void run() {
				try {
					for(int i=0; i<solution.length; i++) {
						if(solution[i] instanceof JTextField)	{		
							solution[i].requestFocus();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		// The solution button stays hidden until a second wrong check on this item.
		BUTTON[0].setVisible(false);
		BUTTON[0].setEnabled(true);
		BUTTON[1].setEnabled(true);
	}
// -----------------------------------------------------------

	// Überprüft, ob die Aufgabe richtig gelöst wurde
	// ==============================================
	private void checkResponse() {
		// Grades the item at counter in two passes: an immediate check for empty fields, then a
		// deferred comparison.
		tipp.setText("");
		final TextualTaskItem item = (TextualTaskItem) block.getItem(counter);
		boolean allFilled = true;
		// Resets each gap to white, marks empty ones with ALERT and focuses only the first empty
		// one. Empty means zero length, so a field holding only spaces passes here.
		for(int i=0; i<item.getGap().length; i++) {   // leere Felder markieren 
			solution[item.getGap(i)].setBackground(Color.white);
			if( ((JTextField) solution[item.getGap(i)]).getText().length() == 0) {
				if(allFilled) solution[item.getGap(i)].requestFocus();
				allFilled = false;
				solution[item.getGap(i)].setBackground( ALERT);
			}
		}
		// Stops before grading, so nothing is recorded for the item while any field is empty.
		if(allFilled == false) {
			tipp.setText("Bitte fülle erst alle Felder aus.");
			return;
		}
		
		SwingUtilities.invokeLater(new Runnable() {				
			@Override
			public void run() {
				try{
					boolean sol = true;
					for(int i=0; i<item.getGap().length; i++) {
						JTextField textfield = (JTextField) solution[item.getGap(i)];
						// Compares the trimmed input character for character with the expected
						// fragment, so "7 " matches "7" but case must match too.
						if(textfield.getText().trim().equals( item.getAnswerFragment( item.getGap(i))) == false) {
							sol = false;
							textfield.setBackground(ALERT);
						} else {
							textfield.setBackground(BLUE);
						}
					}
									
					if(sol) {
						// Records success and calls incrementCounter only when the item was never
						// tried before, so a correct answer after a miss or after a revealed
						// solution is not counted.
						if(item.isTried() == false) {
							item.setSolution(true);
							item.setTried(true);
							incrementCounter();
						}
						
						// Buttons sperren
						for(int i=0; i<BUTTON.length; i++) {
							// Both buttons stay disabled during the 300 ms pause, until initItem
							// enables them for the next item.
							BUTTON[i].setEnabled(false);
						}
						
						ring(true);
						Thread.sleep(300);
						counter++;
						// With 5 items, solving the item at index 4 sets counter to 5 and ends the
						// game through finish instead of loading another item.
						if(counter == block.getItemList().size()) {
							finish();
							return;
						}
						initItem(counter);	
						game.revalidate();
					} else {
						// The first wrong check only marks the item as tried, and the second one
						// shows the solution button. Each wrong check records the item as
						// unsolved.
						tipp.setText("Das war noch nicht ganz richtig. Bitte überprüfe alle rot markierten Felder.");
						if(item.isTried()) BUTTON[0].setVisible(true);
						else item.setTried(true);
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
	// -----------------------------------------------------------
	
	// Zeigt die Lösung an
	// ===================
	private void displaySolution() {
		
		// Shows the item's explanation in tipp and fills every gap with its expected answer. The
		// item is marked tried and unsolved, so a later correct check still advances but is not
		// counted.
		TextualTaskItem item = (TextualTaskItem) block.getItem(counter);
		tipp.setText(item.getExplanation());
		// zeige Lösung
		for(int i=0; i<item.getGap().length; i++) {
			JTextField textfield = (JTextField) solution[item.getGap(i)];
			textfield.setText(   item.getAnswerFragment(  item.getGap(i)));
			textfield.setBackground( BLUE);
		}
		item.setTried(true);
		item.setSolution(false);
	}
	// -----------------------------------------------------------

	// Radiert die Antwort
	// =====================	
	private void erase() {
		// Runs backwards so the last requestFocus call lands on the first text field.
		for(int i=solution.length-1; i>=0; i--) {
			if(solution[i] instanceof JTextField) {
				((JTextField) solution[i]).setText("");
				solution[i].setBackground(Color.white);	
				solution[i].requestFocus();
			}	
		} 
	}
	// -----------------------------------------------------------
}
