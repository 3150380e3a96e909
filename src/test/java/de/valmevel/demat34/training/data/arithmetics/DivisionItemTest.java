/*
 * Checks that a DivisionItem built from 4 and 3 reports itself as not consistent.
 */
package de.valmevel.demat34.training.data.arithmetics;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DivisionItemTest {

	@Test
	public void dividendSmallerThanTheDivisorIsInconsistent() {
		assertFalse(new DivisionItem(4, 3, "").isConsistent());
	}
}
