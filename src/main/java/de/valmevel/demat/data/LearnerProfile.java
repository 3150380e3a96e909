package de.valmevel.demat.data;

/**
 * <p>Die Klasse LearnerProfile ist Objekt und Kontrollstruktur
 * eines PersonEntry-Objektes.</p>
 * <p>Neben dem Level, d.h. dem Eintrag, ob verschiedene Spiele
 * pro Schwierigkeitsgrad pro Domäne bearbeitet wurden, haelt
 * diese Klasse Informationen über verschiedene Schwellwerte
 * bereit.</p>  
 */

public class LearnerProfile {

	private String[][][] game;
	private String[] category;
	
	private String descriptor = "";
	private String title = "";
	private int serial = 34;
	
	/** 
	 * Status je Domaene, Spiel und Level.
	 */
	private int[][][] difficulty;
	
	/** 
	 * Prozentbereich, den ein Spieler mind. in Aufgaben erreichen muss.
	 */
	private float success = 0.80f;
	
	/**
	 * Initialisierung des Profilobjektes.
	 * difficulty[domain][game][level]: 
	 * 			0=completed
	 * 			1=ready
	 * 			2=pending
	 * 			3=disabled
	 * @param game String-Array, das Spielenamen enthaelt.
	 * @param category Domaenennamen.
	 */
	public LearnerProfile(String[][][] game, String[] category) {
		
		this.game = game;
		this.category = category;
		
		//2. fuer jedes Level (1-n)
		difficulty = new int[category.length][][];
		
		for (int i = 0; i < game.length; i++) {
			difficulty[i] = new int[game[i].length][];
			
			for (int j = 0; j < game[i].length; j++) {
				// One level fewer than the entries of game[i][j]: four entries give levels 0..2.
				// game must have no more domains than category.
				difficulty[i][j] = new int[game[i][j].length-1];
			}
		}
	}
	
	/**
	 * Rufe Schwierigkeitsgrad des Profils ab. 
	 * @return (int) Schwierigkeitsgrad des Profils. 
	 */
	public int getDifficulty(int domain, int game, int level) {
		// Out-of-range indices print a trace and return -1, which is not one of the states 0..3.
		int diff = -1;
		
		try {
			diff = this.difficulty[domain][game][level];
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return diff;
	}
	
	/**
	 * Lege Schwierigkeitsgrad des Profils fest.
	 * @param difficulty Trainings-Datensatz. 
	 */
	public void setDifficulty(int domain, int game, int level, int difficulty) {
		//TODO: hier ggf. Zufallsset noch checken
		
		try {
			// Out-of-range indices are printed and ignored.
			this.difficulty[domain][game][level] = difficulty;
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	
	public String getDescriptor() {
		return descriptor;
	}
	
	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		// An empty title is ignored, and null throws.
		if (title.length() > 0) {
			this.title = title;
		}
	}
	
	/**
	 * Returns the live array, so changes made through it alter this profile.
	 */
	public int[][][] getDifficulty() {
		return difficulty;
	}
	
	public void setDifficulty(int[][][] difficulty) {
		this.difficulty = difficulty;
	}
	
	@Override
	public LearnerProfile clone() {
		LearnerProfile profile = new LearnerProfile(game, category);
		// clone always resets serial to 34, the only value isConsistent accepts. difficulty is
		// copied row by row so the clone can change independently; game and category stay shared.
		profile.setSerial(34);
		int[][][] copy = new int[difficulty.length][][];
		for (int i = 0; i < difficulty.length; i++) {
			copy[i] = new int[difficulty[i].length][];
			for (int j = 0; j < difficulty[i].length; j++) {
				copy[i][j] = difficulty[i][j].clone();
			}
		}
		profile.setDifficulty(copy);
		profile.setSuccess(success);
		profile.setTitle(title);
		profile.setDescriptor(descriptor);
		return profile;
	}
	
	/**
	 * Bestimme, ob Profil korrekt.
	 * 
	 * @return Gibt <b>true</b> zurueck, falls die Seriennummer des
	 * Profils passt.
	 */
	public boolean isConsistent() {
		if (this.serial == 34) {
			return true;
		}
		return false;
	}
	/**
	 * Liefert den Anteil, den ein Spieler fuer ein erfolgreiches
	 * Training in den Aufgaben erreichen muss.
	 * @return Erfolgsschwelle.
	 */
	public float getSuccess() {
		return success;
	}
	/**
	 * Weist den Sprung zum naechsten Schwierigkeitsgrad in Prozent fest.
	 * @param success Successwert zum Sprung zum naechsten Grad.
	 */
	public void setSuccess(float success) {
		this.success = success;
	}
	
	public int getSerial() {
		return serial;
	}
	
	public void setSerial(int serial) {
		this.serial = serial;
	}
}
