package de.valmevel.demat34.test.data;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sortiert die Kinder einer Klasse nach ihrem Namen.
 */
public class SessionComparator implements Comparator<Person> {

	private final Collator collator = Collator.getInstance(Locale.GERMAN);

	public int compare(Person p1, Person p2) {
		return collator.compare(p1.getChildName(), p2.getChildName());
	}
}
