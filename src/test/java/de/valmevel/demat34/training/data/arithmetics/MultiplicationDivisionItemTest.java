package de.valmevel.demat34.training.data.arithmetics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MultiplicationDivisionItemTest {

	@Test
	public void consistencyRules() {
		assertTrue(new MultiplicationItem(12, 3, "").isConsistent());
		assertFalse(new MultiplicationItem(0, 3, "").isConsistent());
		assertFalse(new MultiplicationItem(3, -1, "").isConsistent());

		assertTrue(new DivisionItem(84, 4, "").isConsistent());
		assertTrue(new DivisionItem(4, 4, "").isConsistent());
		assertFalse(new DivisionItem(3, 4, "").isConsistent());
		assertFalse(new DivisionItem(8, 0, "").isConsistent());
	}
}
