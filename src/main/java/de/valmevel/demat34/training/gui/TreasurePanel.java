/*
 * Shows a treasure room in which each training area's recent success appears as a coin stack, and
 * a door that leads to the maze once all map pieces of the level are collected. The constructor
 * first works out each area's success from the person's results and picks a stack image for it. It
 * then chooses the instruction and the door state from the map pieces, wires the buttons and lays
 * everything out. The door click plays a sound, redraws the room with the open door and, after a
 * delay, hands a maze panel to the callback.
 */
package de.valmevel.demat34.training.gui;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.data.constants.Instruction;
import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.gui.component.InstructionPanel;
import de.valmevel.demat.gui.component.treasure.TreasureMaze;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.AudioSingleton2;
import de.valmevel.demat.utils.AudioSingleton3;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.tools.math.Statistic;
import de.valmevel.tools.media.ImageTools;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Schatzkammer. In der Schatzkammer wird der Spielstand der Trainingsbereiche als M&uuml;nzstapel
 * angezeigt. Au&szlig;erdem wird die Tür zum Labyrinth geöffnet, wenn auf die
 * Tür im Panel geklickt wird.
 */
public class TreasurePanel extends JPanel {

    private static final long serialVersionUID = -3719650906828827208L;
    /**
     * Holds the rendered room image; openDoor swaps its icon for the open-door version.
     */
    private JLabel treasure  = new JLabel();
    /** Aktuelles Level */
    private int     level;
    /**
     * Antialiasing hint for both the overlay drawing and the final scaling; the constructor adds
     * render-quality before any image is built.
     */
    private RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    /**
     * Coin stack image per training area, chosen in the constructor from the rounded success value
     * of that area.
     */
    private BufferedImage[] coinChart = new BufferedImage[Ressources.GAME.length];
    private double[] success = new double[Ressources.GAME.length];
    /**
     * Number of games each area's mean was divided by; it stays 0 for areas with no applicable
     * games, which hides their chart background and label in getTreasureImage.
     */
    private int[]        totalNumber = new int[Ressources.GAME.length];
    final int BUTTON_SIZE = SizeManager.getSize(40);
    final int ROOM_WIDTH  = SizeManager.getSize(640);
    final int ROOM_HEIGHT = SizeManager.getSize(480);
    final int GAP_SIZE    = SizeManager.getSize(10);
    Callback callback;
    private final JButton[] navButton = {new JButton(), new JButton()};
    private final JButton      doorButton;
    private InstructionPanel   instructionPanel = null;
    private JLabel             symbol = new JLabel(ImageManager.getImageIcon("icons/coins.png", 40, 40));
    private JLabel             coins = new JLabel();

    /**
     * Generiert eine Instanz von TreasurePanel.
     * @param callback Callback für panel-switch
     * @param level Level
     * @param nextLevel Weiter zum nächsten Level?
     */
    public TreasurePanel(final Callback callback, final int level, boolean nextLevel) {
        this.callback = callback;
        this.level    = level;
        coins.setFont(Fonts.FONT[3]);
        coins.setText(""+DematConstants.getPerson().getScore());
        coins.setToolTipText("Dein Punktestand betr\u00e4gt "+DematConstants.getPerson().getScore()+" Elfen-Taler.");
        symbol.setToolTipText("Dein Punktestand betr\u00e4gt "+DematConstants.getPerson().getScore()+" Elfen-Taler.");
        qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        // totalNumber is reset before getLastSuccess runs, because that call writes the divisor
        // into it only when the divisor is non-zero. Success is scaled to a 0 to 20 step, e.g. a
        // mean of 0.75 gives 15 and the image "icons/coin_chart_15.png".
        for (int i = 0; i < Ressources.GAME.length; i++) {
            totalNumber[i] = 0;
            success[i] = Statistic.round(20F*getLastSuccess(i), 0);
            String pic = "icons/coin_chart_"+((int) success[i])+".png";
            coinChart[i] = ImageManager.getImage(pic, 80, 240);
        }
        int numberOfGames = DematConstants.getPerson().getGamesPerLevel(level);
        // With nextLevel set, a completed map gets the puzzle-complete instruction; otherwise only
        // levels 1 and 2 get a next-level instruction, indexed by level-1, and other levels leave
        // the panel null for the fallback below.
        if (nextLevel) {
            if (numberOfGames <= DematConstants.getPerson().getMapPieces(level)) {
                instructionPanel = new InstructionPanel(Sounds.PUZZLE_COMPLETE[DematConstants.getAvatar()][level], Instruction.PUZZLE_COMPLETE[level], DematConstants.getAvatar(), 150);
            } else if (level == 1 || level == 2) {
                instructionPanel = new InstructionPanel(Sounds.NEXT_LEVEL[DematConstants.getAvatar()][level-1], Instruction.NEXT_LEVEL[level-1], DematConstants.getAvatar(), 150);
            }
        }
        // The door stays locked while fewer map pieces than games per level are collected; the
        // tooltip gives the gap, e.g. 5 needed and 3 collected leaves 2 missing.
        if (DematConstants.getPerson().getMapPieces(level) < numberOfGames) {
            doorButton = new JButton(ImageManager.getImageIcon(Icons.TREASURE_CHAMBER_SMALL[0], BUTTON_SIZE*2, BUTTON_SIZE*2));
            doorButton.setEnabled(false);
            doorButton.setToolTipText("Die T\u00fcr ist verschlossen. Du hast noch nicht alle Kartenteile gesammelt. Du ben\u00f6tigst insgesamt "+numberOfGames+" Teile. Du hast bereits "+DematConstants.getPerson().getMapPieces(level)+" Kartenteile dieses Levels gesammelt. Es fehlen Dir also noch "+(numberOfGames-DematConstants.getPerson().getMapPieces(level))+" St\u00fccke.");
            // Both branches fill instructionPanel when it is still null, so it is never null from
            // here on, which the listeners below rely on.
            if (instructionPanel == null) {
                instructionPanel = new InstructionPanel(Sounds.TREASURE_CHAMBER[DematConstants.getAvatar()],
                       "Du bist in der Schatzkammer. Die M\u00fcnzstapel zeigen Dir, wie gut Du die Spiele bew\u00e4ltigt hast. " +
                       "Je h\u00f6her der Stapel, desto mehr  Aufgaben hast du gel\u00f6st.  " +
                       "Au\u00dferdem kannst du von hier auf die n\u00e4chste Spielebene gelangen. Das geht aber nur," +
                       " wenn Du alle Puzzleteile der Labyrinthkarte gesammelt hast.", DematConstants.getAvatar(), 150);
            }
        } else {
            // Map complete: unless a nextLevel instruction was already chosen, the puzzle-complete
            // text is used, and the door gets the open icon with a rollover image.
            if (instructionPanel == null)
                instructionPanel = new InstructionPanel(Sounds.PUZZLE_COMPLETE[DematConstants.getAvatar()][level], Instruction.PUZZLE_COMPLETE[level], DematConstants.getAvatar(), 150);              
            doorButton = new JButton(ImageManager.getImageIcon(Icons.TREASURE_CHAMBER_SMALL[1], BUTTON_SIZE*2, BUTTON_SIZE*2));
            doorButton.setRolloverIcon(ImageManager.getImageIcon(Icons.TREASURE_CHAMBER_SMALL[4], BUTTON_SIZE*2, BUTTON_SIZE*2));
            doorButton.setRolloverEnabled(true);
            doorButton.setEnabled(true);
            doorButton.setToolTipText("Durch die T\u00fcr gehen. Was sich wohl dahinter verbirgt?");
        }
        instructionPanel.setBackground(Colors.BACKGROUND_DOMAIN[4]);
        
        doorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openDoor();
            }
        });
        
        doorButton.setBackground(null);
        doorButton.setBorder(null);
        // The entered flag marks that the pointer is on a control; the spoken door explanation
        // plays only when audio instructions are on and no instruction is already running.
        doorButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                AudioSingleton2.entered = true;
                if (DematConstants.DISPLAY_AUDIO_INSTRUCTION && !instructionPanel.isRunning()) {
                    AudioSingleton2.getSingleton(Sounds.DOOR_EXPLANATION[DematConstants.getAvatar()]).play();
                }
            }
            @Override
            public void mouseExited(MouseEvent e) {
                AudioSingleton2.entered = false;
            }
        });
        
        navButton[1].setIcon(ImageManager.getImageIcon(Icons.END[0], BUTTON_SIZE, BUTTON_SIZE));
        navButton[1].setToolTipText("Zur\u00fcck");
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
        instructionPanel.setBackground(Colors.BACKGROUND_DOMAIN[4]);

        navButton[0].addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                AudioSingleton2.entered = true;
                if (DematConstants.DISPLAY_AUDIO_INSTRUCTION && !instructionPanel.isRunning())
                    AudioSingleton2.getSingleton(Sounds.HELP[DematConstants.getAvatar()]).play();
            }
            @Override
            public void mouseExited(MouseEvent e) {
                AudioSingleton2.entered = false;
            }            
        });
        // Clicking help clears the entered flag before replaying the instruction.
        navButton[0].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AudioSingleton2.entered = false;
                instructionPanel.instruction();
            }
        });
        
        navButton[1].addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                AudioSingleton2.entered = true;
                if (DematConstants.DISPLAY_AUDIO_INSTRUCTION && !instructionPanel.isRunning())
                    AudioSingleton2.getSingleton(Sounds.CANCEL[DematConstants.getAvatar()]).play();
            }            
        });
        // Leaving stops any running instruction before the callback switches to the start panel.
        navButton[1].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AudioSingleton2.entered = false;
                instructionPanel.stopInstruction();
                callback.startPanel();
            }
        });
        
        // The first room image shows the closed door (index 0), whatever state the door button
        // has.
        treasure = new JLabel(new ImageIcon(getTreasureImage(0, ROOM_WIDTH, ROOM_HEIGHT)));
        
        CellConstraints cc = new CellConstraints();
        // Columns are gap, room, gap, a side column four buttons wide, gap; the two flexible rows
        // split the room height left after the top side cell, e.g. 480 and 40 give (480-160)/2 =
        // 160 px each.
        FormLayout layout = new FormLayout(
                GAP_SIZE+"px, "+ROOM_WIDTH+"px, "+GAP_SIZE+"px, "+4*BUTTON_SIZE+"px, "+GAP_SIZE+"px",
                GAP_SIZE+"px, "+4*BUTTON_SIZE+"px, "+((ROOM_HEIGHT-4*BUTTON_SIZE)/2)+"px, "+GAP_SIZE+"px, pref, "+((ROOM_HEIGHT-4*BUTTON_SIZE)/2)+"px, "+
                GAP_SIZE+"px");
        
        // Score text right-aligned next to the coin symbol.
        PanelBuilder infoBuilder = new PanelBuilder(new FormLayout("right:pref, 3dlu, left:pref, 8dlu","pref"));
        infoBuilder.add(coins, cc.xy(1,1));
        infoBuilder.add(symbol, cc.xy(3, 1));
        infoBuilder.setBackground(Colors.BACKGROUND_DOMAIN[4]);

        PanelBuilder builder = new PanelBuilder(layout, this);
        builder.setBackground(Colors.BACKGROUND_DOMAIN[4]);
        builder.setBorder(BorderFactory.createEtchedBorder());
        // The room spans rows 2 to 7, so the side column can stack instruction, door, score and
        // buttons beside it.
        builder.add(treasure, cc.xywh(2,2,1,6, "center, center"));
        builder.add(instructionPanel, cc.xy(4, 2, "left, top"));
        ButtonBarBuilder bar = new ButtonBarBuilder();
        bar.addGriddedButtons(navButton);
        bar.setBackground(Colors.BACKGROUND_DOMAIN[4]);
        builder.add(doorButton, cc.xy(4, 3, "center, center"));
        builder.add(infoBuilder.getPanel(), cc.xy(4, 5, "center, center"));
        builder.add(bar.getPanel(), cc.xy(4, 6, "right, bottom"));
    }

    /**
     * Öffnet die Tür der Schatzkammer und wechselt danach zum Labyrinth.
     */
    private void openDoor() {
        // All buttons are disabled first so the door cannot be triggered twice and nobody can
        // leave during the delay.
        instructionPanel.stopInstruction();
        navButton[0].setEnabled(false);
        navButton[1].setEnabled(false);
        doorButton.setEnabled(false);
        AudioSingleton3.getSingleton("audio/door.wav", 1000).play();
        // Shows the open-door room (index 1) at once; the switch to the maze follows later.
        treasure.setIcon(new ImageIcon(getTreasureImage(1, ROOM_WIDTH, ROOM_HEIGHT)));
        // One-shot Swing timer, so the maze is built on the event thread 4000 ms after the click.
        Timer timer = new Timer(4000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    TreasureMaze treasureMaze = new TreasureMaze(callback, level);
                    callback.changePanel(treasureMaze.getPanel());
                    // Only levels 0 and 1 start the maze instruction automatically.
                    if (level < 2)
                        treasureMaze.instruction();
                } catch (Exception e) {
                    navButton[0].setEnabled(true);
                    navButton[1].setEnabled(true);
                    doorButton.setEnabled(true);
                }
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * Liefert das Bild der Schatzkammer mit den Münzstapeln der Trainingsbereiche.
     * @param index Index des Raumbildes (0: Tür geschlossen, 1: Tür offen)
     * @param width Breite des Bildes
     * @param height Höhe des Bildes
     * @return Liefert ein Bild der Schatzkammer
     */
    private BufferedImage getTreasureImage(int index, int width, int height) {
        // Draws on the loaded room image at its own resolution and scales only at the end, so the
        // chart positions are fractions of the source size.
        BufferedImage roomImage = ImageTools.loadImage(Icons.TREASURE_CHAMBER[level][index]);
        BufferedImage coinChartBackground = ImageTools.loadImage("icons/coin_chart_background.png");
        // Positions derived from the source size; for an 800x600 image w=100, h=300, dh=50, dw=80,
        // so the three charts sit at x=100, 260 and 420, y=250, each 100x300.
        int w = roomImage.getWidth()/8;
        int h = roomImage.getHeight()/2;
        int dh = roomImage.getHeight()/12;
        int dw = roomImage.getWidth()/10;
        Graphics2D g2 = roomImage.createGraphics();
        g2.setRenderingHints(qualityHints);
        // Backgrounds are drawn at 20 % opacity and only for areas that have games, while the
        // stacks themselves are always drawn fully opaque.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2F));
        if (totalNumber[0] > 0)
            g2.drawImage(coinChartBackground, w, h-dh, w, h, null);
        if (totalNumber[1] > 0) 
            g2.drawImage(coinChartBackground, 2*w+dw, h-dh, w, h, null);
        if (totalNumber[2] > 0)
            g2.drawImage(coinChartBackground, 3*w+2*dw, h-dh, w, h, null);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1F));
        // Only areas 0 to 2 are drawn, at the three fixed slots.
        g2.drawImage(coinChart[0], w, h-dh, w, h, null);
        g2.drawImage(coinChart[1], 2*w+dw, h-dh, w, h, null);
        g2.drawImage(coinChart[2], 3*w+2*dw, h-dh, w, h, null);
        g2.setFont(new Font("Dialog", Font.BOLD, SizeManager.getSize(16)));
        FontMetrics fm = g2.getFontMetrics();
        // Text widths are needed to centre each label under its slot, x + (w - width)/2.
        int[] fw = {fm.stringWidth(Ressources.CATEGORY[0]), fm.stringWidth(Ressources.CATEGORY[1]), fm.stringWidth(Ressources.CATEGORY[2])};

        // The label baseline h+h-dh+2 lies 2 px below the chart bottom (h-dh plus height h); in
        // the 800x600 example that is 552.
        if (totalNumber[0] > 0)
            g2.drawString(Ressources.CATEGORY[0], w+(w-fw[0])/2, h+h-dh+2);
        if (totalNumber[1] > 0)
            g2.drawString(Ressources.CATEGORY[1], 2*w+dw+(w-fw[1])/2, h+h-dh+2);
        if (totalNumber[2] > 0)
            g2.drawString(Ressources.CATEGORY[2], 3*w+2*dw+(w-fw[2])/2, h+h-dh+2);        
        g2.dispose();
        // Scales the finished room into an opaque image of the requested size; width and height
        // are scaled separately, so the aspect ratio follows the arguments.
        BufferedImage scaledRoom = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaledRoom.createGraphics();
        g.setRenderingHints(qualityHints);
        AffineTransform at = AffineTransform.getScaleInstance((double) width/roomImage.getWidth(), (double) height/roomImage.getHeight());
        g.drawRenderedImage(roomImage, at);
        g.dispose();
        return scaledRoom;
    }

    /**
     * Holt alle Einzelspiele eines Trainingsbereichs im aktuellen Level.
     * @param domain Trainingsbereich
     * @return Liste aller Einzelspiele.
     */
    private ArrayList<Result> getSingleGames(int domain) {
        // Keeps the person's results of the given area and this panel's level in their list order.
        ArrayList<Result> resultList = new ArrayList<Result>();
        for (int i = 0; i < DematConstants.getPerson().getResult().size(); i++) {
            if (DematConstants.getPerson().getResult(i).getDomain() == domain && DematConstants.getPerson().getResult(i).getLevel() == level)
                resultList.add(DematConstants.getPerson().getResult(i));
        }
        return resultList;
    }

    /**
     * Berechnet den mittleren Erfolg eines Trainingsbereichs aus dem jeweils letzten
     * nicht abgebrochenen Durchgang jedes Spiels.
     * @param domain ID des Trainingsbereichs.
     * @return Mittlerer Erfolg im Trainingsbereich
     */
    private float getLastSuccess(int domain) {
        float success = 0F;
        ArrayList<Result> resultList = getSingleGames(domain);
        int number = 0;
        ArrayList<Integer> gameNumber = new ArrayList<Integer>(resultList.size());
        // Walking backwards means the last non-aborted result of each game in list order is the
        // one counted; earlier results of the same game are skipped via gameNumber.
        for (int i = resultList.size()-1; i >= 0; i--) {
            if (!gameNumber.contains(resultList.get(i).getGame()) && !resultList.get(i).isAbort()) {
                success += resultList.get(i).getOutcome();
                gameNumber.add(resultList.get(i).getGame());
                number++;
            }
        }
        int appropriateGames = DematConstants.getPerson().getAppropriateGamesPerLevel(domain, level);
        // If more distinct games were played than are listed as applicable, the divisor is raised
        // to that count.
        if (number > appropriateGames)
            appropriateGames = number;
        // With no applicable and no played games the mean is 0, which also avoids dividing by zero
        // and leaves totalNumber at 0.
        if (appropriateGames == 0)
            return 0F;
        // A domain outside the totalNumber array is ignored here, and the mean is still returned.
        try {
            totalNumber[domain] = appropriateGames;
        } catch (Exception e) {}
        success /= appropriateGames;
        return success;
    }
    
    /**
     * Startet die Instruktion.
     */
    public void instruction() {
        // Starts the spoken instruction; the panel itself does not start it on construction, so
        // the caller decides when it plays.
        instructionPanel.instruction();
    }
    
}
