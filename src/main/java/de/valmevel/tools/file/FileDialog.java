/*
 * Wraps JFileChooser for three dialogs that share one setup from createChooser, an optional start
 * path and filter, and turn a cancel into an empty result.
 */
package de.valmevel.tools.file;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Dialoge zum Öffnen und Speichern von Dateien.
 */
public class FileDialog {

	private static JFileChooser createChooser(String initial, FileFilter filter) {
		JFileChooser chooser = new JFileChooser();
		// An existing directory becomes the start folder; any other path is preselected as the
		// file.
		if (initial != null && initial.length() > 0) {
			File file = new File(initial);
			if (file.isDirectory()) {
				chooser.setCurrentDirectory(file);
			} else {
				chooser.setSelectedFile(file);
			}
		}
		if (filter != null) {
			chooser.setFileFilter(filter);
		}
		return chooser;
	}

	/**
	 * @return der gewählte Pfad, "" bei Abbruch
	 */
	public static String showFileOpenDialog(Component parent, String initial, FileFilter filter) {
		JFileChooser chooser = createChooser(initial, filter);
		// Cancel, closing the window and an error all return something other than APPROVE_OPTION,
		// and so give "".
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return "";
		return chooser.getSelectedFile().getAbsolutePath();
	}

	/**
	 * @return der gewählte Pfad, "" bei Abbruch
	 */
	public static String showFileSaveDialog(Component parent, String initial, FileFilter filter) {
		JFileChooser chooser = createChooser(initial, filter);
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return "";
		return chooser.getSelectedFile().getAbsolutePath();
	}

	/**
	 * @return die gewählten Dateien, ein leeres Feld bei Abbruch
	 */
	public static File[] showMultiFileOpenDialog(Component parent, String initial, FileFilter filter) {
		JFileChooser chooser = createChooser(initial, filter);
		chooser.setMultiSelectionEnabled(true);
		// Cancel gives an empty array rather than null, so callers can loop over the result
		// directly.
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return new File[0];
		return chooser.getSelectedFiles();
	}
}
