/*
 * Builds a Swing game-selection screen, either for one of the domains 0 to 2 or for the extra
 * games when the domain is -1. The constructor clamps the domain and creates the navigation
 * buttons. For a real domain it also creates a symbol, a name label and three level buttons for
 * each game. Each level button is enabled from the game repository and the current person's
 * difficulty and main level. getPanel then arranges these shared fields with JGoodies FormLayout,
 * so it must run after construction. Every user choice is passed to the callback as startGame,
 * selectGame, extraGame or startPanel.
 */
package de.valmevel.demat34.training.gui.games;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.gui.swing.ImageComponent;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.Ressources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class Selection {
    
    /**
     * Title image above the content; getAdditionalGamesPanel replaces it with the extra-games
     * title.
     */
    private ImageComponent title;
    /**
     * Indexed as [game][level], with exactly three levels per game.
     */
    private JButton[][] button;
	/**
	 * Fixed order: category 0, category 1 twice, category 2, extra games, back; both layouts place
	 * them by these indices.
	 */
	private JButton[] navButton = new JButton[6];
    private ActionListener[][] actionListener;
    /**
     * One entry per game of the domain; stays null when the domain is -1.
     */
    private ImageComponent[] gameSymbol;
    /**
     * Per-game labels; getAdditionalGamesPanel overwrites this with the extra-game labels.
     */
    private JLabel[] gameName;
    /**
     * Held in the range -1..2 after construction; -1 selects the extra-games layout.
     */
    private int domain;
    Callback callback;
    /**
     * Index of the first game shown; getPanel starts at pair start/2, so an odd start shows the
     * pair of the even index below it.
     */
    private int start = 0;
    
    //Constructor
    public Selection(Callback callback, int domain,int start) {
        // start is stored unchecked; a value beyond the game count leaves the content grid empty
        // rather than failing, because getPanel catches the index errors.
        this.start = start;
        this.callback = callback;
        // Clamp, e.g. -3 becomes -1 and 5 becomes 2.
        if(domain < -1){
            domain = -1;
        }
        if(domain > 2){
            domain = 2;
        }
        //Game contents
        this.domain = domain;
        //Initialise Navigation-Buttons
        initNavButtons();
        //Initialise all game panels
        if(domain >= 0){
            // Skipped for -1, so button, gameSymbol and title stay null until
            // getAdditionalGamesPanel fills title and gameName.
            initGameSelection();
        }
    }
    
    //Initialise the game selection panel
    private void initGameSelection(){
        title = new ImageComponent(ImageManager.getImage(Ressources.TITLE_SELECTION_PANEL[domain]));
        title.setPreferredSize(SizeManager.getDimension(300, 80));
        // The row count of Ressources.GAME[domain] sets the number of games; column 0 of each row
        // is the displayed name.
        button = new JButton[Ressources.GAME[domain].length][3];
        actionListener = new ActionListener[Ressources.GAME[domain].length][3];
        gameSymbol = new ImageComponent[Ressources.GAME[domain].length];
        gameName = new JLabel[Ressources.GAME[domain].length];
        for(int i = 0; i<gameSymbol.length; i++){
            //GameSymbol
                gameSymbol[i] = new ImageComponent(ImageManager.getImage(Ressources.GAME_SYMBOL[domain][i]));
                gameSymbol[i].setBorder(BorderFactory.createEtchedBorder());
                gameSymbol[i].setPreferredSize(SizeManager.getDimension(155));
                gameSymbol[i].setBackground(Colors.BACKGROUND_DOMAIN[domain]);
            //GameName
                gameName[i] = new JLabel(Ressources.GAME[domain][i][0]);
                gameName[i].setFont(Fonts.FONT[2]);
                gameName[i].setBackground(Colors.BACKGROUND_DOMAIN[domain]);
                gameName[i].setHorizontalAlignment(SwingConstants.CENTER);
            for(int j = 0 ; j<3; j++){
                //ActionListener
                    final int x = domain;
                    final int y = i;
                    final int z = j;
                    actionListener[i][j] = new ActionListener(){
                        public void actionPerformed(ActionEvent e){
                            // Reports domain, game index and level index (0 to 2) to the callback.
                            callback.startGame(x,y,z);
                        }
                    };
                //Button
                    button[i][j] = new JButton(j+1+"");
                    button[i][j].setPreferredSize(SizeManager.getDimension(50));
                    // Button colour depends on the level, not the domain.
                    button[i][j].setBackground(Colors.BACKGROUND_DOMAIN_BAR[j]);
                    button[i][j].setFont(Fonts.FONT[3]);
                    button[i][j].setHorizontalAlignment(SwingConstants.CENTER);
                    button[i][j].addActionListener(actionListener[i][j]);
                    // Enabling rules: a game missing from the repository is disabled. Difficulty
                    // at most 1 or 3 enables the button only when the main level is at least j.
                    // Difficulty 2 disables it, and any other value hides it. Example: main level
                    // 1 at level j=2 gives disabled, since 1 < 2.
                    if(!GameRepository.getInstance().existGame(domain, i, j)){
                        button[i][j].setEnabled(false);
                    }
                    else if(DematConstants.getPerson().getDifficulty(domain,i,j) <= 1){
                        if(DematConstants.getPerson().getMainLevel()>=j){
                            button[i][j].setEnabled(true);
                        }
                        else{
                            button[i][j].setEnabled(false);
                        }
                    }
                    else if(DematConstants.getPerson().getDifficulty(domain,i,j) == 2){
                        button[i][j].setEnabled(false);
                    }
                    else if(DematConstants.getPerson().getDifficulty(domain,i,j) == 3){
                        if(DematConstants.getPerson().getMainLevel()>=j){
                            button[i][j].setEnabled(true);
                        }
                        else{
                            button[i][j].setEnabled(false);
                        }
                        // Difficulty 3 is also marked with blue text.
                        button[i][j].setForeground(Color.blue);
                    }
                    else{
                        button[i][j].setVisible(false);
                    }
                    // The symbol is greyed only when all three level buttons are disabled. This
                    // check runs after each level, so before j=2 a later entry can still be null;
                    // the NullPointerException from reaching it is caught here.
                    try{
                    if(!button[i][0].isEnabled() && !button[i][1].isEnabled() && !button[i][2].isEnabled()){
                        gameSymbol[i].setEnabled(false);
                    }
                    }catch(NullPointerException e){
                        e.printStackTrace();
                    }
            }
        }
    }
    
    //Initialise the navigation-buttons
    private void initNavButtons(){
    	// Category 1 gets two buttons with the suffixes (1) and (2); their listeners differ only
    	// in the second selectGame argument.
    	navButton[0] = new JButton(Ressources.CATEGORY[0]);
    	navButton[1] = new JButton(Ressources.CATEGORY[1]+" (1)");
    	navButton[2] = new JButton(Ressources.CATEGORY[1]+" (2)");
    	navButton[3] = new JButton(Ressources.CATEGORY[2]);
    	navButton[4] = new JButton("Zusatzspiele");
        navButton[5] = new JButton("Zur\u00fcck");
    	//ActionListeners
    	navButton[0].addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                callback.selectGame(0,0);
            }
        });
    	navButton[1].addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                callback.selectGame(1,0);
            }
        });
        navButton[2].addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                callback.selectGame(1,4);
            }
        });
        navButton[3].addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                callback.selectGame(2,0);
            }
        });
        navButton[4].addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // -1 asks the callback for the extra-games view, matching the domain value that
                // getPanel routes to getAdditionalGamesPanel.
                callback.selectGame(-1,0);
            }
        });
        navButton[5].addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // The back button leaves the selection entirely through startPanel.
                callback.startPanel();
            }
        });
        //Set Fonts
        for(int i = 0; i<navButton.length; i++){
        	navButton[i].setFont(Fonts.FONT[0]);
        }
    }
    
    /**
     * Builds the extra-games view with title index 3 and background index 5. Only entries 0 and 1
     * of EXTRA_GAME get listeners and grid cells, so EXTRA_GAME needs at least two entries.
     */
    private JPanel getAdditionalGamesPanel(){
        title = new ImageComponent(ImageManager.getImage(Ressources.TITLE_SELECTION_PANEL[3]));
        title.setPreferredSize(SizeManager.getDimension(300,80));
        JButton[] gameButton = new JButton[Ressources.EXTRA_GAME.length];
        gameName = new JLabel[Ressources.EXTRA_GAME.length];
        for(int i = 0; i<gameName.length; i++){
            //Gamename
            gameName[i] = new JLabel(Ressources.EXTRA_GAME[i]);
            gameName[i].setFont(Fonts.FONT[2]);
            gameName[i].setBackground(Colors.BACKGROUND_DOMAIN[5]);
            gameName[i].setHorizontalAlignment(SwingConstants.CENTER);
            //Button
            gameButton[i] = new JButton();
            // Each extra game is shown as a clickable 155x155 icon rather than as symbol plus
            // level buttons.
            gameButton[i].setIcon(ImageManager.getImageIcon(Icons.EXTRA_GAME_SYMBOL[i], 155, 155));
            gameButton[i].setBackground(Colors.BACKGROUND_DOMAIN_BAR[4]);
        }
        gameButton[0].addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                callback.extraGame(0);
            }
        });
        gameButton[1].addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                callback.extraGame(1);
            }
        });
        // Hover feedback swaps the background between domain colour 4 and bar colour 4.
        gameButton[0].addMouseListener(new MouseAdapter(){
            public void mouseEntered(MouseEvent e){
                gameButton[0].setBackground(Colors.BACKGROUND_DOMAIN[4]);
            }
            public void mouseExited(MouseEvent e){
                gameButton[0].setBackground(Colors.BACKGROUND_DOMAIN_BAR[4]);
            }
        });
        gameButton[1].addMouseListener(new MouseAdapter(){
            public void mouseEntered(MouseEvent e){
                gameButton[1].setBackground(Colors.BACKGROUND_DOMAIN[4]);
            }
            public void mouseExited(MouseEvent e){
                gameButton[1].setBackground(Colors.BACKGROUND_DOMAIN_BAR[4]);
            }
        });
        CellConstraints cc = new CellConstraints();
        // Outer grid: a 700 px content column between 10 px margins; the rows place the title in
        // row 2, the content in row 4 and the navigation bar in row 6, each scaled by SizeManager.
        FormLayout layout = new FormLayout(SizeManager.getSize(10)+"px, "+
                SizeManager.getSize(700)+"px, "+SizeManager.getSize(10)+"px",
        		SizeManager.getSize(5)+"px, "+SizeManager.getSize(70)+"px, "+SizeManager.getSize(25)+"px, "
        		+SizeManager.getSize(490)+"px, "+SizeManager.getSize(10)+"px, "+
                SizeManager.getSize(40)+"px, "+SizeManager.getSize(10)+"px");
    	PanelBuilder mainBuilder = new PanelBuilder(layout);
    	mainBuilder.setBackground(Colors.BACKGROUND_DOMAIN[5]);
    	mainBuilder.add(title,cc.xy(2, 2, "center, center"));
    	// The four category buttons sit close together; three unrelated gaps separate them from
    	// the extra-games button, and one more precedes the back button.
    	ButtonBarBuilder bar = new ButtonBarBuilder();
    	bar.addGridded(navButton[0]);
        bar.addRelatedGap();
    	bar.addGridded(navButton[1]);
        bar.addRelatedGap();
        bar.addGridded(navButton[2]);
        bar.addRelatedGap();
        bar.addGridded(navButton[3]);
        bar.addUnrelatedGap();
        bar.addUnrelatedGap();
        bar.addUnrelatedGap();
        bar.addGridded(navButton[4]);
        bar.addUnrelatedGap();
        bar.addGridded(navButton[5]);
    	bar.setBackground(Colors.BACKGROUND_DOMAIN[5]);
    	mainBuilder.add(bar.getPanel(), cc.xy(2,6, "center, center"));
        // Inner grid with two 155 px columns around a 55 px gap; row 1 holds the icons and row 3
        // the names.
        layout = new FormLayout(SizeManager.getSize(155)+"px, "+
                SizeManager.getSize(55)+"px, "+SizeManager.getSize(155)+"px",
                SizeManager.getSize(155)+"px ,"+SizeManager.getSize(25)+"px , "+SizeManager.getSize(45)+"px");
        PanelBuilder gameBuilder = new PanelBuilder(layout);
        gameBuilder.setBackground(Colors.BACKGROUND_DOMAIN[5]);
        gameBuilder.add(gameButton[0], cc.xy(1,1,"fill, fill"));
        gameBuilder.add(gameButton[1], cc.xy(3,1,"fill, fill"));
        gameBuilder.add(gameName[0], cc.xy(1, 3, "center, center"));
        gameBuilder.add(gameName[1], cc.xy(3, 3, "center, center"));
        mainBuilder.add(gameBuilder.getPanel(), cc.xy(2,4,"center, center"));
        mainBuilder.setBorder(BorderFactory.createEtchedBorder());
        return mainBuilder.getPanel();
    }
    
    //Return the better fitting panel by compiling all the components.
    public JPanel getPanel(){
        // Domain -1 goes to the extra-games layout; each call builds new containers around the
        // same shared components.
        if(domain == -1 || domain >= Ressources.CATEGORY.length){
            return getAdditionalGamesPanel();
        }
        CellConstraints cc = new CellConstraints();
        //1. Create Main panel with title and navigation buttons
        String r1 = SizeManager.getSize(5)+"px, "+SizeManager.getSize(70)+
    			"px, "+SizeManager.getSize(25)+"px, "+SizeManager.getSize(490)+"px, "+SizeManager.getSize(10)+"px, "+
                SizeManager.getSize(40) + "px, "+SizeManager.getSize(10)+"px";
        String c1 = SizeManager.getSize(10)+"px, "+SizeManager.getSize(700)+"px, "+
        		SizeManager.getSize(10)+"px";
        // The computed column and row specs are printed to standard output.
        System.out.println(c1);
        System.out.println(r1);
        FormLayout layout = new FormLayout(c1,r1);
        PanelBuilder mainBuilder = new PanelBuilder(layout);
        mainBuilder.setBackground(Colors.BACKGROUND_DOMAIN[domain]);
        mainBuilder.add(title,cc.xy(2, 2, "center, center"));
        ButtonBarBuilder bar = new ButtonBarBuilder();
        bar.addGridded(navButton[0]);
        bar.addRelatedGap();
        bar.addGridded(navButton[1]);
        bar.addRelatedGap();
        bar.addGridded(navButton[2]);
        bar.addRelatedGap();
        bar.addGridded(navButton[3]);
        bar.addUnrelatedGap();
        bar.addUnrelatedGap();
        bar.addUnrelatedGap();
        bar.addGridded(navButton[4]);
        bar.addUnrelatedGap();
        bar.addGridded(navButton[5]);
        bar.setBackground(Colors.BACKGROUND_DOMAIN[domain]);
        mainBuilder.add(bar.getPanel(), cc.xy(2,6, "center, center"));
        //2. Create all game panels
        String col = SizeManager.getSize(155)+"px, "+SizeManager.getSize(5)+"px, "+SizeManager.getSize(0)+"px, "+
        		SizeManager.getSize(0)+"px, "+SizeManager.getSize(45)+"px, "+SizeManager.getSize(5)+"px, "
                +SizeManager.getSize(40)+"px, "+SizeManager.getSize(65)+"px, "+SizeManager.getSize(155)+"px, "+
                SizeManager.getSize(5)+"px, "+SizeManager.getSize(0)+"px, "+SizeManager.getSize(0)+"px, "+
                SizeManager.getSize(45)+"px,"+SizeManager.getSize(40)+"px,"+SizeManager.getSize(5)+"px";
        // Eight rows per pair of games: level buttons in rows 1, 3 and 5 with 10 px gaps, a 20 px
        // gap, the name in row 7 and 45 px of spacing in row 8.
        String rowunit = SizeManager.getSize(45)+"px, "+SizeManager.getSize(10)
        		+"px, "+SizeManager.getSize(45)+"px, "+SizeManager.getSize(10)
        		+"px, "+SizeManager.getSize(45)+"px, "+SizeManager.getSize(20)
        		+"px, "+SizeManager.getSize(25)+"px, "+SizeManager.getSize(45)+"px, ";
    	//iterator = Number of created rows
    	int iterator = 2;
    	String row = "";
    	for(int i = 0; i<iterator; i++){
    		row = row+rowunit;
    	}
    	// Every unit ends with a comma, so a final 0 px row completes the spec.
    	row = row+"0px";
        layout = new FormLayout(col,row);
        PanelBuilder gameBuilder = new PanelBuilder(layout);
        gameBuilder.setBackground(Colors.BACKGROUND_DOMAIN[domain]);
        ImageIcon icon = ImageManager.getImageIcon("icons/map.png", 40, 40);
    	// i is a pair index. With start=4, i runs 2 and 3, showing games 4 and 5 in rows 1 to 8
    	// and games 6 and 7 from row 9, since (i-start/2)*8+1 gives 1 and 9.
    	for(int i = start/2; i<iterator+start/2; i++){
            try{
                // The symbol spans rows 1 to 5 of the unit, beside all three level buttons.
                gameBuilder.add(gameSymbol[i*2], cc.xywh(1,(i-start/2)*8+1, 1, 5, "fill, fill"));
                gameBuilder.add(gameName[i*2], cc.xyw(1, (i-start/2)*8+7, 5, "center, center"));
                for(int j = 0; j<3; j++){
                    gameBuilder.add(button[i*2][j],
                            cc.xy(5, (i-start/2)*8+1+ j*2, "center, center"));
                    // Difficulty 0 adds a map icon for a passed game whose map piece was already
                    // received. Difficulty 3 adds the same icon for an optional game whose piece
                    // was given.
                    if(DematConstants.getPerson().getDifficulty(domain, i*2, j)==0){
                        JLabel newLabel = new JLabel(icon);
                        newLabel.setToolTipText("Spiel bestanden.\nKartenstück bereits erhalten.");
                        gameBuilder.add(newLabel, cc.xy(7, (i-start/2)*8+1+j*2, "center, center"));
                    }
                    else if(DematConstants.getPerson().getDifficulty(domain,i*2,j)==3){
                        JLabel newLabel = new JLabel(icon);
                        newLabel.setToolTipText("Freiwilliges Zusatzspiel.\nKartenstück bereits geschenkt.");
                        gameBuilder.add(newLabel, cc.xy(7, (i-start/2)*8+1+j*2, "center, center"));
                    }
                }
                gameBuilder.add(gameSymbol[i*2+1], cc.xywh(9,(i-start/2)*8+1, 1, 5, "fill, fill"));
                gameBuilder.add(gameName[i*2+1], cc.xyw(9, (i-start/2)*8+7, 5, "center, center"));
                for(int j = 0; j<3; j++){
                    gameBuilder.add(button[i*2+1][j],
                            cc.xy(13, (i-start/2)*8+1+j*2, "center, center"));
                    if(DematConstants.getPerson().getDifficulty(domain, i*2+1, j)==0){
                        JLabel newLabel = new JLabel(icon);
                        newLabel.setToolTipText("Spiel bestanden.\nKartenstück bereits erhalten.");
                        gameBuilder.add(newLabel, cc.xy(14, (i-start/2)*8+1+j*2, "center, center"));
                    }
                    else if(DematConstants.getPerson().getDifficulty(domain, i*2+1, j)==3){
                        JLabel newLabel = new JLabel(icon);
                        newLabel.setToolTipText("Freiwilliges Zusatzspiel.\nKartenstück bereits geschenkt.");
                        gameBuilder.add(newLabel, cc.xy(14, (i-start/2)*8+1+j*2, "center, center"));
                    }
                }
            }
            catch(Exception e){
                //Out of array
            }
    	}
    	// The grid scrolls inside a scaled 600x490 viewport without a border.
    	JScrollPane scroll = new JScrollPane(gameBuilder.getPanel());
        scroll.setBorder(null);
        scroll.setPreferredSize(new Dimension(SizeManager.getSize(600),SizeManager.getSize(490)));
    	mainBuilder.add(scroll, cc.xy(2,4,"center, center"));
    	mainBuilder.setBorder(BorderFactory.createEtchedBorder());
        return mainBuilder.getPanel();
    }
}
