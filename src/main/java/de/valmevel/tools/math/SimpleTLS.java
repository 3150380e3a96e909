/*
 * Builds, in one constructor pass, an HTML report that checks three diagnostic conditions from an
 * achieved test T-score, an intelligence T-score and a correlation, using either a regression
 * approach (type 0) or a classic discrepancy approach (type 1). The constructor derives the
 * expected score and the minimal required discrepancy, writes out the conditions, evaluates each
 * one into a flag, and then picks a diagnosis text from the pattern of flags. The getters read
 * only state the constructor has already set: the report with or without tags, points for plotting
 * the expected line and the threshold line, and the expected and actual score pairs.
 */
package de.valmevel.tools.math;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SimpleTLS {
	/**
	 * Used both for the regression prediction and again in getCoordinates to rebuild the
	 * regression line.
	 */
	private double correlation;
	private static final DecimalFormat df1 = new DecimalFormat("0.0"); // Deklarieren und instantiieren
	private static final DecimalFormat df2 = new DecimalFormat("0.00"); // Deklarieren und instantiieren
	/**
	 * Required gap in T-score points between the expected and achieved scores; it stays 0 if the
	 * type is unknown.
	 */
	private double minimalDifference = 0;
	/**
	 * 0 selects the regression approach, 1 the classic discrepancy approach; getCoordinates
	 * branches on it as well.
	 */
	private int type = 0;

	/**
	 * Remain -1 until the constructor assigns them; T_Exp stays -1 when the type is neither 0 nor
	 * 1.
	 */
	private double T_Emp = -1, T_IQ = -1, T_Exp = -1;
	private StringBuilder report = new StringBuilder(1000);

	public SimpleTLS(double T_Emp, double T_IQ, double[] iqbounds,
			double correlation, int type, double minDiff, double maxTTest,
			String personName, String type1, String type0, String diagnosis) {
		this.T_Emp = T_Emp;
		this.T_IQ = T_IQ;
		this.correlation = correlation;
		this.type = type;

		// Any type other than 0 or 1 returns before anything is appended, so the report stays
		// empty and getCoordinates later yields empty lists.
		if (type == 0) { // Wenn Regressionsansatz:
			// minDiff is given in standard deviations and T-scores have SD 10, so it is scaled by
			// the residual SD. Example: minDiff 1.5, correlation 0.6 gives 1.5 * 10 * sqrt(1 -
			// 0.36) = 12 T points.
			minimalDifference = minDiff * 10.0
					* Math.sqrt(1.0 - correlation * correlation); // Residualstandardfehler
			// The prediction regresses toward the mean of 50. Example: T_IQ 70, correlation 0.6
			// gives 50 + 0.6 * 20 = 62.
			T_Exp = 50.0 + correlation * (T_IQ - 50.0); // RegressionsVorhersage
														// aus der Intelligenz
		} else if (type == 1) { // Wenn klassischer Diskrepanzansatz:
			// Without regression the full SD of 10 applies, so minDiff 1.5 gives 15 T points, and
			// the IQ score itself is the expectation.
			minimalDifference = minDiff * 10.0; // Standardabweichung der T-Werte
			T_Exp = T_IQ;
		} else
			return;

		report.append("<html><body><font face='verdana, helvetica, arial' size='-1'>")
				.append("<b>Diagnose von Teilleistungsst\u00f6rungen</b><br>\n")
				.append("Bericht f\u00fcr ")
				.append(personName)
				.append("<br><br>\n\n");

		report.append("<u>Testleistung</u>: ").append(df1.format(T_Emp))
				.append(" T-Wertpunkte<br>\n");

		report.append("<br><br><br>\n\n" + "<b>Voraussetzung f\u00fcr die ")
				.append("Diagnose einer ").append(type0).append("</b><br>\n");

		// Only iqbounds[1] is ever read, so the array needs at least two entries or this throws.
		if (type == 0)
			report.append("Damit die Diagnose einer ")
					.append(type0)
					.append(" gestellt werden kann, m\u00fcssen die folgenden ")
					.append("Bedingungen erf\u00fcllt sein:<br>\n<ol>")
					.append("<li>Die tats\u00e4chliche Testleistung darf einen ")
					.append("T-Wert von  ").append(df1.format(maxTTest))
					.append(" nicht signifikant \u00fcberschreiten.</li>\n")
					.append("<li>Die tats\u00e4chliche Testleistung muss mindestens ")
					.append(df2.format(minDiff))
					.append(" Standardabweichungen unter der aufgrund der ")
					.append("Intelligenz zu erwartenden Testleistung von ")
					.append(df1.format(T_Exp))
					.append(" T-Wertpunkten liegen. ")
					.append("Beim Regressionsansatz wird die Standardabweichung ")
					.append("des Residuums herangezogen. ")
					.append("Daraus ergibt sich eine Mindestdiskrepanz von ")
					.append(df1.format(minimalDifference))
					.append(" T-Wertpunkten.</li>\n")
					.append("<li>Die Intelligenz darf nicht unter einem ")
					.append("T-Wert von ").append(df1.format(iqbounds[1]))
					.append(" liegen.</li></ol>\n");
		else if (type == 1)
			report.append("Damit die Diagnose einer ")
					.append(type0)
					.append(" gestellt werden kann, m\u00fcssen die folgenden ")
					.append("Bedingungen erf\u00fcllt sein:<br>\n<ol>")
					.append("<li>Die tats\u00e4chliche Testleistung darf einen ")
					.append("T-Wert von  ").append(df1.format(maxTTest))
					.append(" nicht signifikant \u00fcberschreiten.</li>\n")
					.append("<li>Die tats\u00e4chliche Testleistung muss mindestens ")
					.append("T(Min.) = ").append(df1.format(minimalDifference))
					.append(" T-Wertpunkte unter der Leistung von ")
					.append(df1.format(T_Exp))
					.append(" T-Wertpunkten im Intelligenztest liegen.</li>\n")
					.append("<li>Die Intelligenz darf nicht unter einem ")
					.append("T-Wert von ").append(df1.format(iqbounds[1]))
					.append(" liegen.</li></ol>\n");

		// Index 0 means the score does not exceed maxTTest, index 1 means the discrepancy is large
		// enough, and index 2 means intelligence is above the lower bound.
		boolean[] fulfilled = new boolean[3]; // handelt es sich nun um eine
												// Teilleistungsstoerung?
		report.append("<br><br>\n\n\n" + "<b>Ergebnisse der Pr\u00fcfung</b><br>\n");
		report.append("Die Pr\u00fcfung der Bedingungen einer ")
				.append(type0).append(" wurden auf der Basis des ");
		if (type == 0)
			report.append("Regressionsansatzes");
		else
			report.append("klassischen Diskrepanzansatzes");
		report.append(
				" vorgenommen. Bei dieser Pr\u00fcfung ergaben sich die ")
				.append("folgenden Ergebnisse:\n");

		report.append("<ol>");
		// The comparison is inclusive, so a score exactly equal to maxTTest still meets the
		// condition.
		if (T_Emp <= maxTTest) {
			report.append(
					"<li>Die Testleistung ist kleiner als ")
					.append(df1.format(maxTTest))
					.append(" T-Wert-Punkte. Die Bedingung ist erf\u00fcllt.</li>")
					;
			fulfilled[0] = true;
		} else
			report.append(
					"<li>Die Testleistung ist gr\u00f6\u00dfer als ")
					.append(df1.format(maxTTest))
					.append(" T-Wert-Punkte. Die Bedingung ist nicht erf\u00fcllt.</li>");

		report.append("\n<li>Die empirische Differenz zwischen ");

		// The regression approach measures the gap from the predicted T_Exp, while the classic
		// approach measures it from T_IQ directly; for type 1 these two values are the same.
		if (type == 0) {
			report.append(
					"der aufgrund der Intelligenz zu erwartenden Testleistung ")
					.append("und der tats\u00e4chlichen Testleistung ")
					.append("betr\u00e4gt ").append("T(Emp.) = ")
					.append(df1.format(T_Exp - T_Emp))
					.append(" T-Wertpunkte. ");
		} else if (type == 1) {
			report.append("IQ- und Testleistung betr\u00e4gt\n")
					.append("T(Emp.) = ").append(df1.format(T_IQ - T_Emp))
					.append(" T-Wertpunkte. ");
		}

		// The comparison is strict. Example: with T_Exp 62, T_Emp 50 and minimalDifference 12, the
		// gap is exactly 12, so the condition fails.
		if (type == 0) {
			if (T_Exp - T_Emp > minimalDifference)
				fulfilled[1] = true;
		} else if (type == 1) {
			if (T_IQ - T_Emp > minimalDifference)
				fulfilled[1] = true;
		}

		if (!fulfilled[1])
			report.append(" Die erforderliche Diskrepanz wurde nicht ")
					.append("erreicht. Die Bedingung ist nicht erf\u00fcllt.</li>\n");
		else
			report.append(
					" Der tats\u00e4chliche Testwert liegt im Bereich ")
					.append("der erforderlichen Diskrepanz. Die Bedingung ist erf\u00fcllt.</li>\n");

		// A bound of 0 or less switches this check off, so flag 2 is set; an IQ score equal to the
		// bound counts as too low.
		if (iqbounds[1] > 0 && T_IQ <= iqbounds[1])
			report.append(
					"<li>Die Intelligenzleistung liegt im stark ")
					.append("unterdurchschnittlichen Bereich. Die Bedingung ist nicht erf\u00fcllt.</li>");
		else {
			report.append("<li>Die Intelligenzleistung liegt nicht im stark ")
					.append("unterdurchschnittlichen Bereich. Die Bedingung ist erf\u00fcllt.</li>");
			fulfilled[2] = true;
		}

		report.append("</ol><br><br>\n\n\n\n\n<b>Diagnose</b><br>\n");

		// The chain names seven of the eight flag combinations explicitly; only the case where all
		// three flags are false reaches the final else.
		if (fulfilled[0] && fulfilled[1] && fulfilled[2])
			report.append("Die Leistungen von ")
					.append(personName)
					.append(" sind unterdurchschnittlich ")
					.append("und die notwendige Diskrepanz zur Intelligenz ist gegeben. ")
					.append("Es liegen deshalb bei ")
					.append(personName)
					.append(" Hinweise auf eine  ")
					.append(type0)
					.append(" vor.<br><br>\n\n");
		else if (!fulfilled[0] && fulfilled[1] && fulfilled[2])
			report.append("Zwar ist bei ")
					.append(personName)
					.append(" die Testleistung deutlich schlechter ")
					.append("als aufgrund der Intelligenz zu erwarten, ")
					.append("jedoch liegt sie nicht im kritischen unterdurchschnittlichen ")
					.append("Bereich. Eine ")
					.append(type0)
					.append(" kann deshalb ")
					.append("ausgeschlossen werden.<br><br>\n\n");
		else if (fulfilled[0] && !fulfilled[1] && fulfilled[2])
			report.append("Die Leistung von ")
					.append(personName)
					.append(" liegt in einem unterdurchschnittlichen Bereich, ")
					.append("jedoch ist keine ausreichende Diskrepanz zur Intelligenz gegeben. ")
					.append("Es kann deshalb ")
					.append("nicht von einer ")
					.append(type0)
					.append(" jedoch von einer ")
					.append(type1)
					.append(" ausgegangen werden.<br><br>\n\n");
		else if (fulfilled[0] && fulfilled[1] && !fulfilled[2])
			report.append("Die Leistung von ")
					.append(personName)
					.append(" liegt in einem unterdurchschnittlichen Bereich und auch die ")
					.append("Diskrepanz zur Intelligenzleistung ist hinreichend. Aufgrund der niedrigen ")
					.append("Intelligenz kann eine ")
					.append(type0)
					.append(" gem\u00e4\u00df Definition ")
					.append("jedoch nicht diagnostiziert werden.<br><br>\n\n");
		else if (!fulfilled[0] && !fulfilled[1] && fulfilled[2])
			report.append("Die Leistung von ")
					.append(personName)
					.append(" liegt weder in einem unterdurchschnittlichen Bereich, ")
					.append("noch reicht die Diskrepanz zwischen Intelligenz und ")
					.append("Testleistung zur Diagnose einer ")
					.append(type0)
					.append(" aus. Es kann also nicht von einer ")
					.append(type0)
					.append(" oder ")
					.append(type1)
					.append(" ausgegangen werden.<br><br>\n\n");
		else if (!fulfilled[0] && fulfilled[1] && !fulfilled[2])
			report.append("Zwar erf\u00fcllt ")
					.append(personName)
					.append(" das Diskrepanzkriterium, doch ")
					.append("liegt die Testleistung weder ")
					.append("in einem unterdurchschnittlichen Bereich, ")
					.append("noch reicht die Intelligenz zur Diagnose einer ")
					.append(type0)
					.append(" aus. Es kann also nicht von einer ")
					.append(type0)
					.append(" oder ")
					.append(type1)
					.append(" ausgegangen werden.<br><br>\n\n");
		else if (fulfilled[0] && !fulfilled[1] && !fulfilled[2])
			report.append("Die Leistung von ")
					.append(personName)
					.append(" liegt in einem unterdurchschnittlichen Bereich, ")
					.append("jedoch sind die anderen Kriterien nicht erf\u00fcllt. Es ")
					.append("kann deshalb ")
					.append("nicht von einer ")
					.append(type0)
					.append(" jedoch von einer ")
					.append(type1)
					.append(" ausgegangen werden.<br><br>\n\n");
		else
			report.append("Es liegen keine Hinweise auf eine ")
					.append(type1)
					.append(" oder ")
					.append(type0)
					.append(" vor.<br><br>\n\n");
		// The caller's closing diagnosis text is appended unchanged after the generated verdict.
		report.append("<br><br>\n\n").append(diagnosis).append("<br><br>\n\n");
	}
	
	/**
	 * Non-greedy removal of everything between angle brackets; the newlines written after the tags
	 * survive, so some line structure remains.
	 */
	public String getReport() {
		// HTML-Tags entfernen
		return report.toString().replaceAll("\\<.*?\\>", "");
	}
	
	public String getHTMLReport() {
		return report.toString();
	}

	/**
	 * Row 0 is the expected-score line and row 1 is the threshold line, shifted down by
	 * minimalDifference. In each row, column 0 holds test-score values and column 1 holds IQ
	 * values, at the two far-apart IQ points -100 and 200.
	 */
	public ArrayList<Double>[][] getCoordinates() {
		// A generic array cannot be created directly, so a raw array is used here; each slot is
		// filled just below.
		ArrayList<Double>[][] p = new ArrayList[2][2];

		p[0][0] = new ArrayList<>();
		p[0][1] = new ArrayList<>();
		p[1][0] = new ArrayList<>();
		p[1][1] = new ArrayList<>();

		if (type == 0) {
			// The regression line evaluated at IQ -100 is 50 + correlation * (-100 - 50). Example:
			// correlation 0.6 gives -40, and with minimalDifference 12 the threshold point is -52.
			double value = 50.0 + correlation * -150;
			p[0][0].add(value);
			p[0][1].add(-100.);
			p[1][0].add(value - Math.abs(minimalDifference));
			p[1][1].add(-100.);

			// At IQ 200 the term becomes 50 + correlation * 150, so correlation 0.6 gives 140 and
			// a threshold of 128.
			value = 50.0 + correlation * 150;
			p[0][0].add(value);
			p[0][1].add(200.);
			p[1][0].add(value - Math.abs(minimalDifference));
			p[1][1].add(200.);
		} else if (type == 1) {
			// In the classic approach the expected score equals the IQ score, so the line is the
			// identity and the threshold lies minimalDifference below it.
			p[0][0].add(-100.);
			p[0][1].add(-100.);
			p[1][0].add(-100. - minimalDifference);
			p[1][1].add(-100.);

			p[0][0].add(200.);
			p[0][1].add(200.);
			p[1][0].add(200. - minimalDifference);
			p[1][1].add(200.);
		}
		return p;
	}

	/**
	 * Index 0 is the IQ score (x) and index 1 is the expected score (y), matching the column order
	 * of getCoordinates.
	 */
	public double[] getExpected() {
		double[] expected = new double[2];
		expected[0] = T_IQ;
		expected[1] = T_Exp;
		return expected;
	}

	/**
	 * Uses the same x as getExpected, so the achieved point sits directly above or below the
	 * expected point.
	 */
	public double[] getReal() {
		double[] expected = new double[2];
		expected[0] = T_IQ;
		expected[1] = T_Emp;
		return expected;
	}
}
