/*
 * Runs a drawing exercise in which the player draws the mirror image of a given figure across an
 * axis on a CoordinateLabel grid. initComponents builds the layout and the buttons once, and
 * initItem loads each item's grid, figure and axis into the label. "Weiter" calls checkResponse,
 * which relies on the label's isSolution, and it uses the same flow as the other geometry games:
 * only a right answer on the first try counts, a second wrong answer reveals "Lösung", and a right
 * answer moves to the next item or finishes. The eraser button calls the label's erase.
 */
package de.valmevel.demat34.training.gui.games.geometry;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.gui.swing.CoordinateLabel;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.geometry.MirrorPaintingItem;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Spiel, in dem zu einer Figur die an einer Achse gespiegelte Figur in ein Gitter eingezeichnet werden muss.
 */
public class MirrorPainting extends AbstractGame {
   // Layout
   private CoordinateLabel coordinateLabel;

   /**
    * Holds the two gridded buttons built by the ButtonBarBuilder.
    */
   private JPanel buttonPanel = new JPanel();

   private final JButton[] BUTTON = {new JButton("Lösung"), new JButton("Weiter")};

   /**
    * The eraser icon is scaled to 55 units, which matches the width of the eraser column in the
    * layout.
    */
   private final JButton ERASER =
         new JButton(ImageManager.getImageIcon("icons/razor.png",
               SizeManager.getSize(55), SizeManager.getSize(55)));

   public MirrorPainting(Callback callback, ItemBlock block) {
      super(callback, block);
      initComponents();
   }

   private void initComponents() {
      Point[] point = {new Point(0, 0), new Point(1, 0)};
      coordinateLabel = new CoordinateLabel(CoordinateLabel.VERTICAL, 10, point, SizeManager.getSize(1));
      buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
      // Setzte die ActionListener
      ActionListener[] actionListener = new ActionListener[2];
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
      tipp.setFont(Fonts.FONT[1]);
      tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
      BUTTON[0].addActionListener(actionListener[0]);
      BUTTON[1].addActionListener(actionListener[1]);
      BUTTON[0].setFont(Fonts.FONT[1]);
      BUTTON[1].setFont(Fonts.FONT[1]);

      BUTTON[0].setBackground(ColorGenerator.next());
      BUTTON[1].setBackground(ColorGenerator.next());

      ButtonBarBuilder bar = new ButtonBarBuilder(buttonPanel);
      bar.addGriddedButtons(BUTTON);
      ERASER.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            coordinateLabel.erase();
            coordinateLabel.erase();
         }
      });

      coordinateLabel.setBackground(Color.red);
      title.setFont(Fonts.FONT[3]);
      title.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

      // Erstelle layout
      FormLayout layout = new FormLayout(
            SizeManager.getSize(20) + "px, "
                  + SizeManager.getSize(430) + "px, "
                  + SizeManager.getSize(20) + "px, "
                  + SizeManager.getSize(120) + "px, "
                  + SizeManager.getSize(10) + "px",
            SizeManager.getSize(4) + "px, "
                  + SizeManager.getSize(40) + "px, "
                  + SizeManager.getSize(4) + "px, "
                  + SizeManager.getSize(430) + "px, "
                  + SizeManager.getSize(4) + "px,"
                  + SizeManager.getSize(75) + "px,"
                  + SizeManager.getSize(4) + "px,"
                  + SizeManager.getSize(40) + "px");
      // Column 2 holds the grid and column 4 holds the eraser. The title, the hint and the buttons
      // span columns 2 to 4, in rows 2, 6 and 8, and the grid sits in row 4.
      PanelBuilder builder = new PanelBuilder(layout, game);
      builder.add(title, cc.xyw(2, 2, 3, "left, center"));
      builder.add(coordinateLabel, cc.xy(2, 4, "fill, fill"));
      builder.add(ERASER, cc.xy(4, 4, "left, top"));
      builder.add(tipp, cc.xyw(2, 6, 3, "fill, fill"));
      builder.add(buttonPanel, cc.xyw(2, 8, 3, "right, center"));
   }

   public void initItem(int i) {
      // The label is reset before the item's grid, figure and axis are applied. The buttons are
      // restored because checkResponse disables them after a right answer and may have shown the
      // solution button.
      MirrorPaintingItem item = (MirrorPaintingItem) block.getItem(i);
      title.setText(item.getQuestion());
      tipp.setText("");
      coordinateLabel.reset();
      coordinateLabel.setGrid(item.getGrid());
      coordinateLabel.setFigure(item.getPoint());
      coordinateLabel.setLine(item.getAxis());
      BUTTON[0].setVisible(false);
      BUTTON[0].setEnabled(true);
      BUTTON[1].setEnabled(true);
   }

   /**
    * Check the given response.
    */
   private void checkResponse() {
      // The item is read from the current counter value before the check is queued, so it refers
      // to the item that was on screen when "Weiter" was pressed.
      final MirrorPaintingItem item = (MirrorPaintingItem) block.getItem(counter);
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            try {
               tipp.setText("");
               // An empty drawing only shows a hint and returns, so it neither counts as a try nor
               // reveals the solution.
               if (coordinateLabel.getPointListSize() == 0) {
                  tipp.setText("Du hast keine Spiegelfigur eingezeichnet. Zum Zeichnen einer Linie musst Du jeweils den Anfangs- und danach den Endpunkt anklicken. Die Linien kannst Du mit dem Radiergummi wieder löschen.");
                  return;
               }
               if (coordinateLabel.isSolution()) {
                  // The solution and the tried flag are set and the counter is incremented only
                  // when no earlier wrong answer exists for this item.
                  if (!item.isTried()) {
                     item.setSolution(true);
                     item.setTried(true);
                     incrementCounter();
                  }
                  // Only the two buttons are disabled during the 300 ms pause on the event thread,
                  // so the grid and the eraser stay usable.
                  for (int i = 0; i < BUTTON.length; i++) {
                     BUTTON[i].setEnabled(false);
                  }
                  ring(true);
                  Thread.sleep(300);
                  // When the advanced counter equals the number of items the block ends; otherwise
                  // the next item is loaded and the panel is laid out again.
                  counter++;
                  if (counter == block.getItemList().size()) {
                     finish();
                  } else {
                     initItem(counter);
                     game.revalidate();
                  }
                  return;

               } else {
                  // The first wrong answer only sets tried, and any later wrong answer shows the
                  // solution button.
                  if (item.isTried()) {
                     BUTTON[0].setVisible(true);
                  } else {
                     item.setTried(true);
                  }
                  ring(false);
                  tipp.setText("Die Spiegelfigur stimmt noch nicht ganz.");
                  item.setSolution(false);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Show the solution.
    */
   private void displaySolution() {
      // The hint reports how many lines the solution has, using the label's getSolutionSize, and
      // then the label draws the solution itself.
      tipp.setText("Die Figur besteht aus insgesamt " + coordinateLabel.getSolutionSize() + " Linien.");
      coordinateLabel.displaySolution();
   }
}
