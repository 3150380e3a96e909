package de.valmevel.demat.data;

/**
 * One play of a level, keyed by domain, game and level. Ids stay -1 until a constructor sets them.
 */
public class Result {
	
	/**
	 * The domain ID.
	 */
	private int domain = -1;
	/**
	 * The Game-ID.
	 */
	private int game = -1;
	/**
	 * The level number.
	 */
	private int level = -1;
	/**
	 * Time on task. In milliseconds.
	 */
	private long timeOnTask = 0;
	/**
	 * Outcome. 
	 * 
	 * Normalisiert 0.0 - 1.0
	 * 1.0 => vollständige Lösung
	 * 0.0 = 0% Lösung
	 */
	private float outcome = 0.0f;
	/**
	 * Number of points gained during the game.
	 */
	private int points = 0;
	/**
	 * Game was aborted.
	 * 
	 */
	private boolean abort = false;
	
	
	public Result(int domain, int game, int level, float outcome, int points, long time){
		this.domain = domain;
		this.game = game;
		this.level = level;
		this.outcome = outcome;
		this.points = points;
		this.timeOnTask = time;
	}
	
	/**
	 * Leaves outcome, points and time at 0 and abort false, so this is a result with no score
	 * recorded.
	 */
	public Result(int domain, int game, int level){
		this.domain = domain;
		this.game = game;
		this.level = level;
	}

	/**
	 * A number between 0.0 and 1.0
	 * @return
	 */
	public float getOutcome() {
		return outcome;
	}

	public int getPoints() {
		return points;
	}

	public boolean isAbort() {
		return abort;
	}

	public void setAbort(boolean abort) {
		this.abort = abort;
	}

	public long getTimeOnTask() {
		return timeOnTask;
	}

	public int getDomain() {
		return domain;
	}

	public int getGame() {
		return game;
	}

	public int getLevel() {
		return level;
	}
	
	/**
	 * Format is "domain-game-level", e.g. domain 2, game 5, level 1 gives "2-5-1".
	 */
	public String getKey(){
		return getDomain() +"-"+ getGame() +"-"+ getLevel();
	}
	
	public boolean isKey(String key){
		// Builds the same string as getKey, so both must change together. A null key throws
		// NullPointerException.
		if(key.equals(getDomain() +"-"+ getGame() +"-"+ getLevel()))
			return true;
		return false;
	}

}
