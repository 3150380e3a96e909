package de.valmevel.demat34.training.data.arithmetics;

import de.valmevel.demat.data.AbstractGameItem;
import de.valmevel.tools.math.Statistic;

import java.util.ArrayList;

/**
 * Diese Klasse enthält die Daten einer Additions- bzw. Subtraktionsaufgabe.
 */

public class AdditionSubstractionItem extends AbstractGameItem{

	/**
	 * Die Liste der Hilfszahlen.
	 */
	private String[] numbers = null;
	
	/**
	 * Informationen über die Lücken.
	 */
	private String[] numberGaps = null;
	
	/**
	 * Info-Anmerkungen 
	 */
	private String note = "";
	
	/**
	 * Lücken für die Anmerkungen.
	 */
	private String noteGaps = "";
	
	/**
	 * Die gesuchte Lösung.
	 */
	private String result = "";
	
	/**
	 * Die Lücken der gesuchten Lösung.
	 */
	private String resultGaps = "";

	/**
	 * Constructor.
	 * 
	 * @param numbers Die Liste der Hilfszahlen.
	 * @param numberGaps Informationen über die Lücken.
	 * @param note Info-Anmerkungen 
	 * @param noteGaps Lücken für die Anmerkungen.
	 * @param solution Die gesuchte Lösung.
	 * @param solutionGaps Die Lücken der gesuchten Lösung.
	 */
	public AdditionSubstractionItem(
			String[] numbers, String[] numberGaps,
			String note, String noteGaps, 
			String solution, String solutionGaps){
		// The arrays are stored as passed, not copied. numbers and numberGaps are parallel by
		// index, and isConsistent requires them to have equal lengths.
		this.numbers = numbers;
		this.numberGaps = numberGaps;
		this.note = note;
		this.noteGaps = noteGaps;
		this.result = solution;
		this.resultGaps = solutionGaps;
	}
	
	/**
	 * @return the numbers
	 */
	public String[] getNumbers() {
		return numbers;
	}

	public String getNumber(int index){
		// There is no bounds check, so an invalid index throws ArrayIndexOutOfBoundsException.
		return numbers[index];
	}
	
	public String getNumberGaps(int index){
		return numberGaps[index];
	}
	
	/**
	 * @param numbers the numbers to set
	 */
	public void setNumbers(String[] numbers) {
		this.numbers = numbers;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param info the note to set
	 */
	public void setNote(String info) {
		note = info;
	}

	/**
	 * @return the solution
	 */
	public String getSolution() {
		return result;
	}

	/**
	 * @param solution the solution to set
	 */
	public void setSolution(String solution) {
		result = solution;
	}
	
	/**
	 * Get the length of the longest String. 
	 * @return the size of the information strings
	 */
	public int getMaximum(){
		// This compares the lengths of all numbers, the result and the note; gap strings are not
		// counted. Example: numbers 12 and 345, result 357 and an empty note give 3. Any
		// exception, such as one from a null field, yields 0.
		try{
			//- die Länge des längsten Strings bestimmen
			ArrayList<Integer> m = new ArrayList<Integer>();
			for (int i = 0; i < numbers.length; i++) m.add(numbers[i].length());
			m.add(result.length()); m.add(note.length());
			return Statistic.getMax(m);
		}catch(Exception e){}
		return 0;
	}
	
	/**
	 * @return die Lücken der Zahlen, der Anmerkung und der Lösung
	 */
	public ArrayList<String> getGaps() {
		// The order matches getInformation: number gaps by index, then the note gaps, then the
		// result gaps. Entry i here therefore belongs to entry i there.
		ArrayList<String> m = new ArrayList<String>();
		for (int i = 0; i < numberGaps.length; i++) m.add(numberGaps[i]);
		m.add(noteGaps);
		m.add(resultGaps);
		return m;
	}

	/**
	 * @return die Zahlen, die Anmerkung und die Lösung
	 */
	public ArrayList<String> getInformation() {
		ArrayList<String> m = new ArrayList<String>();
		for (int i = 0; i < numbers.length; i++) m.add(numbers[i]);
		m.add(note);
		m.add(result);
		return m;
	}
	
	/**
	 * @return die Zahlen und die Lösung, ohne Anmerkung
	 */
	public ArrayList<String> getInformationWithoutNotes() {
		// Without the note, the result sits at index numbers.length, one place earlier than in
		// getInformation and getGaps.
		ArrayList<String> m = new ArrayList<String>();
		for (int i = 0; i < numbers.length; i++) m.add(numbers[i]);
		m.add(result);
		return m;
	}

	/**
	 * @return the numberGaps
	 */
	public String[] getNumberGaps() {
		return numberGaps;
	}

	/**
	 * @param numberGaps the numberGaps to set
	 */
	public void setNumberGaps(String[] numberGaps) {
		this.numberGaps = numberGaps;
	}

	/**
	 * @return the noteGaps
	 */
	public String getNoteGaps() {
		return noteGaps;
	}

	/**
	 * @param noteGaps the noteGaps to set
	 */
	public void setNoteGaps(String noteGaps) {
		this.noteGaps = noteGaps;
	}

	/**
	 * @return the solutionGaps
	 */
	public String getSolutionGaps() {
		return resultGaps;
	}

	/**
	 * @param solutionGaps the solutionGaps to set
	 */
	public void setSolutionGaps(String solutionGaps) {
		this.resultGaps = solutionGaps;
	}

	@Override
	public boolean isConsistent() {
		// Only numbers, numberGaps and result are checked. The note and the gap strings may be
		// empty.
		if ((numbers == null)||(numberGaps == null)) return false;
		if ((numbers.length == 0)||(numberGaps.length == 0)) return false;
		if (numberGaps.length != numbers.length) return false;
		if (result.length() == 0) return false;
		return true;
	}
	
}
