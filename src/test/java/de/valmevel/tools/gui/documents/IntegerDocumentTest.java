/*
 * Checks that IntegerDocument with a length of 3 accepts text only when it is all digits and fits
 * the length; rejected text leaves the field unchanged.
 */
package de.valmevel.tools.gui.documents;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

public class IntegerDocumentTest {

	@Test
	public void acceptsOnlyDigitsUpToTheLength() throws Exception {
		JTextField field = new JTextField();
		field.setDocument(new IntegerDocument(field, 3));
		// Text with a letter in it is rejected as a whole, not cut down to its digits.
		field.setText("12a");
		assertEquals("", field.getText());
		field.setText("123");
		// A fourth digit exceeds the length and is dropped.
		field.getDocument().insertString(3, "4", null);
		assertEquals("123", field.getText());
		field.setText("7");
		field.getDocument().insertString(0, "x", null);
		assertEquals("7", field.getText());
	}
}
