/*
 * Checks that a block's training copy keeps description and avatar and takes its items in order,
 * leaving out those checkConsistency reports.
 */
package de.valmevel.demat.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

import de.valmevel.demat34.training.data.arithmetics.MultiplicationItem;

public class ItemBlockTest {

	@Test
	public void trainingTakesTheFirstConsistentItemsUpToNumber() {
		ItemBlock block = new ItemBlock();
		block.setDescription("Rechne!");
		block.setAvatar(1);
		MultiplicationItem bad = new MultiplicationItem(0, 3, "");
		MultiplicationItem[] good = {new MultiplicationItem(2, 3, ""), new MultiplicationItem(4, 5, ""), new MultiplicationItem(6, 7, "")};
		block.addItem(bad);
		for (MultiplicationItem item : good) block.addItem(item);
		// Only the factor-0 item, at index 0, is expected to be reported.
		assertEquals(Arrays.asList(0), block.checkConsistency());

		// With number 2 the training holds the first two good items, the same objects, with the
		// bad one skipped.
		block.setNumber(2);
		ItemBlock training = block.getTraining();
		assertEquals(2, training.getItemList().size());
		assertSame(good[0], training.getItem(0));
		assertSame(good[1], training.getItem(1));
		assertEquals("Rechne!", training.getDescription());
		assertEquals(1, training.getAvatar());

		// A number above the 3 good items yields all 3; so does 0, also with randomize on.
		block.setNumber(10);
		assertEquals(3, block.getTraining().getItemList().size());
		block.setNumber(0);
		block.setRandomize(true);
		assertEquals(3, block.getTraining().getItemList().size());
	}
}
