package de.valmevel.tools.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import de.valmevel.tools.misc.WordUtils;

/**
 * Hilfsmethoden zum Lesen, Schreiben, Kopieren und Suchen von Dateien.
 */
public class FileUtil {

	/**
	 * Liest eine Textdatei ganz ein.
	 * @param file die Datei
	 * @return der Text, die Zeilen durch "\n" getrennt; "" wenn die Datei fehlt oder nicht lesbar ist
	 */
	public static String readText(File file) {
		// A null file returns "" like a missing one.
		if (file == null) return "";
		try {
			InputStream in = new FileInputStream(file);
			try {
				// Bytes are decoded as UTF-8, and only "\r\n" pairs become "\n".
				return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Schreibt einen Text in eine Datei und überschreibt sie dabei.
	 * @param file die Datei
	 * @param text der Text
	 * @return false, wenn das Schreiben fehlschlägt
	 */
	public static boolean saveText(File file, String text) {
		try {
			// The target is rebuilt as a plain java.io.File from its path. Files.write creates the
			// file or truncates an existing one.
			Files.write(new File(file.getPath()).toPath(), text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Kopiert eine Datei byteweise, das Ziel wird überschrieben. Ein zip-Archiv,
	 * das TrueZIP als Verzeichnis sieht, wird als einfache Datei kopiert.
	 * @return false, wenn das Kopieren fehlschlägt
	 */
	public static boolean copyFile(File src, File dst) {
		return WordUtils.copyFile(new File(src.getPath()), new File(dst.getPath()));
	}

	/**
	 * @return die Einträge des Verzeichnisses, nie null
	 */
	public static File[] listFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a non-directory or on an I/O error, and this turns that into
		// an empty array.
		return files == null ? new File[0] : files;
	}

	/**
	 * Sucht im Verzeichnis die Einträge, deren Name auf die Endung endet.
	 * Die Einträge behalten den Typ, den <code>dir.listFiles()</code> liefert.
	 * @param dir das Verzeichnis
	 * @param suffix die Endung, z.B. ".zip"
	 * @return die gefundenen Einträge
	 */
	public static ArrayList<File> searchFile(File dir, String suffix) {
		ArrayList<File> result = new ArrayList<File>();
		for (File file : listFiles(dir)) {
			// The match is case-sensitive, so ".zip" does not find "A.ZIP", and an empty suffix
			// matches every entry.
			if (file.getName().endsWith(suffix)) {
				result.add(file);
			}
		}
		return result;
	}
}
