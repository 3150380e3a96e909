package de.valmevel.demat34.training.data;

import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.interfaces.RessourceInterface;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.tools.media.ImageTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Diese Klasse enthält alle Daten und Pfade für das 
 * Programm. 
 */

public class Ressources implements RessourceInterface{

	 /**
     * Diese Variable enthält den Pfad zu den nutzerspezifischen Dateien.
     */	
    public static String USER_DIR = System.getenv("APPDATA") + File.separator + "RechenspieleII";
    
    /** 
     * Dateiname der Handbuchdatei
     */
    public final static String MANUAL = "Handbuch.pdf";
    
    /**
     * Der Titel des Programms.
     */
    public final static String TITLE = "Rechenspiele II";
    
    /**
     * Die Versionsnummer des Programms.
     */
    public final static String VERSION = "DEMAT 3+/4";
    
    /**
     * Diese Variable enthält den Pfad zu den nutzerspezifischen Spielständen.
     */	
    public static String USER_SCORE_DIR = USER_DIR + File.separator + "scores";
    
    /**
     * Die Kategorien und Namen der Spiele 
     */
    public static final String[][][] GAME = {
    	{{"Zauberwürfel", "", "", ""}, {"Geheimtür","","", ""}, {"Zauberfiguren basteln","","", ""}, {"Wandertag","","", ""}},
    	{{"Geheimcode knacken","","", ""}, {"Gnom-Streiche","","", ""}, {"Münzstapel suchen","","", ""}, {"Sternenblüten sammeln","","", ""}, {"Zauberbohnen pflanzen", "", "", ""}, {"Tautropfen-Fest", "", "", ""}, {"Sternenstaub aufteilen", "", "", ""}},
    	{{"Trollparty", "", "", ""}, {"Landkarte","","", ""}, {"Markttag","","", ""}, {"Elfenpalast", "", "", ""}}
    };
    
    /**
     * Kompetenzen und Namen der Teilspiele (für Lehrerbogen).
     */
    public static final String[][] GAME_TEACHER = {
    	{"Lagebeziehungen", "Spiegelzeichnungen", "Formen legen", "Längen schätzen"},
    	{"Zahlenreihen","Zahlenstrahl","Zahlenrelation", "Addition", "Subtraktion", "Multiplikation", "Division"},
    	{"Größenvergleiche", "Mentale Modelle","Rechnen mit Geld", "Metakognition"}
    };
    
    /**
     * Bezeichnungen für alternative Spiele.
     */
    public static String[] EXTRA_GAME = {
    	"Labyrinth", "Zahlenbilder", 
    };
    
    
    
    /**
     * Die Anzahl aller Spiele.
     */
    public final static int NUMBER_OF_GAMES = 15;

    /** 
     * Die Kategorien der Spiele.
     */
    public static final String[] CATEGORY = {"Geometrie","Rechnen","Sachaufgaben"};

    /**
     * Der Titel für die Personenauswahl.
     */
    public static final String TITLE_PERSON_PANEL = "icons/titel_personpanel.png";

    /**
     * Die Titel der Kategorien.
     */
    public static final String[] TITLE_SELECTION_PANEL = {"icons/titel_selection0.png","icons/titel_selection1.png","icons/titel_selection2.png","icons/titel_selection3.png"};

    /**
     * Das kleine Elfenmaskottchen.
     */
    public static final String SMALL_ELF = "icons/little_elf.png";

    /**
     * Die große Elfe zur Auswahl aller Spiele.
     */
    public static final String BIG_ELF = "icons/big_elf.png";

    /**
     * Die Symbole für die Spiele.
     */
    public static final String[][] GAME_SYMBOL = {
    		{"icons/zauberwuerfel.png","icons/geheimtuer.png", "icons/zauberfiguren.png", "icons/wandertag.png"},
    		{"icons/geheimcode.png", "icons/gnomstreiche.png","icons/muenzstapel.png", "icons/sternenblueten.png", "icons/zauberbohnen.png", "icons/tautropfenfest.png", "icons/sternenstaub.png"},
    		{"icons/trollparty.png", "icons/landkarte.png", "icons/markttag.png", "icons/elfenpalast.png"}
    };
    
    
    /**
     * Diese Methode liefert die Dateinamen für das einer Stufe und Punktzahl
     * entsprechende Bild für die Karte.
     * @param level Die Stufe des Spiels
     * @param pieces Die Anzahl der freizuschaltenden Extrateile
     * @return der Dateiname des Kartenbildes
     */
    public String getMap(int level, int pieces){
    	// The suffix is pieces + NUMBER_OF_GAMES - games of the level. With 2 pieces and 5 games
    	// on level 1 that is 2 + 15 - 5 = 12, giving icons/map_1_12.png.
    	String map = "icons/map_" + level + "_"; 
    	//- die Anzahl der Bildteile berechnen
    	pieces = pieces + NUMBER_OF_GAMES - DematConstants.getPerson().getGamesPerLevel(level);
    	// Clamping keeps the suffix between 0 and NUMBER_OF_GAMES, so only map_<level>_0 to
    	// map_<level>_15 are ever looked up.
    	if (pieces < 0) pieces = 0;
    	else if (pieces > NUMBER_OF_GAMES) pieces = NUMBER_OF_GAMES;
    	//- das entsprechende Bild laden
    	map = map + pieces + ".png";
    	// The relative path is resolved against the current working directory. If no file is found
    	// there, the neutral image is returned rather than a path that does not exist.
    	if (new File(map).exists()) return map; 
    	//- falls das Bild nicht existiert, eine neutrale Antwort geben
    	return "icons/empty.png";
    }
    
    /**
     * Mit dieser Methode wird das Abbruchsymbol für ein Spiel erstellt.
     * @param domain kategorie das Themengebietes
     * @param game das Spiel 
     * @return das Symbol des Spiels.
     */
    public ImageIcon getAbortImage(int domain, int game, int width, int height){
        
    	//- eingabekontrolle
    	if ((domain < 0)||(domain >= CATEGORY.length)) return null;
    	// GAME is indexed after a check against CATEGORY.length, so both must keep the same number
    	// of rows. GAME_SYMBOL must keep the same row lengths as GAME. Invalid indices return
    	// null, not an image.
    	if ((game < 0)||(game >= GAME[domain].length)) return null;
    	
    	//- das stoppsymbol laden
    	width = SizeManager.getSize(width);
    	height = SizeManager.getSize(height);
    	BufferedImage stopImage = ImageTools.loadImage("icons/stopp.png");
    	// ARGB keeps everything outside the white circle transparent.
    	BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    	BufferedImage gameImage = ImageTools.loadImage(GAME_SYMBOL[domain][game]);
    	Graphics2D g = image.createGraphics();
    	g.setRenderingHint(
    	         RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    	
    	//- die konstanten für das zusammenbauen des bildes bestimmen
    	int wSize = width/12;
    	// This uses integer division. Width 120 gives wSize 10, so the circle spans 10 to 110 and
    	// the symbol spans 30 to 90, centred. Sizes below 12 give 0, and then neither the circle
    	// nor the symbol is drawn.
    	int hSize = height/12;
    	
    	//- weißen Kreis zeichnen
    	g.setColor(Color.white);
    	// The drawing order matters: circle, then symbol, then the stop image scaled to the full
    	// size on top. The symbol therefore shows only where the stop image is transparent.
    	g.fillOval(wSize, hSize, wSize*10, hSize*10);
    	
    	//- Spielsymbol in die Mitte zeichnen
    	g.drawImage(gameImage,wSize*3, hSize*3, wSize*6, hSize*6, null);

    	//- das Stopp-Symbol einzeichnen
    	g.drawImage(stopImage, 0, 0, width, height, null);

    	g.dispose();
    	return new ImageIcon(image);
    }

	/**
	 * @return the CATEGORY
	 */
	public String[] getCategory() {
		// The shared static array itself is returned, so a change made by one caller is seen by
		// every other user.
		return CATEGORY;
	}

	/**
	 * @return the GAME
	 */
	public String[][][] getGame() {
		return GAME;
	}

	/**
	 * @return the GAME_SYMBOL
	 */
	public String[][] getGameSymbol() {
		return GAME_SYMBOL;
	}

	/**
	 * @return the GAME_TEACHER
	 */
	public String[][] getGameTeacher() {
		return GAME_TEACHER;
	}

	/**
	 * @return the NUMBER_OF_GAMES
	 */
	public int getNumberOfGames() {
		// This equals the entry count of GAME, GAME_TEACHER and GAME_SYMBOL: 4 + 7 + 4 = 15.
		// getMap clamps the piece count against it.
		return NUMBER_OF_GAMES;
	}

	/**
	 * @return the TITLE
	 */
	public String getTitle() {
		return TITLE;
	}

	/**
	 * @return the USER_DIR
	 */
	public String getUserDir() {
		// If APPDATA is not set, System.getenv returns null and the path begins with the text
		// null.
		return USER_DIR;
	}

	/**
	 * @return the USER_SCORE_DIR
	 */
	public String getUserScoreDir() {
		return USER_SCORE_DIR;
	}

	/**
	 * @return the VERSION
	 */
	public String getVersion() {
		return VERSION;
	}

	/**
	 * @param userDir the USER_DIR to set
	 */
	public void setUserDir(String userDir) {
		// USER_SCORE_DIR was built from the initial USER_DIR and is not updated here, so it must
		// be set separately.
		USER_DIR = userDir;
	}

	/**
	 * @param userScoreDir the USER_SCORE_DIR to set
	 */
	public void setUserScoreDir(String userScoreDir) {
		USER_SCORE_DIR = userScoreDir;
	}

	@Override
	public String getPersonPanelTitle() {
		return TITLE_PERSON_PANEL;
	}

	public String getFileEnding() {
		// The extension is given without the leading dot.
		return "rs2";
	}
	
	public String getManual(){
		return MANUAL;
	}
	
	public String[] getExtraGame(){
		return EXTRA_GAME;
	}
}
