/*
 * Builds, for each item, a row of labels for a number sequence in which the gap positions become
 * integer text fields, followed by an eraser button. initItem(counter) rebuilds that row from
 * scratch. Both "Weiter" and Enter on the last gap run checkResponse, which first requires every
 * gap to be filled and then compares each field with the hidden number. On success it advances the
 * inherited counter or calls finish(); on failure it marks the wrong fields and, from the second
 * failure on, shows "Lösung", which fills every gap and shows the explanation. Only items solved
 * before any wrong attempt score.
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
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.arithmetics.SequenceItem;
import de.valmevel.tools.gui.documents.IntegerDocument;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Display a sequence of numbers with one or more integer holes 
 * that the user has to complete.
 */
public class SequenceCompletion extends AbstractGame{
  
  private final JButton[] BUTTON={
      new JButton("Lösung"),
      new JButton("Weiter"),
  };
  private ActionListener[] actionListener=new ActionListener[2];
  private JPanel buttonPanel=new JPanel();
  private JPanel sequencePanel=new JPanel();
  /**
   * Rebuilt by initItem with one component per sequence element: a JLabel, or a JTextField at a
   * gap position. checkResponse, displaySolution and reset find the fields through it.
   */
  private JComponent[] sequenceComponent;
  /**
   * The single eraser button, placed after the sequence and wired to reset.
   */
  private JButton[] controlButton={
      new JButton(ImageManager.getImageIcon("icons/razor.png",SizeManager.getSize(25),SizeManager.getSize(25))),
  };
  
  /**
   * ALERT (pale red) marks a field holding a wrong number, and BLUE marks a field left empty.
   */
  private final Color 
  ALERT=new Color(255,180,180),
  BLUE=new Color(200,200,255);
  
  public SequenceCompletion(Callback callback, ItemBlock block) {
    super(callback, block);
    initComponents();
  }

  private void initComponents(){
    title.setFont(Fonts.FONT[3]);
    title.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
    tipp.setFont(Fonts.FONT[1]);
    tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
    buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
    sequencePanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
    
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
    
    // the eraser button
    controlButton[0].addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent arg0) {
        reset();
      }
    });

    // Eight scaled rows: the title in row 2, the sequence centred in row 3, the hint spanning rows
    // 4 to 6 and the buttons in row 7.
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
    builder.add(title,         cc.xy(1,2,"left, bottom"));
    builder.add(sequencePanel, cc.xy(1,3,"center, center"));
    builder.add(tipp,          cc.xywh(1,4,1,3,"fill, fill"));
    builder.add(buttonPanel,   cc.xy(1,7,"right, bottom"));
  }
  
  public void initItem(int counter){
    final SequenceItem item=(SequenceItem)block.getItem(counter);
    
    title.setText(item.getQuestion());
    tipp.setText("");
    // The panel is emptied and hidden while it is rebuilt, and shown again once every component is
    // added.
    sequencePanel.removeAll();
    sequencePanel.setVisible(false);
    final int[] sequence=item.getSequence();
    final int[] gap=item.getGap();
    
    sequenceComponent=new JComponent[sequence.length];
    // A single FormLayout column group. It is filled with the odd column indexes 1, 3, …, 2n+1 so
    // that those columns share one width.
    int[][] bounded=new int[1][sequence.length+1];
    String columns="";
    int fontsize=3;
    // && binds before ||, so font 4 is used when the first and last values are both below 100, or
    // when there are at most five values. For example, {120, 130, 140, 150, 160, 170} gets font 3
    // and {3, 6, 9, 12, 15, 18} gets font 4.
    if(sequence[0]<100 && sequence[sequence.length-1]<100 || sequence.length<=5)
      fontsize=4;
    else
      fontsize=3;
    for(int i=0;i<sequence.length;i++){
      sequenceComponent[i]=new JLabel(sequence[i]+"");
      sequenceComponent[i].setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
      sequenceComponent[i].setFont(Fonts.FONT[fontsize]);
      ((JLabel)sequenceComponent[i]).setHorizontalTextPosition(SwingConstants.CENTER);
      // Each element adds a pref column and a 5 px spacer, so element i sits in column 2i+1. For
      // four elements the values go in columns 1, 3, 5 and 7, and column 9 (the 20 px one) takes
      // the eraser.
      columns+="pref, "+SizeManager.getSize(5)+"px, ";
      bounded[0][i]=i*2+1;
    }
    bounded[0][sequence.length]=sequence.length*2+1;
    columns+=SizeManager.getSize(20)+"px, pref";
    // replace the gaps by text fields; Enter jumps to the next gap or checks the answer
    for(int i=0; i< gap.length; i++){
      final int position=i;
      // Entries of gap are positions in sequence, and each one replaces the label at that position
      // with a text field.
      sequenceComponent[gap[i]]=new JTextField();
      if(i==0){
        final int j=gap[0];
        // Focus is requested later on the event queue, so the field has already been added to the
        // panel below when it asks.
        SwingUtilities.invokeLater(new Runnable(){
          public void run() {
            sequenceComponent[j].requestFocus();
          }
        });// invokeLater
      }
      // The column width and the IntegerDocument both get the digit count of the hidden number;
      // for example, 125 gives 3.
      sequenceComponent[gap[i]].setBackground(ColorGenerator.next());
      sequenceComponent[gap[i]].setFont(Fonts.FONT[fontsize]);
      ((JTextField)sequenceComponent[gap[i]]).setColumns((sequence[gap[i]]+"").length());
      ((JTextField)sequenceComponent[gap[i]]).setDocument(new IntegerDocument(((JTextField)sequenceComponent[gap[i]]),(sequence[gap[i]]+"").length()));
      ((JTextField)sequenceComponent[gap[i]]).setHorizontalAlignment(SwingConstants.CENTER);
      ((JTextField)sequenceComponent[gap[i]]).addActionListener(
          new ActionListener(){
            // Enter moves focus to the next gap in gap order; on the last gap it checks the whole
            // answer.
            public void actionPerformed(ActionEvent arg0) {
              if(position<gap.length-1)
                sequenceComponent[item.getGap(position+1)].requestFocus();
              else
                checkResponse();
            }}
      );// end Actionlistener
    }// end for each gap
    FormLayout layout=new FormLayout(columns,"pref");
    layout.setColumnGroups(bounded);
    PanelBuilder builder=new PanelBuilder(layout,sequencePanel);

    for(int i=0;i<sequenceComponent.length;i++)
      builder.add(sequenceComponent[i],cc.xy(i*2+1, 1,"center, center"));
    builder.add(controlButton[0], cc.xy(sequenceComponent.length*2+1,1));
    sequencePanel.setVisible(true);
    BUTTON[0].setVisible(false);
    BUTTON[0].setEnabled(true);
    BUTTON[1].setEnabled(true);
  }


  

  private void checkResponse() {
    final SequenceItem item=(SequenceItem)block.getItem(counter);
    
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){try{
        // Every empty gap turns BLUE before the hint, so all missing fields show at once. Tried
        // and scoring are left unchanged.
        boolean complete=true;
        // check if all fields are filled
        for(int i=0;i<item.getGap().length;i++){
          if(((JTextField)sequenceComponent[item.getGap(i)]).getText().length()==0){
            complete=false;
            sequenceComponent[item.getGap(i)].setBackground(BLUE);
          }
        }// end for each gap

        if(!complete)
          tipp.setText("Bitte fülle erst alle leeren Felder aus.");
        else{
          boolean solved=true;
          for(int i=0;i<sequenceComponent.length;i++){
            // Labels hold the given values, so only fields are compared, as strings: a field must
            // contain exactly the decimal digits of the hidden number.
            if(sequenceComponent[i] instanceof JTextField){
              // compare to right solution 
              String content=((JTextField)sequenceComponent[i]).getText();
              if(!content.equals(item.getSequence(i)+"")){
                solved=false;
                sequenceComponent[i].setBackground(ALERT);
              }
            }// end if component is a JTextfield
          }// end for each item
          if(solved){
            // After any failure isTried is already true, so only a first-try success scores.
            if(!item.isTried()){
              item.setSolution(true);
              item.setTried(true);
              incrementCounter();
            }
            for(int i=0;i<BUTTON.length;i++)
              BUTTON[i].setEnabled(false);
            ring(true);
            // Pauses 300 ms after ring(true) before the row is rebuilt or finish() runs.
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
            tipp.setText("Das war noch nicht ganz richtig. Bitte versuche es noch einmal.");
            // The first failure only sets tried; later failures reveal "Lösung".
            if(item.isTried())
              BUTTON[0].setVisible(true);
            else
              item.setTried(true);
            ring(false);
            item.setTried(true);
            item.setSolution(false);
          }
        }
      }catch (Exception e){
        e.printStackTrace();
      }
      }// end run()
    });// end
  }

  
  /**
   * Tried and solution stay unchanged, so a following "Weiter" advances this item without scoring.
   */
  private void displaySolution(){
    SequenceItem item=(SequenceItem)block.getItem(counter);
    tipp.setText(item.getExplanation());
    // fill every JTextField with the corresponding sequence element
    for(int i=0;i<item.getGap().length;i++)
      ((JTextField)sequenceComponent[item.getGap(i)]).setText(item.getSequence(item.getGap(i))+"");
  }
  
  
  /**
   * Clears every gap field and focuses the first one in sequence order. Does nothing while no item
   * has been built.
   */
  private void reset(){
    if(sequenceComponent!=null){
      boolean setFocus=true;
      for(int i=0;i<sequenceComponent.length;i++){
        if(sequenceComponent[i] instanceof JTextField){
          ((JTextField)sequenceComponent[i]).setText("");
          if(setFocus){
            sequenceComponent[i].requestFocus();
            setFocus=false;
          }
        }
      }
    }
  }
}
