/*
 * Rounds through Statistic and formats numbers with a fixed count of decimals.
 */
package de.valmevel.tools.math;

import java.text.DecimalFormat;

/**
 * Runden und Formatieren von Zahlen.
 */
public class Formater {

	public static double round(double value, int decimals) {
		return Statistic.round(value, decimals);
	}

	public static String format(double value, int decimals) {
		// decimals 2 gives "0.00", so 3.14159 prints as 3.14; 0 or less gives "0".
		StringBuilder pattern = new StringBuilder("0");
		if (decimals > 0) pattern.append('.');
		for (int i = 0; i < decimals; i++) pattern.append('0');
		return new DecimalFormat(pattern.toString()).format(value);
	}
}
