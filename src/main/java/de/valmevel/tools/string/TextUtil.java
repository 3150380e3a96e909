package de.valmevel.tools.string;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.regex.Matcher;

/**
 * Hilfsmethoden für Texte.
 */
public class TextUtil {

	/**
	 * Ersetzt die Zeichen, die Cp1252 nicht darstellen kann, durch "_". Umlaute bleiben.
	 */
	public static String replaceNonLatin(String text) {
		CharsetEncoder encoder = Charset.forName("Cp1252").newEncoder();
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			sb.append(encoder.canEncode(c) ? c : '_');
		}
		return sb.toString();
	}

	/**
	 * Maskiert &amp; &lt; &gt; und " für XML.
	 * @return der maskierte Text, "" für null
	 */
	public static String escape(String text) {
		if (text == null) return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Ersetzt Umlaute und ß durch numerische Zeichenreferenzen.
	 */
	public static String replaceUmlauts(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if ("äöüÄÖÜß".indexOf(c) >= 0) {
				sb.append("&#").append((int) c).append(';');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Ersetzt den letzten Treffer des regulären Ausdrucks.
	 */
	public static String replaceLast(String text, String regex, String replacement) {
		return text.replaceFirst("(?s)(.*)" + regex, "$1" + Matcher.quoteReplacement(replacement));
	}
}
