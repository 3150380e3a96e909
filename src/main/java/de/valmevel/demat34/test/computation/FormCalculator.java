package de.valmevel.demat34.test.computation;

import de.valmevel.demat34.test.data.Form;
import de.valmevel.demat34.test.data.Person;
import de.valmevel.demat34.test.data.TestResult;
import de.valmevel.tools.math.Statistic;

import java.util.stream.DoubleStream;

/**
 * Berechnet die Klassenwerte einer Klasse.
 */
public class FormCalculator {

	/**
	 * Füllt die Klassenwerte (Summe, Mittelwert, Streuung je Aufgabentyp und Skala), wenn alle
	 * Kinder unter derselben Bedingung getestet wurden. Klassennormen sind nicht Teil dieses
	 * Codes, der Prozentrang bleibt -1.
	 * @param form die Klasse
	 * @return ein leeres Feld bei einer Bedingung; sonst die Namen der Kinder je Bedingung
	 * (0 DEMAT 3+, 2 DEMAT 4 1. Halbjahr, 3 DEMAT 4 2. Halbjahr), durch "\n" getrennt
	 */
	public static String[] analyseForm(Form form) {
		String[] distribution = {"", "", "", ""};
		int conditions = 0;
		for (Person person : form.getSession()) {
			int condition = person.getTest() == 0 ? 0 : 2 + person.getGrade();
			if (distribution[condition].length() == 0) conditions++;
			else distribution[condition] += "\n";
			distribution[condition] += person.getChildName();
		}
		if (conditions > 1) return distribution;

		TestResult[][] results = new TestResult[13][3];
		for (int i = 0; i < results.length; i++) {
			final int row = i;
			double[] data = form.getSession().stream()
					.mapToDouble(person -> row < 9 ? person.getSubTest(row) : rawValue(person, row - 9))
					.filter(value -> value >= 0).toArray();
			for (int j = 0; j < 3; j++) results[i][j] = new TestResult();
			results[i][0].setRawValue((float) DoubleStream.of(data).sum());
			if (data.length > 0) {
				results[i][1].setRawValue((float) Statistic.getMean(data));
				results[i][2].setRawValue((float) Statistic.getStandardDeviation(data));
			}
		}
		form.setResults(results);
		form.setConsistent(true);
		return new String[0];
	}

	private static float rawValue(Person person, int scale) {
		TestResult result = person.getSubScale(scale);
		return result == null ? -1 : result.getRawValue();
	}
}
