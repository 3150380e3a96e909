package de.valmevel.demat34.training.data.arithmetics;

import de.valmevel.demat.data.AbstractGameItem;

/**
 * Diese Klasse enthält die Daten einer schriftlichen Multiplikation.
 */
public class MultiplicationItem extends AbstractGameItem {

	/**
	 * erster Faktor
	 */
	private int factor1 = 0;

	/**
	 * zweiter Faktor
	 */
	private int factor2 = 0;

	/**
	 * Constructor.
	 */
	public MultiplicationItem(int factor1, int factor2, String question) {
		this.setQuestion(question);
		this.factor1 = factor1;
		this.factor2 = factor2;
	}

	/**
	 * @return the factor1
	 */
	public int getFactor1() {
		return factor1;
	}

	/**
	 * @return the factor2
	 */
	public int getFactor2() {
		return factor2;
	}

	@Override
	public boolean isConsistent() {
		// Both factors must be above zero, so 0 × 3 or any negative factor marks the item
		// inconsistent.
		return factor1 > 0 && factor2 > 0;
	}
}
