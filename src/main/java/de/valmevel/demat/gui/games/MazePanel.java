/*
 * Builds the Swing screen for the bonus maze game and turns arrow keys, on-screen arrows and a
 * slider into moves and size changes on a Maze component. init wires every listener and key
 * binding once, then getPanel lays the maze and its controls into the single shared JPanel. Each
 * move goes through up/down/left/right, which set the avatar's facing, play a step sound and ask
 * the maze to move; a true result counts as reaching the exit and leads to yipieh, which awards
 * coins and rebuilds the maze. The slider changes the maze grid size and line thickness, and the
 * eraser button sends the avatar back to the start.
 */
package de.valmevel.demat.gui.games;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.gui.component.InstructionPanel;
import de.valmevel.demat.interfaces.Callback;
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
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MazePanel implements ChangeListener {

    /**
     * Order matters: indexes 0-4 are up, left, down, right and reset, and both the action array in
     * init and the cross layout in getPanel depend on this order.
     */
    private final JButton[] NAV = { new JButton(ImageManager.getImageIcon("icons/go-up.png", 25, 25)),
            new JButton(ImageManager.getImageIcon("icons/go-left.png", 25, 25)), new JButton(ImageManager.getImageIcon(
                    "icons/go-down.png", 25, 25)), new JButton(ImageManager.getImageIcon("icons/go-right.png", 25, 25)),
            new JButton(ImageManager.getImageIcon("icons/razor.png", 25, 25)) };

    /**
     * Side length in pixels of the square maze area, scaled for the screen; it is used both to
     * build the Maze and as its preferred size.
     */
    private final int MAZE_SIZE = SizeManager.getSize(585);

    private final Maze maze;

    private JSlider slider;

    /**
     * Last grid size taken from the slider; only stateChanged updates it, and getPanel sets the
     * maze size from the block level.
     */
    private int size = 14;

    /**
     * Result of the most recent move; true means the move reached the goal.
     */
    private boolean success = false;

    Callback callback;

    private ItemBlock block;

    private JPanel panel = new JPanel();

    private JLabel symbol = new JLabel(ImageManager.getImageIcon("icons/coins.png", 40, 40));

    private JLabel coins = new JLabel("");

    /**
     * Index 0 becomes the help button and index 1 the back button; both are styled in init and
     * laid out as a gridded bar in getPanel.
     */
    private final JButton[] navButton = new JButton[] { new JButton(), new JButton() };

    /**
     * The German text explains the arrows, the arrow keys, the eraser reset and the size slider;
     * init queues it to play once construction has finished.
     */
    private final InstructionPanel instructionPanel = new InstructionPanel("audio/elfe/maze.wav",
            "Du befindest Dich hier im Zusatzspiel \"Labyrinth\". Findest du den Weg zum Ausgang?"
                    + " Um die Figur zu bewegen kannst Du entweder auf die grünen Pfeile klicken,"
                    + " oder auf der Tastatur mit den Pfeiltasten umherwandern."
                    + " Wenn Du auf den Radiergummi klickst, dann gelangst Du wieder zum Start"
                    + " zurück. Über den Schieberegler kannst Du einstellen, wie groß das Labyrinth"
                    + " sein soll.", 1, 200);

    /**
     * The maze must exist before init runs, because init sets its avatar images and facing.
     */
    public MazePanel(Callback callback, ItemBlock block) {
        this.callback = callback;
        this.maze = new Maze(MAZE_SIZE, MAZE_SIZE, callback.getUser());
        this.block = block;
        init();
    }

    public void instruction() {

    }

    /**
     * Runs once from the constructor: it styles the buttons, loads the avatar images, sets up the
     * slider and binds every button and arrow key to the move methods.
     */
    private void init() {

        instructionPanel.setBackground(Colors.BACKGROUND_DOMAIN[5]);
        int BUTTON_SIZE = SizeManager.getSize(40);
        navButton[1].setIcon(ImageManager.getImageIcon(Icons.END[0], BUTTON_SIZE, BUTTON_SIZE));
        navButton[1].setToolTipText("Zurück");
        navButton[1].setRolloverIcon(ImageManager.getImageIcon(Icons.END[1], BUTTON_SIZE, BUTTON_SIZE));
        navButton[1].setRolloverEnabled(true);
        navButton[1].setBackground(null);
        navButton[1].setBorderPainted(false);
        navButton[0].setIcon(ImageManager.getImageIcon(Icons.HELP[0], BUTTON_SIZE, BUTTON_SIZE));
        navButton[0].setRolloverIcon(ImageManager.getImageIcon(Icons.HELP[1], BUTTON_SIZE, BUTTON_SIZE));
        navButton[0].setBackground(null);
        navButton[0].setBorderPainted(false);
        navButton[0].setRolloverEnabled(true);
        navButton[0].setToolTipText("Hilfe");

        // Hovering plays the help sound only when audio instructions are on and the instruction is
        // not already playing. The shared entered flag is set on enter and cleared on exit or
        // click.
        navButton[0].addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                AudioSingleton2.entered = false;
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                AudioSingleton2.entered = true;
                if (DematConstants.DISPLAY_AUDIO_INSTRUCTION && !instructionPanel.isRunning()) {
                    AudioSingleton2.getSingleton(Sounds.HELP[1]).play();
                }
            }
        });

        // Clicking help replays the spoken maze instruction.
        navButton[0].addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                AudioSingleton2.entered = false;
                instructionPanel.instruction();
            }
        });

        navButton[1].addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                AudioSingleton2.entered = false;
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                AudioSingleton2.entered = true;
                if (DematConstants.DISPLAY_AUDIO_INSTRUCTION && !instructionPanel.isRunning()) {
                    AudioSingleton2.getSingleton(Sounds.CANCEL[1]).play();
                }
            }
        });

        // Stops any running instruction first so its audio does not go on playing after
        // callback.startPanel switches the screen.
        navButton[1].addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                AudioSingleton2.entered = false;
                instructionPanel.stopInstruction();
                callback.startPanel();
            }
        });

        panel.setPreferredSize(SizeManager.STANDARD_DIMENSION);

        coins.setFont(Fonts.FONT[3]);
        // The first index is the facing direction (0 left, 1 right, 2 down, 3 up, as the move
        // methods set it), and the second index picks one of two images. MAZE_AVATAR is indexed
        // the other way round, [avatar][image][direction], so for example image[2][1] comes from
        // MAZE_AVATAR[a][1][2].
        BufferedImage[][] image = new BufferedImage[4][2];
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
        // The avatar starts facing down, the same code that down() uses.
        maze.setDirection(2);

        // Orientation 1 is vertical, and the range is 6 to 24. The start value is level * 4 + 6,
        // so level 0 gives 6 and level 2 gives 14. getPanel uses the same formula for the maze's
        // first size.
        slider = new JSlider(1, 6, 24, block.getLevel() * 4 + 6);
        slider.addChangeListener(this);
        slider.setMajorTickSpacing(2);
        slider.setPaintTicks(true);
        slider.setBackground(Colors.BACKGROUND_DOMAIN[5]);
        slider.setPaintLabels(true);
        slider.setPreferredSize(new Dimension(SizeManager.getSize(100), SizeManager.getSize(160)));
        slider.setFocusable(false);

        final JLabel[] label = new JLabel[] { new JLabel("Leicht"), new JLabel("Mittel"),
                new JLabel("Schwer"), new JLabel("Kopfnuss") };

        label[0].setFont(Fonts.FONT[0]);
        label[1].setFont(Fonts.FONT[0]);
        label[2].setFont(Fonts.FONT[0]);
        label[3].setFont(Fonts.FONT[0]);

        label[0].setBackground(Colors.BACKGROUND_DOMAIN[5]);
        label[1].setBackground(Colors.BACKGROUND_DOMAIN[5]);
        label[2].setBackground(Colors.BACKGROUND_DOMAIN[5]);
        label[3].setBackground(Colors.BACKGROUND_DOMAIN[5]);

        // Replaces the numeric tick labels with difficulty words at 6, 12, 18 and 24.
        Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
        labelTable.put(6, label[0]);
        labelTable.put(12, label[1]);
        labelTable.put(18, label[2]);
        labelTable.put(24, label[3]);

        slider.setLabelTable(labelTable);

        // Filled in NAV's order so that the loop below can pair NAV[i] with action[i].
        ActionListener[] action = new ActionListener[NAV.length];

        action[0] = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                up();
            }
        };
        action[1] = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                left();
            }
        };
        action[2] = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                down();
            }
        };
        action[3] = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                right();
            }
        };
        // The eraser button: maze.start sends the avatar back to the start, and the repaint shows
        // the change.
        action[4] = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                maze.start();
                panel.repaint();
            }
        };

        for (int i = 0; i < NAV.length; i++) {
            NAV[i].addActionListener(action[i]);
        }

        ActionMap am = panel.getActionMap();
        // WHEN_IN_FOCUSED_WINDOW makes the arrow keys move the avatar whichever component in the
        // window has focus. The slider is made unfocusable above, so it cannot take the arrow keys
        // for itself.
        InputMap im = panel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");

        am.put("up", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                up();
            }
        });

        am.put("down", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                down();
            }
        });

        am.put("left", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                left();
            }
        });

        am.put("right", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                right();
            }
        });

        // Deferred so that the instruction starts after the current event-thread work, such as
        // building the panel, has finished.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                instructionPanel.instruction();
            }
        });
        // Zero points are added, so the call only fills the coin label and its tooltips with the
        // current score.
        this.incrementCounter(0);
    }

    /**
     * Returns a panel to play the maze game
     * 
     * @return A panel for the maze game
     */
    public JPanel getPanel() {
        // Returns the shared panel field that init bound the keys to, after filling it. NAV forms
        // a cross in a 3x3 grid: up on top, left and right at the sides, the reset button in the
        // centre and down at the bottom.
        CellConstraints cc = new CellConstraints();
        JPanel buttonPanel = new JPanel(new FormLayout("pref, 3dlu, pref, 3dlu, pref",
                "pref, 3dlu, pref, 3dlu, pref"));
        buttonPanel.add(NAV[0], cc.xy(3, 1));
        buttonPanel.add(NAV[1], cc.xy(1, 3));
        buttonPanel.add(NAV[4], cc.xy(3, 3));
        buttonPanel.add(NAV[3], cc.xy(5, 3));
        buttonPanel.add(NAV[2], cc.xy(3, 5));
        buttonPanel.setBackground(Colors.BACKGROUND_DOMAIN[5]);
        // Column 1 holds the maze. Column 3 stacks, from top to bottom, the instruction, the coin
        // display, the arrow cross, the slider and the help/back bar.
        FormLayout layout = new FormLayout("pref:grow, 5dlu, pref:grow",
                "pref, 3dlu, pref, 3dlu, fill:pref:grow, 8dlu, fill:pref:grow, 3dlu, pref");
        PanelBuilder builder = new PanelBuilder(layout, panel);
        builder.setDefaultDialogBorder();
        PanelBuilder b2 = new PanelBuilder(new FormLayout("right:pref, 3dlu, left:pref", "pref"));
        b2.add(coins, cc.xy(1, 1));
        b2.add(symbol, cc.xy(3, 1));
        b2.setBackground(Colors.BACKGROUND_DOMAIN[5]);
        ButtonBarBuilder b3 = new ButtonBarBuilder();
        b3.addGriddedButtons(navButton);
        b3.setBackground(Colors.BACKGROUND_DOMAIN[5]);

        builder.add(instructionPanel, cc.xy(3, 1, "center, center"));
        builder.add(b2.getPanel(), cc.xy(3, 3, "center, center"));
        builder.add(buttonPanel, cc.xy(3, 5, "center, center"));
        builder.add(slider, cc.xy(3, 7, "center, top"));
        builder.add(b3.getPanel(), cc.xy(3, 9, "center, bottom"));

        panel.setBackground(Colors.BACKGROUND_DOMAIN[5]);

        // The first line thickness is a fixed scaled value of 6, while later slider changes
        // compute it from the grid size in stateChanged.
        maze.setLineThickness(SizeManager.getSize(6));
        maze.setSize(block.getLevel() * 4 + 6);
        maze.setPreferredSize(new Dimension(MAZE_SIZE, MAZE_SIZE));
        // The maze spans all nine rows of column 1, so the right column cannot push it down.
        builder.add(maze, cc.xywh(1, 1, 1, 9, "left, top"));
        return panel;
    }

    /**
     * Called after a move that reaches the goal. It awards points that depend on the size, plays a
     * fanfare and then regenerates the maze.
     */
    private void yipieh() {
        // Larger mazes pay more: size 6 gives (0/4)+1 = 1, size 14 gives 3, and size 24 gives
        // (18/4)+1 = 5.
        int score = (maze.getsize() - 6) / 4 + 1;
        incrementCounter(score);
        AudioSingleton3.getSingleton("audio/fanfare.wav", 0).play();
        // Queued on the Swing event thread, where it pauses 2500 ms before mazestart builds a new
        // maze. If the pause is interrupted, the maze is still regenerated, but without the
        // repaint.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2500);
                    maze.mazestart();
                    maze.repaint();
                }
                catch (InterruptedException e) {
                    maze.mazestart();
                }
            }
        });
    }

    /**
     * Adds the points to the current person's score, then shows the new total in the coin label
     * and in the tooltips of both the label and the coin icon.
     */
    private void incrementCounter(int points) {
        DematConstants.getPerson().incrementScore(points);
        this.coins.setText(DematConstants.getPerson().getScore() + "");
        this.coins.setToolTipText("Dein Punktestand beträgt " + DematConstants.getPerson().getScore()
                + " Elfen-Taler.");
        this.symbol.setToolTipText("Dein Punktestand beträgt " + DematConstants.getPerson().getScore()
                + " Elfen-Taler.");
    }

    /**
     * Each move method first sets the facing code (3 up, 2 down, 0 left, 1 right) so the avatar
     * image turns even when a wall blocks the move, then plays a step sound and moves.
     */
    private void up() {
        maze.setDirection(3);
        AudioSingleton3.getSingleton("audio/step.wav", 0).play();
        success = maze.up();
        if (success)
            yipieh();
    }

    private void down() {
        maze.setDirection(2);
        AudioSingleton3.getSingleton("audio/step.wav", 0).play();
        success = maze.down();
        if (success)
            yipieh();
    }

    private void left() {
        maze.setDirection(0);
        AudioSingleton3.getSingleton("audio/step.wav", 0).play();
        success = maze.left();
        if (success)
            yipieh();
    }

    private void right() {
        maze.setDirection(1);
        AudioSingleton3.getSingleton("audio/step.wav", 0).play();
        success = maze.right();
        if (success)
            yipieh();
    }

    /**
     * Reacts only once the slider is released; the maze size and line thickness are both updated
     * before the repaint.
     */
    public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider)e.getSource();
        if (!source.getValueIsAdjusting()) {
            this.size = source.getValue();
            System.out.println(source.getValue());
            maze.setSize(this.size);
            // Thinner lines for denser grids: size 6 gives (20/4)+4 = 9, size 14 gives 7, and size
            // 24 gives (2/4)+4 = 4, each then scaled by SizeManager.
            maze.setLineThickness(SizeManager.getSize(((26 - this.size) / 4) + 4));
            panel.repaint();
        }
    }
}
