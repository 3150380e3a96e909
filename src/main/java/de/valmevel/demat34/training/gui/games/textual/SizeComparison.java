/*
 * Shows a size-comparison item: a question title, a target value, a circle holding the comparison
 * sign, and a vertical column of answer buttons, each with an icon label beside it. The
 * constructor builds the fixed frame once, and initItem fills it for the item at a given index and
 * rebuilds the answer column. Clicking an answer only stores its index in selected. The next
 * button passes that index to checkResponse, which moves counter on through the block or gives
 * retry feedback and, from the second miss on, shows the solution button. displaySolution marks
 * the correct answer and explains it with a sentence built from the comparison sign.
 */
package de.valmevel.demat34.training.gui.games.textual;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.gui.swing.CircleLabel;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.textual.SizeComparisonItem;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The visual component of a game. This class should only handle the visual representation of an item,
 * listen to the buttons for user input and display feedback to the user.
 */
public class SizeComparison extends AbstractGame {
    
    /**
     * Right-aligned so the target value sits next to the comparison circle.
     */
    private JLabel target=new JLabel();
    /**
     * Its text is the item's comparator string, which displaySolution checks against '=', '>' and
     * '<'.
     */
    private CircleLabel comparator=new CircleLabel();
    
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
     * Index of the chosen answer, or -1 when nothing has been chosen since the last initItem.
     */
    private int selected=-1;
    private JLabel[] alternativeRadio;

	private final ImageIcon SELECTED=new ImageIcon("icons/selected.png");
	private final ImageIcon EMPTY=new ImageIcon("icons/empty.png");
    
    public SizeComparison(Callback callback, ItemBlock block) {
		super(callback,block);
		initComponents();
	}

    private void initComponents() {
	   	title.setFont(Fonts.FONT[4]);
	   	// Levels above 1 get Fonts.FONT[3] for the target; lower levels get the title's font.
	   	if (block.getLevel()>1) target.setFont(Fonts.FONT[3]);
	   	else target.setFont(Fonts.FONT[4]);
	   	comparator.setFont(Fonts.FONT[4]);
	   	comparator.setLineThickness(SizeManager.getSize(4));
	   	
	    title.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
	    target.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
	    comparator.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
	    // The circle's colours come from the domain: colour 4 matches the background, while
	    // colours 1 and 3 use the domain bar colour and a darker shade of it.
	    comparator.setColor4(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
	    comparator.setColor3(Colors.BACKGROUND_DOMAIN_BAR[block.getDomain()].darker());
	    comparator.setColor1(Colors.BACKGROUND_DOMAIN_BAR[block.getDomain()]);
	    buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

	    title.setPreferredSize(SizeManager.getDimension(400,100));
	    target.setPreferredSize(SizeManager.getDimension(150,100));
	    comparator.setPreferredSize(SizeManager.getDimension(150,100));
	    target.setHorizontalAlignment(JLabel.RIGHT);
	    comparator.setHorizontalAlignment(JLabel.CENTER);
	    
	    tipp.setFont(Fonts.FONT[1]);
		tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		tipp.setEditable(false);
	    
	    // The next button reads selected at click time, so it always submits the latest choice.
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
	    BUTTON[0].setVisible(false);
		ButtonBarBuilder bar=new ButtonBarBuilder(buttonBar);
		bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
		bar.addGriddedButtons(BUTTON);

		
		// Columns 1, 3 and 5 (180, 150 and 200 px) hold the target, comparator and answers in row
		// 2 (400 px), with 20 px gaps; the title, feedback and button bar span columns 1 to 5 in
		// rows 1, 3 and 4.
		FormLayout layout=new FormLayout(
				SizeManager.getSize(180)+"px, "+SizeManager.getSize(20)+"px, "+SizeManager.getSize(150)+"px, "+
        				SizeManager.getSize(20)+"px, "+SizeManager.getSize(200)+"px, "+
					SizeManager.getSize(20)+"px",
        		SizeManager.getSize(50)+"px, "+SizeManager.getSize(400)+"px, "+SizeManager.getSize(80)+"px, "+
        				SizeManager.getSize(50)+"px");
		PanelBuilder builder=new PanelBuilder(layout,game);
		builder.setDefaultDialogBorder();
		builder.add(title,cc.xyw(1,1,5,"fill, center"));
		builder.add(target,cc.xy(1,2,"fill, fill"));
		builder.add(comparator,cc.xy(3,2,"fill, fill"));
		builder.add(buttonPanel,cc.xy(5,2,"left, center"));
		builder.add(tipp,cc.xyw(1,3,5,"fill, fill"));		
		builder.add(bar.getPanel(),cc.xyw(1,4,5,"right, bottom"));		
	    
	}
	public void initItem(final int index) {
			// Resetting the choice makes an immediate click on the next button report that nothing
			// was selected.
			selected=-1;
			SizeComparisonItem item=(SizeComparisonItem) block.getItem(index);
			// Shuffled before the buttons are built, so the answer order can change whenever the
			// item is shown.
			item.shuffle();
			tipp.setText("");
			title.setText(item.getQuestion());
			target.setText(item.getTarget());
			comparator.setText(item.getComparator());
			buttonPanel.removeAll();
			alternatives=new JButton[item.getAlternative().length];
			alternativeRadio=new JLabel[item.getAlternative().length];
			actionListener=new ActionListener[item.getAlternative().length];
			String row,col;

			int inset=SizeManager.getSize(10);
			// Answers stack vertically: a 160 px button column, an 8 px gap and a 30 px column for
			// the icon label.
			col=SizeManager.getSize(160)+"px ,"+SizeManager.getSize(8)+"px, "+SizeManager.getSize(30)+"px";
			row="";
			for (int i=0;i<item.getAlternative().length;i++) {
				// Each alternative adds a 40 px row and an 8 px gap; with 4 alternatives and the
				// trailing 0px the spec has 9 rows, buttons sitting in rows 1, 3, 5 and 7.
				row=row+SizeManager.getSize(40)+"px ,"+SizeManager.getSize(8)+"px ,";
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
				// The button text is the raw alternative string; checkResponse and displaySolution
				// compare it directly with getCorrectAlternative.
				alternatives[i]=new JButton(item.getAlternative(i));
				// Level 2 answers use Fonts.FONT[1]; every other level uses Fonts.FONT[3].
				if (block.getLevel()==2) alternatives[i].setFont(Fonts.FONT[1]);
				else alternatives[i].setFont(Fonts.FONT[3]);
				alternatives[i].setBackground(ColorGenerator.next());
				alternatives[i].addActionListener(actionListener[i]);
				alternatives[i].setMargin(new Insets(inset,inset*2,inset,inset*2));
				alternatives[i].setEnabled(true);
				alternativeRadio[i]=new JLabel();
				alternativeRadio[i].setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
				
			}
			row=row+"0px";
			// All icon labels start empty, so no answer appears chosen.
			for (int m=0;m<alternativeRadio.length;m++) alternativeRadio[m].setIcon(EMPTY);
			PanelBuilder barBuilder=new PanelBuilder(new FormLayout(col,row),buttonPanel);
			for (int i=0;i<item.getAlternative().length;i++) {
				barBuilder.add(alternatives[i],cc.xy(1,i*2+1,"fill, fill"));
				barBuilder.add(alternativeRadio[i],cc.xy(3,i*2+1,"left, center"));
			}
			
			
			// The solution button is hidden again for each new item and both bar buttons are
			// re-enabled.
			BUTTON[0].setVisible(false);
			BUTTON[0].setEnabled(true);
			BUTTON[1].setEnabled(true);
			

	}	
	private void checkResponse(final int index) {
		tipp.setText("");
		// A negative index means no answer was clicked since initItem; the user is asked to choose
		// first and nothing else changes.
		if (index<0) {
			tipp.setText("Du hast noch nichts ausgew\u00e4hlt. Bitte suche die richtige L\u00f6sung aus und klicke den zugeh\u00f6rigen Knopf an. Klicke dann auf 'Weiter'.");
			return;
		}
	    // counter is the index of the item on screen; it is read here, before the check is queued.
	    final SizeComparisonItem item=(SizeComparisonItem) block.getItem(counter);
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		try {
	    			tipp.setText("");
	    			if (alternatives[index].getText().equals(item.getCorrectAlternative())) {
	    				// Credit is given only on the first try; a later correct answer still
	    				// advances but keeps the solution flag false and skips incrementCounter.
	    				if (!item.isTried()) {
	    					item.setSolution(true);
	    					item.setTried(true);
	    					incrementCounter();
	    				}
	    				for (int i=0;i<alternatives.length;i++) alternatives[i].setEnabled(false);
	    				ring(true);
	    				// After ring(true) the code waits 300 ms before moving on to the next
	    				// item.
	    				Thread.sleep(300);
	    				counter++;
	    				// Once counter reaches the block size, finish is called instead of
	    				// building another item.
	    				if (counter==block.getItemList().size()) {
	    					finish();
	    					return;
	    				}
	    				initItem(counter);
	    				game.revalidate();
	    			}	    			
	    			else {
						tipp.setText("Das war noch nicht ganz richtig. Bitte probiere es noch einmal.");						
						// The first miss only sets the tried flag; any later miss reveals the
						// solution button.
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
	public void displaySolution() {
		SizeComparisonItem item=(SizeComparisonItem) block.getItem(counter);
		for (int i=0;i<alternatives.length;i++) {
			if (alternatives[i].getText().equals(item.getCorrectAlternative())) {
				// Example: with the correct answer at index 1 and comparator '>', the tip reads
				// '<target> ist größer als <answer>. Die 2. Tafel ist also die richtige.', the
				// board number being one-based.
				if (item.getComparator().equals("=")) tipp.setText(item.getTarget()+" entspricht "+item.getCorrectAlternative()+". Die "+(i+1)+". Tafel ist also die richtige.");
				else if (item.getComparator().equals(">")) tipp.setText(item.getTarget()+" ist gr\u00f6\u00dfer als "+item.getCorrectAlternative()+". Die "+(i+1)+". Tafel ist also die richtige.");
				else if (item.getComparator().equals("<")) tipp.setText(item.getTarget()+" ist kleiner als "+item.getCorrectAlternative()+". Die "+(i+1)+". Tafel ist also die richtige.");
				// For a comparator other than the three signs, the tip text is left as it was, but
				// the correct answer is still marked and selected, so the next button then counts
				// it as correct.
				alternativeRadio[i].setIcon(new ImageIcon("icons/lightbulb.png"));
				selected=i;
			}
			else alternativeRadio[i].setIcon(EMPTY);
		}
	}

}
