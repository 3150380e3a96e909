package de.valmevel.demat34.test.data;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sortiert Klassen aufsteigend nach dem Namen, den Repository.getNames() zeigt.
 */
public class AscendingComparator implements Comparator<Form> {

	private final Collator collator = Collator.getInstance(Locale.GERMAN);

	/**
	 * Der angezeigte Name einer Klasse: Name und, falls vorhanden, Schuljahr.
	 */
	static String displayName(Form form) {
		String name = form.getName();
		if (form.getSchoolYear().length() > 0) name += " - " + form.getSchoolYear();
		return name;
	}

	public int compare(Form f1, Form f2) {
		return collator.compare(displayName(f1), displayName(f2));
	}
}
