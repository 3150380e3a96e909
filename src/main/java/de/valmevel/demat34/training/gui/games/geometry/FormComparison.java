/*
 * Runs a quiz screen in which the player picks, from a row of image buttons, the picture matching
 * a larger target picture, and each alternative may be shown rotated by 0, 90, 180 or 270 degrees.
 * initComponents builds the fixed layout once, and initItem(i) rebuilds the target and the
 * alternative row for each item of the block. Clicking an alternative marks it and stores its
 * index in selected. "Weiter" passes that index to checkResponse, which on a right answer disables
 * the controls and then either loads the next item or calls finish. After a second wrong try the
 * "Lösung" button appears, and displaySolution marks the correct alternative.
 */
package de.valmevel.demat34.training.gui.games.geometry;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.data.games.ShapeComparisonItem;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.tools.media.ImageTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Bildet ein Spiel, in dem Figuren miteinander verglichen werden müssen. Die Alternativen können dabei um
 * Vielfache von 90 Grad gedreht dargestellt werden.<br>
 * Die Größe der Bilder richtet sich nach der Anzahl der Alternativen.
 */
public class FormComparison extends AbstractGame {
   /**
    * Shows the target picture, and the solution picture once displaySolution has found one.
    */
   private JLabel target = new JLabel();

   /**
    * Rebuilt in initItem for every item, in the same order as the item's alternatives, so an index
    * here is also an index for item.getAlternative(j).
    */
   private JButton[] alternatives;

   /**
    * One label under each alternative button; its icon marks the current choice.
    */
   private JLabel[] alternativeRadio;

   private ActionListener[] actionListener;

   private JPanel buttonBar = new JPanel();

   private final JButton[] BUTTON = {new JButton("Lösung"), new JButton("Weiter")};

   private JPanel buttonPanel = new JPanel();

   /**
    * Index of the chosen alternative, or -1 while nothing is chosen for the current item.
    */
   private int selected = -1;

   private final ImageIcon SELECTED = new ImageIcon("icons/selected.png");

   private final ImageIcon EMPTY = new ImageIcon("icons/empty.png");

   public FormComparison(Callback callback, ItemBlock block) {
      super(callback, block);
      initComponents();
   }

   private void initComponents() {
      buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
      target.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
      target.setBackground(Color.white);
      target.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2));
      target.setPreferredSize(SizeManager.getDimension(200));
      title.setFont(Fonts.FONT[2]);
      title.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
      tipp.setFont(Fonts.FONT[1]);
      tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
      tipp.setPreferredSize(new Dimension(SizeManager.getSize(580), SizeManager.getSize(55)));
      // This local array only attaches the two bar listeners; the field of the same name is filled
      // per alternative in initItem.
      ActionListener[] actionListener = new ActionListener[2];
      actionListener[0] = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            displaySolution();
         }
      };
      actionListener[1] = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            checkResponse(selected);
         }
      };
      BUTTON[0].addActionListener(actionListener[0]);
      BUTTON[1].addActionListener(actionListener[1]);
      BUTTON[0].setFont(Fonts.FONT[1]);
      BUTTON[1].setFont(Fonts.FONT[1]);
      BUTTON[0].setBackground(ColorGenerator.next());
      BUTTON[1].setBackground(ColorGenerator.next());
      // The solution button stays hidden until a second wrong answer is given for the same item.
      BUTTON[0].setVisible(false);
      ButtonBarBuilder bar = new ButtonBarBuilder(buttonBar);
      bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
      bar.addGriddedButtons(BUTTON);

      // Erstelle Layout
      FormLayout layout = new FormLayout(
            SizeManager.getSize(7) + "px, pref, " + SizeManager.getSize(7)
                  + "px",
            SizeManager.getSize(10) + "px, "
                  + SizeManager.getSize(240) + "px, "
                  + SizeManager.getSize(8) + "px, "
                  + SizeManager.getSize(50) + "px, "
                  + SizeManager.getSize(8) + "px, "
                  + SizeManager.getSize(170) + "px, "
                  + SizeManager.getSize(8) + "px, "
                  + SizeManager.getSize(55) + "px, "
                  + SizeManager.getSize(8) + "px, "
                  + SizeManager.getSize(45) + "px, "
                  + SizeManager.getSize(5) + "px");

      PanelBuilder builder = new PanelBuilder(layout, game);
      builder.add(target, cc.xy(2, 2, "center, center"));
      builder.add(title, cc.xy(2, 4, "left, bottom"));
      builder.add(buttonPanel, cc.xy(2, 6, "center, top"));
      builder.add(tipp, cc.xy(2, 8));
      builder.add(bar.getPanel(), cc.xy(2, 10, "right, center"));
   }

   public void initItem(int i) {
      // Clears the previous item's choice, so that pressing "Weiter" right away gives the "nothing
      // chosen" hint.
      selected = -1;
      tipp.setText("");
      final ShapeComparisonItem item = (ShapeComparisonItem) block.getItem(i);
      // Shuffling happens before any alternative is read, so every index used later refers to the
      // order after this call.
      item.shuffle();
      title.setText(item.getQuestion());
      // The picture size shrinks as the number of alternatives n grows, using integer division:
      // with n = 3 it is 600/3 - 9 = 191 and the target is 382; with n = 4 it is 150 - 12 = 138
      // and the target is 276.
      int size = 600 / item.getAlternative().length - 3 * item.getAlternative().length;
      int targetSize = size * 2;
      ImageIcon targetIcon = ImageManager.getGameImageIcon(item.getTarget());
      targetIcon = ImageManager.getImageIcon(targetIcon.getImage(), targetSize, targetSize);
      target.setIcon(targetIcon);
      target.setPreferredSize(SizeManager.getDimension(targetSize));
      target.setHorizontalAlignment(SwingConstants.CENTER);
      // The panel is rebuilt from scratch, so the buttons of the previous item must be removed
      // first.
      buttonPanel.removeAll();
      alternatives = new JButton[item.getAlternative().length];
      alternativeRadio = new JLabel[item.getAlternative().length];
      actionListener = new ActionListener[item.getAlternative().length];
      String col = "";

      // Für Rotate-Funktion
      BufferedImage image = null;
      Random random = new Random();

      // Lade die Bilder und erstelle Radio-Button. 
      for (int j = 0; j < item.getAlternative().length; j++) {
         // The listener below needs a final copy of the index, because the loop variable j
         // changes.
         final int j1 = j;
         // Each alternative adds a gap column and a pref column, so alternative j lands in column
         // 2j + 2. With three alternatives the columns are gap, pref, gap, pref, gap, pref plus
         // the closing gap added after the loop.
         col += SizeManager.getSize(6) + "px, pref, ";
         image = (BufferedImage)
               ImageManager.getGameImageIcon(item.getAlternative(j), size, size).getImage();
         if (item.isRotate()) {
            // The angle is 0, 90, 180 or 270 with equal chance, and an angle of 0 skips rotation.
            int angle = 90 * random.nextInt(4);
            if (angle > 0) {
               image = ImageTools.rotate(image, angle);
            }
         }
         alternatives[j] = new JButton(new ImageIcon(image));
         alternatives[j].setBackground(ColorGenerator.next());
         alternatives[j].setPreferredSize(SizeManager.getDimension(size));
         alternativeRadio[j] = new JLabel();
         alternativeRadio[j].setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

         // Every click resets all labels to the empty icon and then marks only this one. Before
         // the first click the labels have no icon at all.
         actionListener[j] = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               for (int i = 0; i < alternativeRadio.length; i++) {
                  alternativeRadio[i].setIcon(EMPTY);
               }
               alternativeRadio[j1].setIcon(SELECTED);
               alternatives[j1].setSelected(true);
               selected = j1;
            }
         };
         alternatives[j].addActionListener(actionListener[j]);
      }
      col += SizeManager.getSize(6) + "px";
      // The buttons go in row 1 and the marker labels in row 3, with the growing gap between them.
      PanelBuilder builder = new PanelBuilder(new FormLayout(col, "pref, 3px:grow, pref"), buttonPanel);
      for (int j = 0; j < item.getAlternative().length; j++) {
         builder.add(alternatives[j], cc.xy(j * 2 + 2, 1));
         builder.add(alternativeRadio[j], cc.xy(j * 2 + 2, 3, "center, center"));
      }
      // Schaltflächen zurücksetzen
      BUTTON[0].setVisible(false);
      BUTTON[0].setEnabled(true);
      BUTTON[1].setEnabled(true);
   }

   /**
    * Überprüfe die aktuelle Antwort. Wird anhand des aktuell angewählten Bildes als richtig oder falsch
    * bestimmt, unabhängig von dessen Drehung.
    */
   private void checkResponse(int selected) {
      tipp.setText("");
      // A missing choice only shows a hint; it does not count as a try.
      if (selected < 0) {
         tipp.setText("Du hast noch nichts ausgewählt. Bitte suche die richtige Lösung aus und klicke den zugehörigen Knopf an. Klicke auf 'Weiter'.");
         return;
      } else {
         final ShapeComparisonItem item = (ShapeComparisonItem) block.getItem(counter);
         // The check runs later on the event thread, so the 300 ms sleep below blocks the
         // interface for that time.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               try {
                  // Alternatives are compared by their identifiers, so the random rotation has no
                  // effect on whether an answer is correct.
                  if (item.getAlternative(selected).equals(item.getCorrectAlternative())) {
                     // Only an answer that is right on the first try counts as solved. Once a
                     // wrong answer has set tried, a later right answer just moves on.
                     if (!item.isTried()) {
                        item.setSolution(true);
                        item.setTried(true);
                        incrementCounter();
                     }
                     // All inputs are disabled so nothing can be clicked during the pause before
                     // the next item.
                     for (int i = 0; i < alternatives.length; i++) {
                        alternatives[i].setEnabled(false);
                        alternativeRadio[i].setEnabled(false);
                     }
                     for (int i = 0; i < BUTTON.length; i++) {
                        BUTTON[i].setEnabled(false);
                     }
                     ring(true);
                     Thread.sleep(300);
                     // The counter advances only after the pause. When it reaches the number of
                     // items the block is finished; otherwise the next item is built and the panel
                     // is laid out again.
                     counter++;
                     if (counter == block.getItemList().size()) {
                        finish();
                     } else {
                        initItem(counter);
                        game.revalidate();
                     }
                     return;
                  } else {
                     ring(false);
                     tipp.setText("Das war noch nicht richtig.");
                     // The first wrong answer only sets tried, and a second wrong answer reveals
                     // the solution button.
                     if (item.isTried()) {
                        BUTTON[0].setVisible(true);
                     } else {
                        item.setTried(true);
                     }
                     item.setSolution(false);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         });

      }
   }

   /**
    * Zeige die Lösung an.
    */
   private void displaySolution() {
      ShapeComparisonItem item = (ShapeComparisonItem) block.getItem(counter);
      // The solution picture is replaced only when it is not the empty string, and a null picture
      // ends up in the catch below and leaves the target unchanged.
      try {
         if (!item.getSolutionImage().equals("")) {
            // This uses the same size formula as initItem, so the solution picture takes the
            // target's size.
            int size = 600 / item.getAlternative().length - 3 * item.getAlternative().length;
            int targetSize = size * 2;
            ImageIcon targetIcon = ImageManager.getGameImageIcon(item.getSolutionImage(), targetSize, targetSize);
            target.setIcon(targetIcon);
            target.setHorizontalAlignment(SwingConstants.CENTER);
            target.setPreferredSize(SizeManager.getDimension(targetSize));
            target.repaint();
         }
      } catch (NullPointerException e) {
         // Kein Lösungsbild vorhanden
      }
      // The correct alternative gets the light-bulb icon and becomes the selected index, so the
      // next "Weiter" accepts it. The hint numbers the alternatives from 1.
      for (int i = 0; i < alternatives.length; i++) {
         if (item.getAlternative(i).equals(item.getCorrectAlternative())) {
            tipp.setText("Die " + (i + 1) + ". Figur passt nicht.");
            alternativeRadio[i].setIcon(new ImageIcon("icons/lightbulb.png"));
            selected = (i);
         } else {
            alternativeRadio[i].setIcon(EMPTY);
         }
      }
   }
}
