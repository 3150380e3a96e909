/*
 * Tests the lower-cased os.name property for "win" or "mac".
 */
package de.valmevel.tools.misc;

/**
 * Erkennt das Betriebssystem.
 */
public class OSValidator {

	private static String os() {
		return System.getProperty("os.name").toLowerCase();
	}

	public static boolean isWindows() {
		return os().indexOf("win") >= 0;
	}

	public static boolean isMac() {
		return os().indexOf("mac") >= 0;
	}
}
