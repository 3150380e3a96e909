package de.valmevel.demat34.test.computation;

import de.valmevel.demat34.test.data.Person;

/**
 * Normbezogene Kennwerte des DEMAT 3+ und DEMAT 4.
 * <p>
 * Stand-in: die Reliabilitäten der Skalen sind Stand-in-Werte (plausible Werte); die
 * Koeffizienten der Testhandbücher sind nicht Teil dieses Codes.
 */
public class NormCalculator {

	/**
	 * Reliabilitäten je Test (0 DEMAT 3+, 1 DEMAT 4) und Skala (0 Arithmetik, 1 Sachrechnen, 2 Geometrie).
	 */
	private static final double[][] R_TT = {
		{0.85, 0.75, 0.70},
		{0.86, 0.78, 0.72}
	};

	/**
	 * @param person das getestete Kind
	 * @param scale die Skala 0..2
	 * @return die Reliabilität der Skala für den Test des Kindes, -1 bei unbekanntem Test oder unbekannter Skala
	 */
	public static double getR_TT(Person person, int scale) {
		int test = person.getTest();
		if (test < 0 || test >= R_TT.length || scale < 0 || scale >= R_TT[test].length) return -1;
		return R_TT[test][scale];
	}
}
