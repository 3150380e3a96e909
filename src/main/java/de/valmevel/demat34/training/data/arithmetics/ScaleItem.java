package de.valmevel.demat34.training.data.arithmetics;

import de.valmevel.demat.data.AbstractGameItem;

/**
 * Diese Klasse enthält die Daten einer Zahlenstrahl-Aufgabe.
 */

public class ScaleItem extends AbstractGameItem{

	/**
	 * Anzahl der Skalenstriche
	 */
	private int minorTicks = 0;
	
	/**
	 * Zielwert
	 */
	private int target = 0;
	
	/**
	 * Obergrenze
	 */
	private int upperbound = 0;
	
	/**
	 * Untergrenze
	 */
	private int lowerbound = 0;

	/**
	 * Constructor.
	 */
	public ScaleItem(int lowerbound, int target, int upperbound, int minorTicks, String question){
		// The parameter order is lowerbound, target, upperbound, ticks, question, which differs
		// from the order of the fields.
		this.setQuestion(question);
		this.lowerbound = lowerbound;
		this.upperbound = upperbound;
		this.target = target;
		this.minorTicks = minorTicks;
	}
	
	/**
	 * @return the minorTicks
	 */
	public int getMinorTicks() {
		return minorTicks;
	}

	/**
	 * @param minorTicks the minorTicks to set
	 */
	public void setMinorTicks(int minorTicks) {
		this.minorTicks = minorTicks;
	}

	/**
	 * @return the target
	 */
	public int getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(int target) {
		this.target = target;
	}

	/**
	 * @return the upperbound
	 */
	public int getUpperbound() {
		return upperbound;
	}

	/**
	 * @param upperbound the upperbound to set
	 */
	public void setUpperbound(int upperbound) {
		this.upperbound = upperbound;
	}

	/**
	 * @return the lowerbound
	 */
	public int getLowerbound() {
		return lowerbound;
	}

	/**
	 * @param lowerbound the lowerbound to set
	 */
	public void setLowerbound(int lowerbound) {
		this.lowerbound = lowerbound;
	}

	@Override
	public boolean isConsistent() {
		// This requires 0 < lowerbound < target < upperbound strictly. For example, 10, 35, 100
		// passes, while a lower bound of 0 or a target equal to a bound fails. minorTicks is not
		// checked.
		if (lowerbound <= 0) return false;
		if (target <= lowerbound) return false;
		if (upperbound <= target) return false;
		return true;
	}
	
}
