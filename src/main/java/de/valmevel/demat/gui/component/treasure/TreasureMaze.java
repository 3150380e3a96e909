/*
 * Builds the Swing screen for one maze level of the treasure game: a Maze component, arrow buttons
 * and arrow-key bindings that move the avatar, a coin counter, and help and back buttons. Each
 * move sets the avatar's facing direction, plays a step sound and asks the maze to move. When a
 * move returns true, yipieh adds points, may raise the person's main level, plays a fanfare and,
 * after a pause, opens the next treasure panel or the final treasure screen. The constructor wires
 * everything through init, while the maze's grid size and line thickness are only set when
 * getPanel lays out the shared panel.
 */
package de.valmevel.demat.gui.component.treasure;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.gui.component.InstructionPanel;
import de.valmevel.demat.gui.games.Maze;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.AudioSingleton;
import de.valmevel.demat.utils.AudioSingleton2;
import de.valmevel.demat.utils.AudioSingleton3;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.tools.media.ImageTools;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class TreasureMaze {

    private InstructionPanel instructionPanel;

    /**
     * Index order is up, left, down, right, centre; init attaches the action with the same index
     * to each button, and getPanel places them in a cross with index 4 in the middle.
     */
    private final JButton[] NAV = {
            new JButton(ImageManager.getImageIcon("icons/go-up.png", 25, 25)),
            new JButton(ImageManager.getImageIcon("icons/go-left.png", 25, 25)),
            new JButton(ImageManager.getImageIcon("icons/go-down.png", 25, 25)),
            new JButton(ImageManager.getImageIcon("icons/go-right.png", 25, 25)),
            new JButton(ImageManager.getImageIcon("icons/razor.png", 25, 25))
    };
    private JButton finish = new JButton(ImageManager.getImageIcon(Icons.END[0], 60, 60));
    private JButton help = new JButton(ImageManager.getImageIcon(Icons.HELP[0], 60, 60));
    /**
     * Scaled pixel size, used for the maze's width, height and preferred size.
     */
    private final int MAZE_SIZE = SizeManager.getSize(585);
    /**
     * Result of the most recent move; true makes the move method call yipieh.
     */
    private boolean success = false;
    Callback callback;
    private final Maze maze;
    /**
     * The key bindings are registered on this panel in init before getPanel fills it with
     * components.
     */
    private JPanel panel = new JPanel();
    private JLabel symbol = new JLabel(ImageManager.getImageIcon("icons/coins.png", 40, 40));
    private JLabel coins = new JLabel();
    /**
     * Level index: it sets the grid size in getPanel and, in yipieh, decides between the next
     * treasure panel (below 2) and the final treasure.
     */
    private int level = 0;

    public TreasureMaze(Callback callback, int level) {
        this.callback = callback;
        // The maze is created before init runs, because init configures it and binds actions that
        // use it.
        maze = new Maze(MAZE_SIZE, MAZE_SIZE, callback.getUser());
        this.level = level;
        init();
    }

    private void init() {
        finish.setToolTipText("Zurück");
        finish.setRolloverIcon(ImageManager.getImageIcon(Icons.END[1], 60, 60));
        finish.setRolloverEnabled(true);
        finish.setBackground(null);
        finish.setBorderPainted(false);

        help.setToolTipText("Hilfe");
        help.setRolloverIcon(ImageManager.getImageIcon(Icons.HELP[1], 60, 60));
        help.setRolloverEnabled(true);
        help.setBackground(null);
        help.setBorderPainted(false);

        instructionPanel = new InstructionPanel(Sounds.TREASURE_MAZE[DematConstants.getAvatar()],
                "Du bist im Labyrinth, das die Schatzkammern verbindet. Deine " +
                        "Aufgabe besteht darin, von oben nach unten durch das Labyrinth zu wandern und zum " +
                        "Ausgang zu gelangen. Um die Figur zu bewegen kannst Du entweder auf die grünen " +
                        "Pfeile klicken, oder auf der Tastatur mit den Pfeiltasten umherwandern. Wenn Du den " +
                        "Weg gefunden hast, dann kommst Du in die nächste Schatzkammer.", DematConstants.getAvatar(), 150);
        instructionPanel.setBackground(Colors.BACKGROUND_DOMAIN[4]);

        coins.setFont(Fonts.FONT[2]);

        // Each entry image[i][j] is loaded from MAZE_AVATAR[avatar][j][i], so the last two indices
        // are swapped; i runs 0 to 3, the same range as the direction codes the move methods pass
        // to setDirection.
        BufferedImage[][] image = new BufferedImage[4][2];

        // Avatar 1 selects image set 1; any other avatar value falls back to set 0.
        if (DematConstants.getAvatar() == 1) {
            image[0][0] = ImageTools.loadImage(Icons.MAZE_AVATAR[1][0][0]);
            image[0][1] = ImageTools.loadImage(Icons.MAZE_AVATAR[1][1][0]);
            image[1][0] = ImageTools.loadImage(Icons.MAZE_AVATAR[1][0][1]);
            image[1][1] = ImageTools.loadImage(Icons.MAZE_AVATAR[1][1][1]);
            image[2][0] = ImageTools.loadImage(Icons.MAZE_AVATAR[1][0][2]);
            image[2][1] = ImageTools.loadImage(Icons.MAZE_AVATAR[1][1][2]);
            image[3][0] = ImageTools.loadImage(Icons.MAZE_AVATAR[1][0][3]);
            image[3][1] = ImageTools.loadImage(Icons.MAZE_AVATAR[1][1][3]);
        } else {
            image[0][0] = ImageTools.loadImage(Icons.MAZE_AVATAR[0][0][0]);
            image[0][1] = ImageTools.loadImage(Icons.MAZE_AVATAR[0][1][0]);
            image[1][0] = ImageTools.loadImage(Icons.MAZE_AVATAR[0][0][1]);
            image[1][1] = ImageTools.loadImage(Icons.MAZE_AVATAR[0][1][1]);
            image[2][0] = ImageTools.loadImage(Icons.MAZE_AVATAR[0][0][2]);
            image[2][1] = ImageTools.loadImage(Icons.MAZE_AVATAR[0][1][2]);
            image[3][0] = ImageTools.loadImage(Icons.MAZE_AVATAR[0][0][3]);
            image[3][1] = ImageTools.loadImage(Icons.MAZE_AVATAR[0][1][3]);
        }

        maze.setImage(image);
        maze.setBackground(Colors.BACKGROUND_DOMAIN[4]);
        // Starts with direction 2, the same code down() uses.
        maze.setDirection(2);


        // Sized to NAV so that action[i] belongs to NAV[i] in the loop below.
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

        // The centre button calls maze.start() instead of moving, so it never leads to yipieh.
        action[4] = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                maze.start();
            }
        };


        for (int i = 0; i < NAV.length; i++) {
            NAV[i].addActionListener(action[i]);
        }


        // Action Map und Input Map zur Steuerung mit den Pfeiltasten
        ActionMap am = panel.getActionMap();
        // WHEN_IN_FOCUSED_WINDOW lets the arrow keys work while any component in the window has
        // focus, not only this panel; the keys go through the same move methods as the buttons.
        InputMap im = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);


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


        finish.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears the hover flag before leaving the screen, since mouseExited may not
                // arrive once the panel is swapped out.
                AudioSingleton2.entered = false;
                callback.startPanel();
            }
        });

        finish.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                AudioSingleton2.entered = false;
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                AudioSingleton2.entered = true;
                // The hover sound plays only when audio instructions are on and the instruction
                // panel is not speaking, so the two clips do not overlap.
                if (DematConstants.DISPLAY_AUDIO_INSTRUCTION && !instructionPanel.isRunning())
                    AudioSingleton2.getSingleton(Sounds.CANCEL[DematConstants.getAvatar()]).play();
            }
        });

        help.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                AudioSingleton2.entered = false;
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                AudioSingleton2.entered = true;
                if (DematConstants.DISPLAY_AUDIO_INSTRUCTION && !instructionPanel.isRunning())
                    AudioSingleton2.getSingleton(Sounds.HELP[DematConstants.getAvatar()]).play();
            }
        });

        help.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AudioSingleton2.entered = false;
                instruction();
            }
        });

        // Only the lookup runs here; the returned player is not played.
        AudioSingleton2.getSingleton(Sounds.PLING[4]);
        // Adding zero leaves the score unchanged but fills the coin label and both tooltips with
        // the current total.
        incrementCounter(0);
    }

    public void instruction() {
        instructionPanel.instruction();
    }


    /**
     * Lays out the panel built in init; the maze's size settings are applied here, so they depend
     * on this call.
     */
    public JPanel getPanel() {


        CellConstraints cc = new CellConstraints();

        // Five columns and five rows with 3dlu gaps; the odd indices 1, 3 and 5 are the cells of a
        // 3x3 cross.
        JPanel buttonPanel = new JPanel(new FormLayout("pref, 3dlu, pref, 3dlu, pref",
                "pref, 3dlu, pref, 3dlu, pref"));
        buttonPanel.add(NAV[0], cc.xy(3, 1));
        buttonPanel.add(NAV[1], cc.xy(1, 3));
        buttonPanel.add(NAV[4], cc.xy(3, 3));
        buttonPanel.add(NAV[3], cc.xy(5, 3));
        buttonPanel.add(NAV[2], cc.xy(3, 5));
        buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[4]);

        // Column 1 holds the maze across all nine rows. Column 3 stacks the instructions (row 1),
        // the coins (row 3), the arrow cross (row 5) and the button bar (row 9). Row 7 stays empty
        // but grows.
        FormLayout layout = new FormLayout("pref:grow, 5dlu, pref:grow", "pref, 3dlu, pref, 3dlu," +
                " fill:pref:grow, 8dlu, fill:pref:grow, 3dlu, pref"
        );

        PanelBuilder builder = new PanelBuilder(layout, panel);
        builder.setDefaultDialogBorder();

        PanelBuilder b2 = new PanelBuilder(new FormLayout("right:pref, 3dlu, left:pref", "pref"));
        b2.add(coins, cc.xy(1, 1));
        b2.add(symbol, cc.xy(3, 1));
        b2.setBackground(Colors.BACKGROUND_DOMAIN[4]);


        builder.add(instructionPanel, cc.xy(3, 1, "center, center"));
        builder.add(b2.getPanel(), cc.xy(3, 3, "center, center"));
        builder.add(buttonPanel, cc.xy(3, 5, "center, center"));

        ButtonBarBuilder bar = new ButtonBarBuilder();
        bar.setBackground(Colors.BACKGROUND_DOMAIN[4]);
        bar.addGridded(help);
        bar.addGridded(finish);

        builder.add(bar.getPanel(), cc.xy(3, 9, "center, bottom"));

        panel.setBackground(Colors.BACKGROUND_DOMAIN[4]);

        maze.setLineThickness(SizeManager.getSize(6));
        // The grid grows with the level: level 0 gives 8, level 1 gives 12, level 2 gives 16.
        maze.setSize(level * 4 + 8);
        maze.setPreferredSize(new Dimension(MAZE_SIZE, MAZE_SIZE));

        builder.add(maze, cc.xywh(1, 1, 1, 9, "left, top"));

        return panel;
    }

    private void yipieh() {
        // Assuming getsize returns the value set in getPanel, integer division gives 8 → (2/4)+1 =
        // 1, 12 → (6/4)+1 = 2, 16 → (10/4)+1 = 3 coins.
        int score = (maze.getsize() - 6) / 4 + 1;
        incrementCounter(score);
        // The main level is raised only when the solved level equals the person's current main
        // level, so replaying an earlier level does not raise it.
        if (DematConstants.getPerson().getMainLevel() == level)
            DematConstants.getPerson().increaseMainLevel(level);
        AudioSingleton.getSingleton("audio/fanfare.wav").play();
        // The switch is queued on the Swing event thread. It stops the spoken instruction, waits
        // 3000 ms and then replaces the screen.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    instructionPanel.stopInstruction();
                    Thread.sleep(3000);
                    // Levels 0 and 1 lead to the treasure panel of the next level. Level 2 or
                    // higher shows FinalTreasure on a darkened background and starts it.
                    if (level < 2) callback.setTreasurePanel(level + 1, true, true);
                    else {
                        FinalTreasure ft = new FinalTreasure(callback);
                        callback.changePanel(ft, Colors.BACKGROUND.darker());
                        ft.start();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    callback.treasureChamber();
                }
            }
        });

    }

    /**
     * Adds points to the shared person's score, then writes the new total into the label and into
     * both tooltips so they stay in step.
     */
    private void incrementCounter(int points) {
        DematConstants.getPerson().incrementScore(points);
        coins.setText(DematConstants.getPerson().getScore() + "");
        coins.setToolTipText("Dein Punktestand beträgt " + DematConstants.getPerson().getScore() + " Elfen-Taler.");
        symbol.setToolTipText("Dein Punktestand beträgt " + DematConstants.getPerson().getScore() + " Elfen-Taler.");
    }

    /**
     * The direction is set before the move, so the avatar turns even if the step is blocked, and
     * the step sound plays either way. A true result from the maze is taken as the level being
     * solved.
     */
    private void up() {
        maze.setDirection(3);
        AudioSingleton3.getSingleton("audio/step.wav", 0).play();
        success = maze.up();
        if (success) yipieh();
    }

    /**
     * Same sequence as up(), with direction code 2.
     */
    private void down() {
        maze.setDirection(2);
        AudioSingleton3.getSingleton("audio/step.wav", 0).play();
        success = maze.down();
        if (success) yipieh();
    }

    /**
     * Same sequence as up(), with direction code 0.
     */
    private void left() {
        maze.setDirection(0);
        AudioSingleton3.getSingleton("audio/step.wav", 0).play();
        success = maze.left();
        if (success) yipieh();
    }

    /**
     * Same sequence as up(), with direction code 1.
     */
    private void right() {
        maze.setDirection(1);
        AudioSingleton3.getSingleton("audio/step.wav", 0).play();
        success = maze.right();
        if (success) yipieh();
    }
}
