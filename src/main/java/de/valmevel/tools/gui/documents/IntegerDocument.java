package de.valmevel.tools.gui.documents;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Ein Dokument für Eingabefelder, das nur Ziffern annimmt, höchstens
 * <code>maxLength</code> Zeichen.
 */
public class IntegerDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private int maxLength;

	/**
	 * @param field das Eingabefeld
	 * @param maxLength die höchste Anzahl an Zeichen
	 */
	public IntegerDocument(JTextField field, int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) return;
		String text = getText(0, getLength());
		text = text.substring(0, offs) + str + text.substring(offs);
		if (text.length() > maxLength || !text.matches("[0-9]*")) return;
		super.insertString(offs, str, a);
	}
}
