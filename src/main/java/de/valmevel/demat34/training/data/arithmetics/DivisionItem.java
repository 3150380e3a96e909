package de.valmevel.demat34.training.data.arithmetics;

import de.valmevel.demat.data.AbstractGameItem;

/**
 * Diese Klasse enthält die Daten einer schriftlichen Division.
 */
public class DivisionItem extends AbstractGameItem {

	/**
	 * Dividend
	 */
	private int dividend = 0;

	/**
	 * Divisor
	 */
	private int divisor = 0;

	/**
	 * Constructor.
	 */
	public DivisionItem(int divisor, int dividend, String question) {
		// The divisor comes first in the parameter list, before the dividend.
		this.setQuestion(question);
		this.divisor = divisor;
		this.dividend = dividend;
	}

	/**
	 * @return the dividend
	 */
	public int getDividend() {
		return dividend;
	}

	/**
	 * @return the divisor
	 */
	public int getDivisor() {
		return divisor;
	}

	@Override
	public boolean isConsistent() {
		// For example, 12 : 4 and 7 : 7 are consistent, but 3 : 7 and 5 : 0 are not.
		return divisor > 0 && dividend >= divisor;
	}
}
