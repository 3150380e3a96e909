package de.valmevel.demat.data;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Die Klasse PersonEntry stellt einen individuellen Trainingscharakter
 * dar und verwaltet die wichtigsten Daten fuer den
 * Aufgabendurchlauf:
 * <p>Es werden alle relevanten Informationen fuer das Training
 * des Probanden gespeichert:
 * </p>
 * <ul>
 * <p>LearnerProfile (profile): Grundkonfiguration des Trainings, d.h.
 * der Status fuer jedes Spiel jeder Domaene in jedem Level.</p>
 * <p>LearnerProfile (planner): der daraus erstellte Lernplan.
 * </p>
 * <p>Result: Die kompletten Antwortdaten des Probanden.</p> 
 * </ul>
 */
//TODO: favorite erzeugen
public class PersonEntry {
	
	/**
	 * Ueber das Objekt profile (Klasse LearnerProfile) wird die Grundkonfiguration 
	 * des Trainings (difficulty) eingelesen und gespeichert. 
	 */
	private LearnerProfile profile = null;
	/** Lernplanung */
	private LearnerProfile planner = null;
	private String[][][] game = null;
	/**
	 * Teilnehmername des Nutzers.
	 */
	private String name = "";
	
	/**
	 * Liste aller Ergebnisse des Benutzers. 
	 */
	private ArrayList<Result> result = new ArrayList<Result>(30);
	
	private int score = 0;//Punktzahl
	
	private int mainLevel = 0;//Ladder-Level: ermittelt aktuelles Bearbeitungslevel des Spielers (Leiter)
	
	private long timestamp = System.currentTimeMillis();//Zeitpunkt kompletter Testdurchlauf
	
	/** Programm-, bzw. Versionsname */
	public String VERSION = "DEMAT 3+/4";
	
	private int sex = -1; 
	private String profileName = ""; //Profilname
	
	/**
	 * profile holds the base states and planner the working plan. Both are separate objects sized
	 * from the same game and category.
	 */
	public PersonEntry(String[][][] game, String[] category) {
		this.game = game;
		
		profile = new LearnerProfile(game, category);
		planner = new LearnerProfile(game, category);
	}
	
	/**
	 * Ermittelt die Anzahl von Spielen pro Level, die in Zukunft zu bearbeiten sind.
	 * @param level Level, das abgefragt wird.
	 * @return Anzahl der Spiele. 
	 */
	public int getGamesPerLevel(int level) {
		int number = 0;
		
		// Levels outside 0..3 give 0. Counts games whose file exists and whose profile state is 0
		// or 1. GameRepository.initialize must have run before this.
		if (level < 0 || level > 3) return number;
		
		for (int i = 0; i < game.length; i++) {
			for (int j = 0; j < game[i].length; j++) {
				
				if (GameRepository.getInstance().existGame(i, j, level) && profile.getDifficulty(i, j, level) <= 1) {
					number++;
				}
				
			}
		}
		return number;
	}
	
	/**
	 * Methode zur Ermittlung, wieviele Aufgaben im Level n in Domaensicht k bestimmt
	 * wurden. 
	 * @param k Domaensicht
	 * @param level Level, das begangen wurde. 
	 * @return Anzahl von passenden Spielen. 
	 */
	public int getAppropriateGamesPerLevel(int k, int level) {
		int number = 0;
		
		try {
			for (int j = 0; j < game[k].length; j++) {				
				
				// Counts only ready (1) games. Any exception, e.g. an invalid k, returns the count
				// reached so far.
				if (GameRepository.getInstance().existGame(k, j, level) && profile.getDifficulty(k, j, level) == 1) {
					number++;
				}		
			}
		} catch (Exception e) {}
		
		return number;
	}
	
	/**
	 * Frage Gesamtpunktzahl des Benutzers ab.
	 * @return Gesamtpunktzahl des Benutzers. 
	 */
	public int getScore() {
		return score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public void incrementScore(int score) {
		this.score += score;
	}
	/**
	 * Trage Testresultat ins TrainingsObjekt laut Aufgabenname ein.
	 * @param result Testergebnis.
	 * @return true, wenn damit das Level abgeschlossen ist. 
	 */
	public boolean addResult(Result result) {
		// Every result is recorded, whether passed or not.
		this.result.add(result);
		
		boolean levelCompleted = false;
		
		// Compared with the profile threshold, e.g. 0.8: an outcome of 0.75 does not mark the game
		// completed.
		if (result.getOutcome() >= this.profile.getSuccess()) {
			
			planner.setDifficulty(result.getDomain(), result.getGame(), result.getLevel(), 0);//spiel als bearbeitet markieren
			
			// The level counts as done when the planner's completed games equal getGamesPerLevel
			// for that level.
			if (getMapPieces(result.getLevel()) == this.getGamesPerLevel(result.getLevel())) {
				levelCompleted = true;
			}
		}
		
		// Whether passed or not, the first pending level of this game from the result's level
		// upwards becomes ready. At most one level changes.
		for (int i = result.getLevel(); i < 3; i++) {
			if (planner.getDifficulty(result.getDomain(), result.getGame(), i) == 2) {
				planner.setDifficulty(result.getDomain(), result.getGame(), i, 1);//mache naechste pending-Aufgabe zur ready
				break;
			}
		}
		
		return levelCompleted;
	}
	/**
	 * Ermittelt die naechsten bereiten Spiele im aktuellen Level.
	 * @param number Maximale Anzahl der Spiele.
	 * @param randomize true, wenn die Liste gemischt werden soll.
	 * @return Liste der naechsten Spiele.
	 */
	public ArrayList<Result> getNextGames(int number, boolean randomize) {
		
		// Scans the planner at mainLevel in domain and game order and stops once number entries
		// are found. Shuffling only reorders those entries. A number of 0 or less returns after
		// the first game, with at most one entry.
		ArrayList<Result> gameList = new ArrayList<Result>(17);
		
		for (int i = 0; i < game.length; i++) {
			for (int j = 0; j < game[i].length; j++) {
				if (planner.getDifficulty(i, j, mainLevel) == 1) {
					gameList.add(new Result(i, j, mainLevel));
				}
				if (gameList.size() >= number) {
					if (randomize) Collections.shuffle(gameList);
					return gameList;
				}
			}
		}
		
		if (gameList.size() > 0 && randomize) Collections.shuffle(gameList);
		return gameList;
	}
	
	/**
	 * For each game not ready at mainLevel, only the first matching entry in idealList is removed.
	 */
	public void filterGameList(ArrayList<Result> idealList) {
		for (int i = 0; i < game.length; i++) {
			for (int j = 0; j < game[i].length; j++) {
				if (planner.getDifficulty(i, j, mainLevel) != 1) {
					for (int k = 0; k < idealList.size(); k++) {
						if (idealList.get(k).getDomain() == i && idealList.get(k).getGame() == j) {
							idealList.remove(k);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rufe Ergebnis mit Index i ab.
	 * @param i Ergebnisindex.
	 * @return Testergebnis. 
	 */
	public Result getResult(int i) {
		if (i >= 0 && i <= this.result.size()-1) {
			return this.result.get(i);
		}
		return null;
	}
	
	public Result getLastResult() {
		if (result.size() > 0) {
			return result.get(result.size()-1);
		}
		return null;
	}
	
	//TODO: diese auslagern
	public HashMap<String, Integer> getCurrentResultList() {
		
		HashMap<String, Integer> gameList = new HashMap<String, Integer>();
		
		// Runs from newest to oldest, so each key keeps the points of its latest result.
		for (int i = result.size()-1; i >= 0; i--) {
			Result r = result.get(i);
			
			if (! gameList.containsKey(r.getKey())) {
				gameList.put(r.getKey(), r.getPoints());
			}
		}
		
		return gameList;
	}
	
	/**
	 * Rufe alle Testergebnisse ab.
	 * @return Testergebnisse. 
	 */
	public ArrayList<Result> getResult() {
		return result;
	}	 
	/**
	 * Erhalte Namen des Spielers. 
	 * @return String mit Spielername. 
	 */
	public String getName() {
		return name;
	}
	/**
	 * Lege Namen des Spielers fest.
	 * @param name String mit Spielername. 
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public void setProfile(LearnerProfile profile) {
		this.profile = profile.clone();//Nicht aufheben: es muss eine Kopie erstellt werden, sonst wird profile-Instanz geloescht!!
	}
	
	
	/**
	 * Rufe Leiterlevel ab. 
	 * @return Leiterlevel (int). 
	 */
	public int getMainLevel() {
		return mainLevel;
	}
	/**
	 * Inkrementiere Hauptlevel, auf welchem der Benutzer trainiert.
	 * @param level Der Benutzer befindet
	 * sich bereits auf einem hoeheren Level. Lege dem Leiterlevel
	 * den neuen Wert zu. 
	 */
	public void increaseMainLevel(int level) {
		// Levels of 3 or more are ignored, and mainLevel only ever rises, e.g. level 1 sets it to
		// 2. Pending games at the new mainLevel then become ready.
		if (!(level < 3)) return;
		
		if (mainLevel <= level) mainLevel = level + 1;
		
		int[][][] difficulty = planner.getDifficulty();
		
		for (int i = 0; i < difficulty.length; i++) {
			for (int k = 0; k < difficulty[i].length; k++) {
				
				try {
					if (difficulty[i][k][mainLevel] == 2) {//wenn Spiel "pending" ist, mache es zu "ready"
						planner.setDifficulty(i, k, mainLevel, 1);
					}	
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				
				
			}
		}
	}
	/**
	 * Erstelle Trainingsplan. 
	 */
	public void planTraining() {
		
		int[][][] difficulty = profile.getDifficulty();//siehe difficultystates
		
		for (int i = 0; i < difficulty.length; i++) {
			for (int j = 0; j < difficulty[i].length; j++) {
				// Reset for each game: only its first ready level stays ready and later ready
				// levels become pending, e.g. profile states 1,1,2 give planner states 1,2,2.
				boolean first = false;//es darf nur das erste Spiel der Domaene in 'ready' sein
				for (int k = 0; k < difficulty[i][j].length; k++) {
					
					if (difficulty[i][j][k] == 0) {//spiel wurde bereits bestanden
						planner.setDifficulty(i, j, k, 0);
					} else if (difficulty[i][j][k] == 1) {//spiel wurde nicht bestanden und ist leiterwertig
						if (first) {
							planner.setDifficulty(i, j, k, 2);//wenn Spiel wartet
						} else {
							planner.setDifficulty(i, j, k, 1);
						}
						first = true;
					} else if (difficulty[i][j][k] == 2) {//spiel wartet
						planner.setDifficulty(i, j, k, 2);
					} else if (difficulty[i][j][k] == 3) {//spiel ist gesperrt
						// Values outside 0..3 leave the planner entry unchanged.
						planner.setDifficulty(i, j, k, 3);
					}
				}
			}
		}		
	}
	
	public int getDifficulty(int domain, int game, int level) {
		return planner.getDifficulty(domain, game, level);
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public String getDate() {
		// Long date format in German.
		final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.LONG, Locale.GERMAN);
		return DATE_FORMAT.format(new Date(timestamp));
	}
	
	public int getSex() {
		// The unset value -1 reads as 1; only 0 and 1 are ever stored.
		if (sex == 0) return 0;
		else return 1;
	}
	
	public void setSex(int sex) {
		if (sex == 0) {
			this.sex = 0;
		} else {
			this.sex = 1;
		}
	}
	
	public String getProfileName() {
		return profileName;
	}
	
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	
	public LearnerProfile getLearningPlan() {
		return planner;
	}
	
	public float getSuccessThreshold() {
		// Taken from the planner, whereas addResult compares against the profile threshold.
		return planner.getSuccess();
	}
	
	public int getMapPieces(int level) {
		
		int[][][] difficulty = planner.getDifficulty();
		int pieces = 0;
		
		for (int i = 0; i < game.length; i++) {
			for (int j = 0; j < game[i].length; j++) {
				// Counts completed (0) planner states; level must be 0..2.
				if (difficulty[i][j][level] == 0) pieces++;
			}
		}
		return pieces;
	}
	
	public String getVersion() {
		return VERSION;
	}
	
	public void setVersion(String version) {
		this.VERSION = version;
	}
	
}
