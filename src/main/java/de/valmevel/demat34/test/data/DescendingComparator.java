package de.valmevel.demat34.test.data;

import java.util.Comparator;

/**
 * Sortiert Klassen absteigend nach dem Namen, den Repository.getNames() zeigt.
 */
public class DescendingComparator implements Comparator<Form> {

	private final AscendingComparator ascending = new AscendingComparator();

	public int compare(Form f1, Form f2) {
		return ascending.compare(f2, f1);
	}
}
