package de.valmevel.tools.misc;

import java.awt.Desktop;
import java.io.File;

/**
 * Öffnet PDF-Dateien im Programm des Systems.
 */
public class PDFUtils {

	/**
	 * @param file die PDF-Datei
	 * @return false, wenn die Datei fehlt, kein Anzeigeprogramm da ist oder das Öffnen fehlschlägt
	 */
	public static boolean openPDF(File file) {
		if (!file.exists()) return false;
		try {
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) return false;
			Desktop.getDesktop().open(file);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
