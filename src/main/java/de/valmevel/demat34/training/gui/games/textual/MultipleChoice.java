/*
 * Shows a multiple-choice item: a read-only question text, a row of answer buttons each with an
 * icon label beneath, a feedback area and a bar with a solution button and a next button. The
 * constructor lays out the fixed frame once, and initItem rebuilds the answer row for the item at
 * a given index. Clicking an answer only records its index in selected. The next button hands
 * selected to checkResponse, which either moves counter on through the block (calling initItem
 * again, or finish after the last item) or shows a retry message and, from the second miss on,
 * reveals the solution button that marks the correct answer.
 */
package de.valmevel.demat34.training.gui.games.textual;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.textual.MultipleChoiceItem;
import de.valmevel.tools.string.TextUtil;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * The visual component of a game. This class should only handle the visual representation of an item,
 * listen to the buttons for user input and display feedback to the user.
 */
public class MultipleChoice extends AbstractGame {
    
	private final JTextPane textPane = new JTextPane();

	/**
	 * Icon for the currently chosen answer; every other answer label gets EMPTY.
	 */
	private final ImageIcon SELECTED=new ImageIcon("icons/selected.png");
	private final ImageIcon EMPTY=new ImageIcon("icons/empty.png");
    private Font buttonFont;
    
    /**
     * Rebuilt on each initItem call with one entry per alternative; the arrays at the same index
     * all describe the same answer.
     */
    private JButton[] alternatives;
    private ActionListener[] actionListener;
    private JPanel buttonPanel=new JPanel();
    private JPanel buttonBar=new JPanel();
    /**
     * Index 0 is the solution button, hidden until a second wrong answer; index 1 submits the
     * current choice.
     */
    private final JButton[] BUTTON=new JButton[] {new JButton("L\u00f6sung"),new JButton("Weiter")};
    /**
     * Index into alternatives of the chosen answer, or -1 when nothing has been chosen since the
     * last initItem.
     */
    private int selected=-1;
    private JLabel[] alternativeRadio;
    /**
     * Raw alternative strings kept beside the HTML button labels, so answers can be compared with
     * getCorrectAlternative unchanged.
     */
    String[] buttonText;
    
    public MultipleChoice(Callback callback,ItemBlock block) {
		super(callback,block);
		initComponents();
	}

    private void initComponents() {
    	// Level 0 gives the answer buttons the same font as the question text; any other level
    	// gives them Fonts.FONT[0].
    	if (block.getLevel()==0) buttonFont=Fonts.FONT[1];
		else buttonFont=Fonts.FONT[0];
    	
		textPane.setEditable(false);
		textPane.setFont(Fonts.FONT[1]);
		textPane.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		JScrollPane scroll=new JScrollPane(textPane);
		
		tipp.setEditable(false);
		tipp.setFont(Fonts.FONT[0]);
		tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

		buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		
	    // These listeners read selected when clicked, not when created, so the next button always
	    // submits the latest choice.
	    ActionListener[] actionListener=new ActionListener[] {
	    	new ActionListener() {public void actionPerformed(ActionEvent e) {displaySolution();}},
	    	new ActionListener() {public void actionPerformed(ActionEvent e) {checkResponse(selected);}}
	    };	
	    BUTTON[0].addActionListener(actionListener[0]);
	    BUTTON[1].addActionListener(actionListener[1]);
	    BUTTON[0].setFont(Fonts.FONT[1]);
	    BUTTON[1].setFont(Fonts.FONT[1]);
	    BUTTON[0].setBackground(ColorGenerator.next());
	    BUTTON[1].setBackground(ColorGenerator.next());
	    // The solution button starts hidden; checkResponse reveals it.
	    BUTTON[0].setVisible(false);
		ButtonBarBuilder bar=new ButtonBarBuilder(buttonBar);
		bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		bar.addGriddedButtons(BUTTON);
		

		// A single 575 px content column sits between 5 px margins; rows 2, 4, 6 and 8 hold the
		// question, answers, feedback and button bar, separated by 5 px gaps, all scaled by
		// SizeManager.
		FormLayout layout=new FormLayout(
				SizeManager.getSize(5)+"px, "+SizeManager.getSize(575)+"px, "+SizeManager.getSize(5),
        		SizeManager.getSize(5)+"px, "+SizeManager.getSize(210)+"px, "+SizeManager.getSize(5)+"px, "+
        				SizeManager.getSize(155)+"px, "+SizeManager.getSize(5)+"px, "+SizeManager.getSize(170)+"px,"+
        				SizeManager.getSize(5)+"px,"+SizeManager.getSize(30)+"px,"+
					SizeManager.getSize(5)+"px");
		PanelBuilder builder=new PanelBuilder(layout,game);
		builder.setDefaultDialogBorder();
		builder.add(scroll,cc.xy(2,2,"fill, fill"));
		builder.add(buttonPanel,cc.xy(2,4,"center, center"));
		builder.add(tipp,cc.xy(2,6,"fill, fill"));		
		builder.add(bar.getPanel(),cc.xy(2,8,"right, bottom"));		
	
		
	}
	public void initItem(final int index) {
			// Clearing the choice first makes an immediate click on the next button report that
			// nothing was selected.
			selected=-1;
			MultipleChoiceItem item=(MultipleChoiceItem) block.getItem(index);
			// Shuffling before the buttons are built means the answer order can differ each time
			// the item is shown.
			item.shuffle();
			tipp.setText("");
			textPane.setText(item.getText());
			// The old answer buttons are dropped before the new arrays are sized to this item's
			// number of alternatives.
			buttonPanel.removeAll();
			alternatives=new JButton[item.getAlternative().length];
			buttonText=new String[item.getAlternative().length];
			alternativeRadio=new JLabel[item.getAlternative().length];
			actionListener=new ActionListener[item.getAlternative().length];
			String row,col;

			int inset=SizeManager.getSize(10);
			row=SizeManager.getSize(120)+"px ,"+SizeManager.getSize(5)+"px, "+SizeManager.getSize(30)+"px";
			col="";
			for (int i=0;i<item.getAlternative().length;i++) {
				// Each alternative adds a 190 px button column and a 3 px gap; with 3 alternatives
				// and the trailing 0px the spec has 7 columns, buttons sitting in columns 1, 3 and
				// 5.
				col=col+SizeManager.getSize(190)+"px ,"+SizeManager.getSize(3)+"px, ";
				// Copies the loop index so each listener refers to its own answer.
				final int j=i;
				actionListener[i]=new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Every icon is reset before this one is marked, so only one answer shows
						// as chosen.
						for (int m=0;m<alternativeRadio.length;m++) alternativeRadio[m].setIcon(EMPTY);
						alternativeRadio[j].setIcon(SELECTED);
						alternatives[j].setSelected(true);
						selected=j;
					}
				};
				buttonText[i]=item.getAlternative(i);
				
				// Each ';' followed by two spaces becomes an HTML line break, so 'a;  b;' becomes
				// '<html>a<br>b;', and the result is then passed to TextUtil.replaceLast with ';'
				// and an empty string.
				String buttonLabel="<html>"+item.getAlternative(i).replaceAll(";  ","<br>").trim();
				buttonLabel=TextUtil.replaceLast(buttonLabel, ";","");
				alternatives[i]=new JButton(buttonLabel);
				alternatives[i].setFont(buttonFont);
				alternatives[i].setBackground(ColorGenerator.next());
				alternatives[i].addActionListener(actionListener[i]);
				alternatives[i].setMargin(new Insets(inset,inset*2,inset,inset*2));
				alternatives[i].setEnabled(true);
				alternativeRadio[i]=new JLabel();
				alternativeRadio[i].setIcon(EMPTY);
				alternativeRadio[i].setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
				
			}
			col=col+"0px";
			PanelBuilder barBuilder=new PanelBuilder(new FormLayout(col,row),buttonPanel);
			for (int i=0;i<item.getAlternative().length;i++) {
				barBuilder.add(alternatives[i],cc.xy(i*2+1,1,"fill, fill"));
				barBuilder.add(alternativeRadio[i],cc.xy(i*2+1,3,"center, center"));
			}
			
			// The solution button is hidden again for each new item and both bar buttons are
			// re-enabled.
			BUTTON[0].setVisible(false);
			BUTTON[0].setEnabled(true);
			BUTTON[1].setEnabled(true);

	}	
	private void checkResponse(final int index) {
		tipp.setText("");
		// A negative index means no answer was clicked since initItem; the user is told to choose
		// first and nothing else changes.
		if (index<0) {
			tipp.setText("Du hast noch nichts ausgew\u00e4hlt. Bitte suche die richtige L\u00f6sung aus und klicke den zugeh\u00f6rigen Knopf an. Klicke dann auf 'Weiter'.");
			return;
		}
	    // The item is looked up with counter, the index of the item currently on screen.
	    final MultipleChoiceItem item=(MultipleChoiceItem) block.getItem(counter);
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		try {
	    			tipp.setText("");
	    			if (buttonText[index].equals(item.getCorrectAlternative())) {
	    				// Credit is given only for a correct answer on the first try; after a
	    				// miss, a correct answer still advances but leaves the solution flag false
	    				// and skips incrementCounter.
	    				if (!item.isTried()) {
	    					item.setSolution(true);
	    					item.setTried(true);
	    					incrementCounter();
	    				}
	    				// Answer buttons are disabled before the 300 ms pause and the move to the
	    				// next item.
	    				for (int i=0;i<alternatives.length;i++) alternatives[i].setEnabled(false);
	    				ring(true);
	    				Thread.sleep(300);
	    				counter++;
	    				// After the last item, finish is called and no new item is built;
	    				// otherwise counter now names the next item, which initItem lays out.
	    				if (counter==block.getItemList().size()) {
	    					finish();
	    					return;
	    				}
	    				initItem(counter);
	    				game.revalidate();
	    			}	    			
	    			else {
						tipp.setText("Das war noch nicht ganz richtig. Bitte probiere es noch einmal.");						
						// On the first miss only the tried flag is set; from the second miss on,
						// the solution button is shown.
						if (item.isTried()) BUTTON[0].setVisible(true);
						else item.setTried(true);
						item.setSolution(false);
						ring(false);
						item.setTried(true);
						item.setSolution(false);
    				}
	    		}
	    		catch (Exception e) {e.printStackTrace();}
	    	}
	    });	    
	}
	/**
	 * Marks the correct answer with a lightbulb icon and sets selected to it, so a following click
	 * on the next button counts as correct and advances; when reached through the solution button
	 * the item is already tried, so no credit is given. The item's explanation goes into the
	 * feedback area.
	 */
	public void displaySolution() {
		MultipleChoiceItem item=(MultipleChoiceItem) block.getItem(counter);
		for (int i=0;i<alternatives.length;i++) {
			if (buttonText[i].equals(item.getCorrectAlternative())) {
				alternativeRadio[i].setIcon(new ImageIcon("icons/lightbulb.png"));
				selected=i;
			}
			else {
				alternativeRadio[i].setIcon(EMPTY);
				alternativeRadio[i].repaint();
			}
		}
		tipp.setText(item.getExplanation());
	}

}
