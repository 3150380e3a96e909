/*
 * Runs a picture exercise: a target figure is shown at fixed size and the learner picks one of
 * several image buttons, each with a selection icon beneath it. initComponents lays out the
 * target, question, answer row, tipp and button bar once on the inherited game panel. initItem
 * shuffles the item's alternatives and rebuilds the answer row to match. checkResponse compares
 * the chosen alternative with the item's correct one, then either advances to the next item or
 * finishes, or gives a hint. The Lösung button, shown after a repeated wrong answer, marks the
 * correct alternative. The index in selected is only meaningful together with the current item's
 * alternatives and the buttons built from them.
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

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

//Die Figur mit Alternativen. Eine Alternative passt nicht.

public class ShapeComparison extends AbstractGame {

    /**
     * Shows the item's target figure, scaled to 240 by 240, inside a light gray 2px border.
     */
    private JLabel target = new JLabel();
    private JButton[] alternatives;
    private JLabel[] alternativeRadio;
    private ActionListener[] actionListener;
    private JPanel buttonBar = new JPanel();
    private final JButton[] BUTTON = { new JButton("Lösung"),
            new JButton("Weiter") };
    private JPanel buttonPanel = new JPanel();
    private int selected = -1;
    private final ImageIcon SELECTED = new ImageIcon("icons/selected.png");
    private final ImageIcon EMPTY = new ImageIcon("icons/empty.png");

    public ShapeComparison(Callback callback, ItemBlock block) {
        super(callback, block);
        initComponents();
    }

    private void initComponents() {

        buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
        target.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
        // This call replaces the domain background set just above, so the label's background ends
        // up light gray.
        target.setBackground(Color.LIGHT_GRAY);
        target.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2));
        target.setPreferredSize(SizeManager.getDimension(240));
        title.setFont(Fonts.FONT[2]);
        title.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
        tipp.setFont(Fonts.FONT[1]);
        tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
        tipp.setPreferredSize(new Dimension(SizeManager.getSize(580),
                SizeManager.getSize(55)));

        ActionListener solution = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                displaySolution();
            }
        };
        ActionListener next = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                checkResponse(selected);

            }
        };
        BUTTON[0].addActionListener(solution);
        BUTTON[1].addActionListener(next);
        BUTTON[0].setFont(Fonts.FONT[1]);
        BUTTON[1].setFont(Fonts.FONT[1]);
        BUTTON[0].setBackground(ColorGenerator.next());
        BUTTON[1].setBackground(ColorGenerator.next());
        BUTTON[0].setVisible(false);
        ButtonBarBuilder bar = new ButtonBarBuilder(buttonBar);
        bar.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
        bar.addGriddedButtons(BUTTON);

        // Three columns: a scaled 7px margin on each side of a pref-width content column. Rows 2,
        // 4, 6, 8 and 10 hold target, title, answer row, tipp and button bar, and the other rows
        // are spacing.
        FormLayout layout = new FormLayout(SizeManager.getSize(7) + "px, pref, "
                + SizeManager.getSize(7) + "px", SizeManager.getSize(10)
                + "px, " + SizeManager.getSize(240) + "px, "
                + SizeManager.getSize(8) + "px, " + SizeManager.getSize(50)
                + "px, " + SizeManager.getSize(8) + "px, "
                + SizeManager.getSize(170) + "px, " + SizeManager.getSize(8)
                + "px, " + SizeManager.getSize(55) + "px, "
                + SizeManager.getSize(8) + "px, " + SizeManager.getSize(45)
                + "px, " + SizeManager.getSize(5) + "px");

        PanelBuilder builder = new PanelBuilder(layout, game);

        builder.add(target, cc.xy(2, 2, "center, center"));
        builder.add(title, cc.xy(2, 4, "left, bottom"));
        builder.add(buttonPanel, cc.xy(2, 6, "center, top"));
        builder.add(tipp, cc.xy(2, 8));
        builder.add(bar.getPanel(), cc.xy(2, 10, "right, center"));

    }

    @Override
    public void initItem(int index) {
        selected = -1;
        tipp.setText("");
        ShapeComparisonItem item = (ShapeComparisonItem) block.getItem(index);
        // The alternatives are reordered on every load; buttons, the check and displaySolution all
        // read them by index through getAlternative, so they stay consistent.
        item.shuffle();
        title.setText(item.getQuestion());

        ImageIcon icon = ImageManager.getGameImageIcon(item.getTarget());
        icon = ImageManager.getImageIcon(icon.getImage(), 240, 240);
        target.setIcon(icon);
        buttonPanel.removeAll();

        alternatives = new JButton[item.getAlternative().length];
        alternativeRadio = new JLabel[item.getAlternative().length];
        actionListener = new ActionListener[item.getAlternative().length];
        String col = "";

        // Button size shrinks as the count grows, with integer division: 4 alternatives give 600/4
        // - 12 = 138, and 5 give 120 - 15 = 105. With no alternatives the division throws
        // ArithmeticException.
        int size = (600 / item.getAlternative().length)
                - (3 * item.getAlternative().length);
        for (int i = 0; i < item.getAlternative().length; i++) {
            final int j = i;
            // Each alternative adds a scaled 6px gap and a pref-width column, so button i sits in
            // column i*2+2.
            col += SizeManager.getSize(6) + "px, " + "pref, ";

            ImageIcon altIcon = ImageManager.getGameImageIcon(item
                    .getAlternative(i), size, size);
            alternatives[i] = new JButton(altIcon);
            alternatives[i].setBackground(ColorGenerator.next());
            alternatives[i].setPreferredSize(SizeManager.getDimension(size));
            alternativeRadio[i] = new JLabel();
            alternativeRadio[i].setBackground(Colors.BACKGROUND_DOMAIN[block
                    .getDomain()]);
            // Clears every icon label, marks the clicked one and records j as the selection
            // checked by Weiter.
            actionListener[i] = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    for (int m = 0; m < alternativeRadio.length; m++) {
                        alternativeRadio[m].setIcon(EMPTY);
                    }
                    alternativeRadio[j].setIcon(SELECTED);
                    alternatives[j].setSelected(true);
                    selected = j;
                }
            };
            alternatives[i].addActionListener(actionListener[i]);
        }

        col += SizeManager.getSize(6) + "px";

        PanelBuilder builder = new PanelBuilder(new FormLayout(col,
                "pref, 3px:grow, pref"), buttonPanel);
        for (int i = 0; i < item.getAlternative().length; i++) {
            builder.add(alternatives[i], cc.xy(i * 2 + 2, 1));
            builder.add(alternativeRadio[i], cc.xy(i * 2 + 2, 3, "center, center"));
        }

        BUTTON[0].setVisible(false);
        BUTTON[0].setEnabled(true);
        BUTTON[1].setEnabled(true);
    }

    private void checkResponse(final int index) {
        tipp.setText("");
        if (index < 0) {
            tipp.setText("Du hast noch nichts ausgewählt. Bitte suche die richtige Lösung aus "
                    + "und klicke den zugehörigen Knopf an. Klicke auf 'Weiter'.");
            return;
        }
        final ShapeComparisonItem item = (ShapeComparisonItem) block
                .getItem(counter);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {

                    // Right when the alternative at the chosen index equals the item's correct
                    // alternative; credit is given only if the item has not been tried before.
                    if (item.getAlternative(index)
                            .equals(item.getCorrectAlternative())) {
                        if (!item.isTried()) {
                            item.setSolution(true);
                            item.setTried(true);
                            incrementCounter();
                        }
                        for (int i = 0; i < alternatives.length; i++) {
                            alternatives[i].setEnabled(false);
                            alternativeRadio[i].setEnabled(false);
                        }

                        // Both bar buttons are disabled during the pause; initItem re-enables them
                        // for the next item.
                        for (int i = 0; i < BUTTON.length; i++) {
                            BUTTON[i].setEnabled(false);
                        }

                        ring(true);
                        Thread.sleep(300);

                        counter++;
                        // After advancing, reaching the item count ends the block through finish;
                        // otherwise the next item is loaded and the game panel is revalidated for
                        // the rebuilt buttons.
                        if (counter == block.getItemList().size()) { // No
                                                                     // more
                                                                     // items
                            finish();
                            return;
                        }
                        initItem(counter);
                        game.revalidate();
                    } else {
                        // The first wrong answer only marks the item tried; any later wrong answer
                        // on it reveals Lösung, and the item is recorded as unsolved either way.
                        ring(false);
                        tipp.setText("Das war noch nicht richtig.");
                        if (item.isTried())
                            BUTTON[0].setVisible(true);
                        else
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
     * Marks the correct alternative with a lightbulb and names its 1-based position in tipp, so
     * index 2 gives "Die 3. Figur passt nicht."; selecting it lets a following Weiter advance,
     * without credit.
     */
    private void displaySolution() {

        ShapeComparisonItem item = (ShapeComparisonItem) block.getItem(counter);
        for (int i = 0; i < alternatives.length; i++) {
            if (item.getAlternative(i).equals(item.getCorrectAlternative())) {
                tipp.setText("Die " + (i + 1) + ". Figur passt nicht.");
                alternativeRadio[i].setIcon(new ImageIcon("icons/lightbulb.png"));
                selected = i;
            } else {
                alternativeRadio[i].setIcon(EMPTY);
            }
        }
    }

}
