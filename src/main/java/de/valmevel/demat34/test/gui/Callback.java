package de.valmevel.demat34.test.gui;

/**
 * Die Aktionen des Kontextmenüs eines Reports.
 */
public interface Callback {

	/**
	 * Speichert den angezeigten Report.
	 */
	void directExport();

	/**
	 * Druckt den angezeigten Report.
	 */
	void directPrint();
}
