/*
 * A Swing exercise panel for one multiplication item at a time: it shows factor1 · factor2 = with
 * one input field per digit of the product, and below that a grid of single-cell scratch fields.
 * initComponents builds the fixed outer layout once. initItem rebuilds the task row and grid for
 * each item. The arrow keys and the direction buttons move focus through both areas using the
 * shared x/y cursor, and each focus listener keeps that cursor in step. checkResponse joins the
 * digit fields into one number and compares it with the product. On a match it moves counter
 * forward and either loads the next item or calls finish().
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
import de.valmevel.demat34.training.data.arithmetics.MultiplicationItem;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class Multiplication extends AbstractGame {

    /**
     * Direction buttons in the order up, left, down, right, plus an eraser; the index of each
     * button matches the slot in the listener array built in initComponents, so index 4 clears the
     * scratch grid.
     */
    private final JButton[] NAV = {new JButton(ImageManager.getImageIcon("icons/go-up.png", 25, 25)),
        new JButton(ImageManager.getImageIcon("icons/go-left.png", 25, 25)),
        new JButton(ImageManager.getImageIcon("icons/go-down.png", 25, 25)),
        new JButton(ImageManager.getImageIcon("icons/go-right.png", 25, 25)), new JButton(ImageManager.getImageIcon("icons/razor.png", 25, 25))};
    /**
     * The product's input fields, left to right; refilled by initItem, so its size always equals
     * the number of digits in the current product.
     */
    private final ArrayList<JTextField> inputList = new ArrayList<JTextField>(10);
    /**
     * Clears only the product's input fields; the scratch grid is cleared by NAV[4].
     */
    private final JButton ERASER = new JButton(ImageManager.getImageIcon("icons/razor.png", 20, 20));
    /**
     * One cell per symbol of the task row: the factor1 digits, "·", the factor2 digits, "=", then
     * one text field per product digit. For 12·3=36 this gives seven cells, with the labels at
     * indices 0–4 and text fields at 5 and 6.
     */
    private JComponent[] task;
    /**
     * Indexed [column][row]; column k+1 of the grid sits directly under task cell k.
     */
    private JTextField[][] abacus; // abacus x y array

    /**
     * Index 0 shows the solution and stays hidden until a repeated wrong answer; index 1 checks
     * the answer.
     */
    private final JButton[] BUTTON = {new JButton("Lösung"), new JButton("Weiter")};
    private ActionListener[] actionListener = new ActionListener[2];
    private JPanel buttonPanel = new JPanel();
    private JPanel controllPanel = new JPanel();
    private JPanel taskPanel = new JPanel();
    private final Color ALERT = new Color(255, 180, 180);
    private final Color BLUE = new Color(200, 200, 255);
    private final Color GREEN = new Color(200, 255, 200);
    //control variable
    private int x = 0;
    /**
     * Focus cursor: y == -1 means x is an index into task; y >= 0 means x and y index abacus.
     */
    private int y = 0;

    public Multiplication(Callback callback, ItemBlock block) {
        super(callback, block);

        initComponents();
    }

    /**
     * Scans every item and keeps the factors of the first item with a strictly larger product than
     * all earlier ones; the values stay in this method's locals.
     */
    private void findBiggest() {
        int result = 0;
        int factor1 = 0;
        int factor2 = 0;
        for (int i = 0; i < block.getItemList().size(); i++) {
            MultiplicationItem item = (MultiplicationItem) block.getItem(i);
            if ((item.getFactor1() * item.getFactor2()) > result) {
                result = (item.getFactor1() * item.getFactor2());
                factor1 = item.getFactor1();
                factor2 = item.getFactor2();
            }
        }
    }

    /**
     * Runs once from the constructor; only taskPanel's contents are replaced later, in initItem.
     */
    private void initComponents() {
        title.setFont(Fonts.FONT[3]);
        title.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
        tipp.setFont(Fonts.FONT[1]);
        tipp.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
        buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);
        controllPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

        taskPanel.setBackground(Colors.BACKGROUND_DOMAIN[block.getDomain()]);

        // Sized to NAV so that the loop below can pair each button with its listener by index.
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
        for (int i = 0; i < NAV.length; i++) {
            NAV[i].addActionListener(action[i]);
        }

        ActionMap am = game.getActionMap();
        // WHEN_IN_FOCUSED_WINDOW lets the arrow keys navigate even while a text field inside the
        // panel has focus.
        InputMap im = game.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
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

        // A 3×3 cross: up at the top, down at the bottom, left and right at the sides, and the
        // eraser in the centre.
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

        // Rows: spacer, title, task plus controls, spacer, hint text, buttons, spacer; pixel
        // heights are scaled through SizeManager.
        FormLayout layout = new FormLayout("pref:grow, 3dlu, pref",
                SizeManager.getSize(10) + "px, "
                + SizeManager.getSize(70) + "px, "
                + SizeManager.getSize(270) + "px, "
                + SizeManager.getSize(10) + "px,"
                + SizeManager.getSize(160) + "px, "
                + SizeManager.getSize(60) + "px, " + SizeManager.getSize(10) + "px");
        PanelBuilder builder = new PanelBuilder(layout, game);
        builder.setDefaultDialogBorder();
        builder.add(title, cc.xyw(1, 2, 3, "left, bottom"));
        builder.add(taskPanel, cc.xy(1, 3, "center, bottom"));
        builder.add(controllPanel, cc.xy(3, 3, "center, bottom"));
        builder.add(tipp, cc.xyw(1, 5, 3, "fill, fill"));
        builder.add(buttonPanel, cc.xyw(1, 6, 3, "right, bottom"));

    }

    @Override
    public void initItem(int index) {
        inputList.clear();
        x = 0;
        y = 0;
        final MultiplicationItem item = (MultiplicationItem) block.getItem(index);
        title.setText(item.getQuestion());

        taskPanel.removeAll();
        final int resultLength, factor1Length, factor2Length, numberOfItems;
        final String resultText, factor1Text;
        int result = item.getFactor1() * item.getFactor2();
        resultText = String.valueOf(result);
        factor1Text = String.valueOf(item.getFactor1());
        final String factor2Text = String.valueOf(item.getFactor2());
        resultLength = resultText.length();
        factor1Length = factor1Text.length();
        factor2Length = factor2Text.length();
        // The two extra cells hold "·" and "=".
        numberOfItems = resultLength + factor1Length + factor2Length + 2;
        // Column spec: a leading 25px column, then one 25px column and a 0px gap for each task
        // cell, then two pref columns; the last of these holds the eraser.
        String col = SizeManager.getSize(25) + "px, 0px, ";
        // A single column group of columns 1, 3, …, 2n-1, so these columns all share one width.
        int[][] bounded = new int[1][numberOfItems];
        task = new JComponent[numberOfItems];
        for (int i = 0; i < numberOfItems; i++) {
            col += SizeManager.getSize(25) + "px, 0px, ";
            task[i] = new JLabel();
            task[i].setFont(Fonts.FONT[2]);
            ((JLabel) task[i]).setHorizontalTextPosition(SwingConstants.CENTER);
            bounded[0][i] = (i * 2) + 1;
        }
        col += "pref, 0px, pref";

        ((JLabel) task[factor1Text.length()]).setText("·");
        ((JLabel) task[factor1Text.length()]).setHorizontalAlignment(SwingConstants.CENTER);
        ((JLabel) task[factor1Text.length() + factor2Text.length() + 1]).setText("=");
        ((JLabel) task[factor1Text.length() + factor2Text.length() + 1]).setHorizontalAlignment(SwingConstants.CENTER);

        for (int i = 0; i < factor1Length; i++) {
            ((JLabel) task[i]).setText(String.valueOf(factor1Text.charAt(i)));
            ((JLabel) task[i]).setHorizontalAlignment(SwingConstants.CENTER);
        }
        for (int i = 0; i < factor2Length; i++) {
            ((JLabel) task[i + factor1Length + 1]).setText(String.valueOf(factor2Text.charAt(i)));
            ((JLabel) task[i + factor1Length + 1]).setHorizontalAlignment(SwingConstants.CENTER);
        }

        // The last resultLength cells, which were created as labels above, are replaced with input
        // fields.
        for (int i = numberOfItems - resultLength; i < numberOfItems; i++) {
            final int fieldIndex = i;
            task[i] = new JTextField();
            ((JTextField) task[i]).setDocument(new IntegerDocument((JTextField) task[i], 1));
            inputList.add((JTextField) task[i]);
            ((JTextField) task[i]).setHorizontalAlignment(SwingConstants.CENTER);
            task[i].setFont(Fonts.FONT[2]);
            task[i].setBackground(BLUE);
            task[i].addFocusListener(new FocusListener() {
                @Override
                public void focusLost(FocusEvent e) {
                }

                @Override
                public void focusGained(FocusEvent e) {
                    // Moves the cursor onto this field. selectAll is deferred until the current
                    // focus event has been processed.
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

        // Pressing Enter moves focus one field to the left; only in the leftmost product field
        // does it run the check.
        for (int i = 0; i < inputList.size(); i++) {
            final int listIndex = i;
            inputList.get(i).addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    if (listIndex > 0) {
                        left();
                    } else {
                        checkResponse();
                    }
                }
            });
        }

        // Focus is requested on each input field in turn, so the last request goes to the
        // rightmost product digit.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < task.length; i++) {
                        if (task[i] instanceof JTextField) {
                            task[i].requestFocus();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Row spec: 25px for the task row, a 15px gap, then one 25px row and a 0px gap for each
        // grid row, and a closing 0px row; grid row j lands in layout row 2j+3.
        String row = SizeManager.getSize(25) + "px, 15px, ";
        for (int i = 0; i < factor2Text.length() + 5; i++) {
            row += SizeManager.getSize(25) + "px, 0px, ";
        }

        row += "0px";
        // The grid has factor1 digits + factor2 digits + 3 columns and factor2 digits + 5 rows;
        // 12·3 gives 6 columns by 6 rows.
        abacus = new JTextField[factor1Text.length() + factor2Text.length() + 3][factor2Text.length() + 5]; // abacus x y array
        for (int i = 0; i < abacus.length; i++) {
            for (int j = 0; j < abacus[i].length; j++) {
                abacus[i][j] = new JTextField();
                abacus[i][j].setDocument(new IntegerDocument(abacus[i][j], 1));
                abacus[i][j].setFont(Fonts.FONT[1]);
                abacus[i][j].setHorizontalAlignment(SwingConstants.CENTER);
                abacus[i][j].setColumns(1);
                final int focusRow = i;
                final int focusCol = j;
                // Enter in a scratch cell passes focus to the next component in the traversal
                // order.
                abacus[i][j].addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                    }
                });
                abacus[i][j].addFocusListener(new FocusListener() {
                    @Override
                    public void focusGained(FocusEvent fe) {
                        // Keeps the cursor on the cell that was clicked or tabbed into, so the
                        // arrow keys continue from there.
                        x = focusRow;
                        y = focusCol;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                abacus[focusRow][focusCol].grabFocus();
                                abacus[focusRow][focusCol].selectAll();
                            }
                        });
                    }

                    @Override
                    public void focusLost(FocusEvent fe) {
                    }
                });
            }
        }

        FormLayout layout = new FormLayout(col, row);
        layout.setColumnGroups(bounded);
        PanelBuilder taskbuilder = new PanelBuilder(layout
                , taskPanel);
        for (int i = 0; i < task.length; i++) {
            // Task cell i goes into column 2i+3, skipping the gap columns; the grid starts in
            // column 1, so it begins one cell to the left of the task row.
            taskbuilder.add(task[i], cc.xy(i * 2 + 3, 1, "fill, fill"));
        }
        taskbuilder.add(ERASER, cc.xy(task.length * 2 + 5, 1, "center, center"));
        for (int i = 0; i < abacus.length; i++) {
            for (int j = 0; j < abacus[i].length; j++) {
                taskbuilder.add(abacus[i][j], cc.xy(i * 2 + 1, j * 2 + 3, "fill, fill"));
            }
        }

        // Both buttons are re-enabled because a correct answer disables them; the solution button
        // stays hidden until a repeated miss.
        BUTTON[0].setVisible(false);
        BUTTON[0].setEnabled(true);
        BUTTON[1].setEnabled(true);
        tipp.setText("");

        // Hiding and showing the panel around a repaint forces the rebuilt contents onto the
        // screen.
        taskPanel.setVisible(false);
        game.repaint();
        taskPanel.setVisible(true);
    }

    /**
     * Reads the item at counter and runs the whole check later on the event thread.
     */
    private void checkResponse() {
        final MultiplicationItem item = (MultiplicationItem) block.getItem(counter);

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    int solCounter = 0;
                    boolean sol = true;
                    int r = item.getFactor1() * item.getFactor2();
                    String resultString = String.valueOf(r);

                    int resultLength = resultString.length();
                    String resu = "";
                    // Every empty field turns red and every filled field resets to blue; the
                    // filled digits are joined left to right into resu.
                    for (int i = 0; i < resultLength; i++) {
                        inputList.get(i).setBackground(BLUE);
                        resu += inputList.get(i).getText().trim();
                        if (inputList.get(i).getText().trim().length() == 0) {
                            inputList.get(i).setBackground(ALERT);
                        } else {
                            solCounter++;
                        }
                    }

                    // The hint and focus jump happen only when every field is empty; partly filled
                    // input goes on to the comparison.
                    if (solCounter == 0) { // Noch nichts eingetragen
                        tipp.setText("Bitte fülle erst alle roten Lösungsfelder aus.");
                        for (int i = 0; i < inputList.size(); i++) {
                            if (inputList.get(i).getText().length() == 0) {
                                inputList.get(i).requestFocus();
                                return;
                            }
                        }

                    } else {
                        // If the parse fails, s stays -1 and is compared with the product in that
                        // state.
                        int s = -1;
                        try {
                            s = Integer.parseInt(resu.trim());
                        } catch (Exception e) {
                        }
                        sol = (s == r);

                        //SOLUTION
                        if (sol) {
                            // The score goes up only when the first attempt is correct; any
                            // earlier miss has already set tried.
                            if (!item.isTried()) {
                                item.setSolution(true);
                                item.setTried(true);
                                incrementCounter();
                            }
                            // Both buttons are disabled during the pause, so the item cannot be
                            // checked twice.
                            for (int i = 0; i < BUTTON.length; i++) {
                                BUTTON[i].setEnabled(false);
                            }
                            ring(true);
                            // After a 300 ms pause the next item is loaded, or finish() is called
                            // once counter reaches the item count.
                            Thread.sleep(300);
                            counter++;
                            if (counter == block.getItemList().size()) {
                                finish();
                            } else {
                                initItem(counter);
                            }
                            game.revalidate();
                        } else {
                            // Focus returns to the rightmost digit. An item that was already tried
                            // gets the solution button on this miss, so the button first appears
                            // on the second wrong answer.
                            tipp.setText("Das war noch nicht ganz richtig. Probiere es noch einmal.");
                            inputList.get(inputList.size() - 1).requestFocus();
                            if (item.isTried()) {
                                BUTTON[0].setVisible(true);
                            } else {
                                item.setTried(true);
                            }
                            ring(false);
                            item.setTried(true);
                            item.setSolution(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Writes each digit of the product into the matching input field and colours them green;
     * because inputList has one field per digit, c[i] always exists.
     */
    private void displaySolution() {
        MultiplicationItem item = (MultiplicationItem) block.getItem(counter);
        int resultNumber = item.getFactor1() * item.getFactor2();
        tipp.setText(item.getFactor1() + " mal " + item.getFactor2() + " ergibt " + resultNumber + ".");
        String resultString = String.valueOf(resultNumber);
        char[] c = resultString.toCharArray();
        for (int i = 0; i < inputList.size(); i++) {
            inputList.get(i).setBackground(GREEN);
            inputList.get(i).setText(String.valueOf(c[i]));
        }
    }

    /**
     * The null checks allow the eraser button to work before any item has been loaded.
     */
    private void clearAbacus() {
        if (abacus != null) {
            for (int i = 0; i < abacus.length; i++) {
                for (int j = 0; j < abacus[i].length; j++) {
                    if (abacus[i][j] != null) {
                        abacus[i][j].setText("");
                    }
                }
            }
        }
    }

    /**
     * Empties every product field and gives focus to the leftmost one.
     */
    private void clearResult() {
        if (task != null) {
            boolean setFocus = true;
            for (int i = 0; i < task.length; i++) {
                if (task[i] instanceof JTextField) {
                    ((JTextField) task[i]).setText("");
                    if (setFocus) {
                        task[i].requestFocus();
                        setFocus = false;
                    }

                }
            }
        }
    }

    /**
     * In the grid the cursor wraps from column 0 to the last column. In the task row, labels are
     * skipped by recursing; for 12·3, left from cell 5 passes through cells 4, 3, 2, 1 and 0,
     * reaches -1, and wraps to the last input field, cell 6.
     */
    private void left() {
        x--;
        if (y > -1) {
            if (x < 0) {
                x = abacus.length - 1;
            }
            if (abacus != null) {
                abacus[x][y].grabFocus();
            }
        } else {
            if (x < 0) {
                // There is no return inside the loop, so focus ends on the last input field.
                for (int i = 0; i < task.length; i++) {
                    if (task[i] instanceof JTextField) {
                        x = i;
                        task[i].grabFocus();
                    }
                }
                return;
            }
            if (task[x] instanceof JTextField) {
                task[x].grabFocus();
            } else {
                left();
            }
        }
    }

    /**
     * The mirror of left: past the last grid column the cursor wraps to column 0, and past the end
     * of the task row it wraps to the first input field.
     */
    private void right() {
        x++;
        if (y > -1) {
            if (x > abacus.length - 1) {
                x = 0;
            }
            if (abacus != null) {
                abacus[x][y].grabFocus();
            }
        } else {
            if (x > task.length - 1) {
                for (int i = 0; i < task.length; i++) {
                    if (task[i] instanceof JTextField) {
                        x = i;
                        task[i].grabFocus();
                        return;
                    }
                }
                return;
            }
            if (task[x] instanceof JTextField) {
                task[x].grabFocus();
            } else {
                right();
            }
        }
    }

    /**
     * From the task row (y = -1) the cursor wraps to the bottom grid row, and reaching -1 focuses
     * the leftmost product field. A task index can exceed the grid width; for 12·3, x = 6 is
     * clamped to column 5.
     */
    private void up() {
        y--;
        if (y < -1) {
            y = abacus[0].length - 1;
        }
        if (y == -1) {
            for (int i = 0; i < task.length; i++) {
                if (task[i] instanceof JTextField) {
                    x = i;
                    task[i].grabFocus();
                    return;
                }
            }
        } else if (abacus != null) {
            if (x < abacus.length) {
                abacus[x][y].grabFocus();
            } else {
                abacus[abacus.length - 1][y].grabFocus();
            }
        }
    }

    /**
     * Past the bottom grid row the cursor returns to the task row. With no return in that loop,
     * focus lands on the rightmost product field, and out-of-range columns are clamped as in up.
     */
    private void down() {
        y++;
        if (y > abacus[0].length - 1) {
            y = -1;
        }
        if (y == -1) {
            for (int i = 0; i < task.length; i++) {
                if (task[i] instanceof JTextField) {
                    x = i;
                    task[i].grabFocus();
                }
            }
        } else if (abacus != null) {
            if (x < abacus.length) {
                abacus[x][y].grabFocus();
            } else {
                abacus[abacus.length - 1][y].grabFocus();
            }
        }
    }
}
