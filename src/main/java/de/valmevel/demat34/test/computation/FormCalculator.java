package de.valmevel.demat34.test.computation;

import java.util.ArrayList;

import de.valmevel.demat34.test.data.Form;
import de.valmevel.demat34.test.data.Person;
import de.valmevel.demat34.test.data.TestResult;
import de.valmevel.tools.math.Statistic;

/**
 * Berechnet die Klassenwerte einer Klasse.
 * <p>
 * Stand-in: die Klassennormen (Prozentränge und Dezile eines Klassenmittelwerts und einer
 * Klassenstreuung) sind nicht Teil dieses Codes. Die Spalten "Dezil" des Klassenbogens und
 * die Punkte von GroupProfileChart bleiben deshalb leer.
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
			ArrayList<Float> data = new ArrayList<Float>();
			float sum = 0;
			for (Person person : form.getSession()) {
				float value = i < 9 ? person.getSubTest(i) : rawValue(person, i - 9);
				if (value >= 0) {
					data.add(value);
					sum += value;
				}
			}
			for (int j = 0; j < 3; j++) results[i][j] = new TestResult();
			results[i][0].setRawValue(sum);
			if (data.size() > 0) {
				float mean = Statistic.getMeanFloat(data);
				results[i][1].setRawValue(mean);
				results[i][2].setRawValue(Statistic.getStandardDeviation(data, mean));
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
