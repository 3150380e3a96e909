/*
 * Runs one arithmetic exercise per item of the block on a ScalePanel, whose entered number is
 * compared with the item's target. The constructor builds the layout once, and initItem(counter)
 * then loads each item into the same components. "Weiter" queues checkResponse on the event
 * thread. On a correct answer it moves the inherited counter to the next item or calls finish();
 * otherwise it gives a hint and reopens input. A point is counted only when an item is solved
 * before any wrong attempt.
 */
package de.valmevel.demat34.training.gui.games.arithmetics;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.interfaces.GameInterface;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.arithmetics.ScaleItem;
import de.valmevel.demat34.training.gui.misc.ScalePanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Scale extends AbstractGame implements GameInterface{

  /**
   * Index 0 shows the solution and is hidden per item; index 1 checks the answer.
   */
  private final JButton[] BUTTON={
      new JButton("Lösung"),
      new JButton("Weiter"),
  };
  private ActionListener[] actionListener=new ActionListener[2];
  private JPanel buttonPanel=new JPanel();
  private JPanel controlPanel=new JPanel();
  private ScalePanel scalePanel=new ScalePanel(this);

  public Scale(Callback callback, ItemBlock block) {
    super(callback, block);
    initComponents(); 
  }

  private void initComponents(){
    title.setFont(Fonts.FONT[3]);
    title.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
    tipp.setFont(Fonts.FONT[1]);
    tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
    buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
    controlPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
    
    // Opaque pale yellow (full red and green, 70 % blue) sets the scale area apart from the domain
    // background.
    scalePanel.setBackground(new Color(1f,1f,0.7f,1f));
    scalePanel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,SizeManager.getSize(1)));
    
    actionListener[0]=new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        displaySolution();
      }
    };
    actionListener[1]=new ActionListener() {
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

    ButtonBarBuilder bar=new ButtonBarBuilder(buttonPanel);
    bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
    bar.addGriddedButtons(BUTTON);

    // One scaled column and eight scaled rows: 10 px margins in rows 1 and 8, the title in row 2,
    // the scale in row 3, the hint in row 6 and the buttons in row 7, while rows 4 and 5 stay
    // empty.
    FormLayout layout = new FormLayout(SizeManager.getSize(570)+"px",
        SizeManager.getSize(10)+"px, "+
        SizeManager.getSize(150)+"px, "+
        SizeManager.getSize(150)+"px, "+
        SizeManager.getSize(60)+"px, "+
        SizeManager.getSize(20)+"px, "+
        SizeManager.getSize(60)+"px, "+
        SizeManager.getSize(100)+"px, "+
        SizeManager.getSize(10)+"px");
    PanelBuilder builder=new PanelBuilder(layout,game);
    builder.setDefaultDialogBorder();
    builder.add(title,         cc.xy(1, 2,"left, bottom"));
    builder.add(scalePanel,    cc.xy(1, 3,"fill, fill"));
    // controlPanel goes into the same cell as scalePanel and is centred on top of it.
    builder.add(controlPanel,  cc.xy(1, 3,"center, center"));
    builder.add(tipp,          cc.xy(1,6,"fill, fill"));
    builder.add(buttonPanel,   cc.xy(1, 7,"right, bottom"));
  }
  
  public void initItem(int counter){
    final ScaleItem item=(ScaleItem)block.getItem(counter);
    // Turns input back on after checkResponse switched it off, so each new item accepts answers.
    scalePanel.setListen(true);
    
    try{
      title.setText(item.getQuestion());
    }
    catch(NullPointerException e){
      title.setText("");
    }
    tipp.setText("");
    scalePanel.setItem(item);
    BUTTON[0].setVisible(false);
    BUTTON[0].setEnabled(true);
    BUTTON[1].setEnabled(true);
  }


  

  public void checkResponse() {
    final ScaleItem item=(ScaleItem)block.getItem(counter);
    // Input stays off during the check; each path that keeps this item open turns it back on, and
    // the correct path does so through initItem unless finish() runs.
    scalePanel.setListen(false);
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){try{
        
        // haben sie alle felder ausgefüllt?
        if(scalePanel.getSolutionText().length()==0){
          tipp.setText("Bitte fülle erst das leere Feld aus.");
        scalePanel.setListen(true);
          return;
        }
        
        if(scalePanel.getSolution()==(item.getTarget())){
          // After any wrong attempt isTried is already true, so a later correct answer advances
          // without scoring.
          if(!item.isTried()){
            item.setSolution(true);
            item.setTried(true);
            incrementCounter();
          }
          for(int i=0;i<BUTTON.length;i++)
            BUTTON[i].setEnabled(false);
          ring(true);
          // Pauses 300 ms after ring(true) before the next item replaces this one.
          Thread.sleep(300L);
          // it's the last question, shall we?
          counter++;
          if(counter==block.getItemList().size())
            finish();
          else{
            initItem(counter);
            game.revalidate();
          }
        }
        else{
          scalePanel.setAlert();
          tipp.setText("Die Antwort "+scalePanel.getSolution()+" war noch nicht ganz richtig. Bitte versuche es noch einmal.");
          // The first wrong answer only marks the item tried; from the second wrong answer on, the
          // solution button is shown.
          if(item.isTried())
            BUTTON[0].setVisible(true);
          else
            item.setTried(true);
          ring(false);
          item.setTried(true);
          item.setSolution(false);
          scalePanel.setListen(true);
        }
        
      }catch (Exception e){
        e.printStackTrace();
      }
      }// end run()
    });// end invoke laterings
  }

  /**
   * Displays the correct solution for the item at runtime.
   */
  private void displaySolution(){
    scalePanel.setSolution(""+((ScaleItem)block.getItem(counter)).getTarget());
    tipp.setText("Die richtige Zahl lautet "+((ScaleItem)block.getItem(counter)).getTarget()+".");
  }
}
