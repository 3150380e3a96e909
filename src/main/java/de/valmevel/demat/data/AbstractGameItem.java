package de.valmevel.demat.data;

/**
 * Die Klasse AbstractGameItem stellt die abstrakte Item-Einheit
 * fuer das digital entwickelte Spiel dar.
 */

public abstract class AbstractGameItem {

	/** Fragetext */
	private String question = "";
	/** Status, ob Frage richtig beantwortet oder nicht */
	private boolean solution = false;
	/** Status, ob Frage ausgefuehrt wurde oder nicht */
	private boolean tried = false;
	/** Erklaerung zur Aufgabe */
	private String explanation = "";
	
	/**
	 * Methode zur Uebergabe des Fragetexts. 
	 * @return <b>question</b> Fragetext.
	 */
	public String getQuestion() {
		// Newlines become spaces and runs of spaces collapse to one, so "a\n   b" reads as "a b".
		// The stored text is left unchanged.
		return this.question.replaceAll("\n", " ").replaceAll(" +", " ");
	}
	/**
	 * Methode zur Zuweisung einen Fragetexts.
	 * @param question String mit Fragetext.
	 */ 
	public void setQuestion(String question) {
		// Stored as given and normalised only when read. It must not be null, because getQuestion
		// calls replaceAll on it.
		this.question = question;
	}
	/**
	 * Methode zum ueberpruefen, ob Frage korrekt beantwortet wurde.
	 * @return Boolscher Wert, ob Frage richtig beantwortet wurde. 
	 */
	public boolean isSolution() {
		return this.solution;
	}
	/**
	 * Methode zum Festlegen, ob Antwort zu Frage richtig ist. 
	 * @param solution True, wenn Antwort richtig. 
	 */
	public void setSolution(boolean solution) {
		this.solution = solution;
	}
	/**
	 * Wurde Frage bereits ausgefuehrt?
	 * @return boolscher Wert, ob Frage ausgefuehrt wurde. 
	 */
	public boolean isTried() {
		return this.tried;
	}
	/**
	 * Methode zur Uebergabe der Erklaerung zur Aufgabe.
	 * @return <b>explanation</b> String mit der Erklaerung zur Aufgabe. 
	 */
	public String getExplanation() {
		// Same normalisation as getQuestion, and the same non-null rule applies to the value from
		// setExplanation.
		return this.explanation.replaceAll("\n", " ").replaceAll(" +", " ");
	}
	/**
	 * Methode zur Zuweisung des Erklaerungstextes zur Aufgabe.
	 * @param explanation String mit Erklaerungstext der Aufgabe. 
	 */
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
	/**
	 * Methode zur Zuweisung, ob Frage ausgefuehrt wurde. 
	 * @param tried True, wenn Frage durch Benutzer beantwortet wurde. 
	 */
	public void setTried(boolean tried) {
		this.tried = tried;
	}
	/**
	 * Methode zum Festlegen, ob Frage innerhalb des xSet-verwalters konsistent
	 * ist. 
	 * @return true, wenn die Frage konsistent ist.
	 */
	public abstract boolean isConsistent();
}
