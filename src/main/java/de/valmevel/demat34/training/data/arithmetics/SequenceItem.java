package de.valmevel.demat34.training.data.arithmetics;

import de.valmevel.demat.data.AbstractGameItem;

/**
 * Diese Klasse enthält die Daten einer Zahlenreihen-Aufgabe.
 */

public class SequenceItem extends AbstractGameItem{
	
	/**
	 * Die Zahlenfolge.
	 */
	private int[] sequence = new int[0];
	
	/**
	 * Die Lücken in der Folge.
	 */
	private int[] gap = new int[0];
	
	/**
	 * Constructor.
	 * 
	 * @param sequence Die Zahlenfolge
	 * @param gap Die Lücken in der Folge.
	 */
	public SequenceItem(int[] sequence, int[] gap, String question){
		// The arrays are kept as passed, not copied. A null array makes isConsistent throw.
		this.setQuestion(question);
		this.sequence = sequence;
		this.gap = gap;
	}
	
	/**
	 * @return the gap
	 */
	public int[] getGap() {
		return gap;
	}

	/**
	 * Get an index of the gap.
	 * @param index
	 * @return the element
	 */
	public int getGap(int index){
		// There is no bounds check, so an invalid index throws ArrayIndexOutOfBoundsException.
		return gap[index];
	}
	
	/**
	 * @return the sequence
	 */
	public int[] getSequence() {
		return sequence;
	}

	/**
	 * @param sequence the sequence to set
	 */
	public void setSequence(int[] sequence) {
		this.sequence = sequence;
	}

	/**
	 * Get an index of the sequence.
	 * @param index
	 * @return the element
	 */
	public int getSequence(int index){
		return sequence[index];
	}

	@Override
	public boolean isConsistent() {
		// A task needs at least three numbers in the sequence and at least one gap entry.
		if (sequence.length < 3) return false;
		if (gap.length < 1) return false;
		return true;
	}

	/**
	 * @param gap the gap to set
	 */
	public void setGap(int[] gap) {
		this.gap = gap;
	}
	
}
