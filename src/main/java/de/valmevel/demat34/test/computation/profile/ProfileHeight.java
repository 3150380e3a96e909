/*
 * Tests whether two sessions differ in overall profile height across three subscales. It writes a
 * German HTML report with the critical difference, the observed difference, the z value and a
 * two-sided p. When any subscale or reliability is missing, only a notice is written and no
 * analysis is created. The direction of a significant result comes from the sign of the observed
 * difference.
 */
package de.valmevel.demat34.test.computation.profile;

import de.valmevel.demat34.test.computation.NormCalculator;
import de.valmevel.demat34.test.data.Person;
import de.valmevel.demat34.test.data.TestResult;
import de.valmevel.tools.math.Formater;
import de.valmevel.tools.math.ProfileAnalysis;
import de.valmevel.tools.math.ProfileComparisonContainer;

public class ProfileHeight extends AbstractComparison {

	public ProfileHeight(Person session1, Person session2, double p) {
		for (int i = 0; i < 3; i++) {
			try {
				TestResult value1 = session1.getSubScale(i);
				TestResult value2 = session2.getSubScale(i);
				ProfileComparisonContainer pC = new ProfileComparisonContainer();
				pC.setValue1(value1.getTValue());
				pC.setValue2(value2.getTValue());
				pC.setRel1(NormCalculator.getR_TT(session1, i));
				pC.setRel2(NormCalculator.getR_TT(session2, i));
				pC.setScaleSD(10.0);
				// A reliability of -1.0 is routed into the same incomplete-data path as a missing
				// subscale.
				if (pC.getReliability() == -1.0) {
					throw new NullPointerException("Reliability out of range");
				}
				else {
					pCC.add(pC);
				}
			} catch (NullPointerException e) {
				sb.append("<html><p>Die Testergebnisse sind unvollst\u00e4ndig. Ein Profilvergleich ist nicht m\u00f6glich.");
				e.printStackTrace();
				// Leaves profileAnalysis null, so isSignificant reports false.
				return;
			}
		}
		
		this.profileAnalysis = new ProfileAnalysis(pCC);
		profileAnalysis.profileHeight(p);
		
		sb.append("<html><p><b>Inferenzstatistischer Vergleich</b></p><br>");
		// Values are rounded first, then df2 pads them to exactly two decimals, so 3.1 prints as
		// 3.10.
		sb.append("<p>Kritische Differenz: " + df2.format(Formater.round(profileAnalysis.getCriticalDifference(), 2)) + "<br>");
		// The absolute value is shown so it can be read against the critical difference; the sign
		// is used further down for the direction.
		sb.append("Tats\u00e4chliche Differenz: " + df2.format(Formater.round(Math.abs(profileAnalysis.getObservedDifference()), 2)) + "<br>");
		sb.append("<i>z<sub>Test</sub></i> = " + df2.format(Formater.round(profileAnalysis.getTestValue(), 2)));
		sb.append(", p = " + df3.format(Formater.round(profileAnalysis.getObservedP(), 3)) + " (zweiseitige Pr\u00fcfung)</p>");
		sb.append("<p>F\u00fcr das Signifikanzniveau " + Formater.format(p*100, 1) + "% gilt:<br>");
		
		// Uses the analysis' own significance flag rather than comparing p here.
		if (!profileAnalysis.isSignificant()) {
			sb.append("Die Profilh\u00f6hen der beiden Profile unterscheiden sich nicht.</p>");
		}
		else {
			
			// Profile 1 and profile 2 in the messages are session1 and session2 of the
			// constructor.
			if (profileAnalysis.getObservedDifference() > 0) {
				sb.append("Die Profilh\u00f6he von Profil 1 ist signifikant h\u00f6her als die Profilh\u00f6he von Profil 2.</p>");
			}
			else if (profileAnalysis.getObservedDifference() < 0) {
				sb.append("Die Profilh\u00f6he von Profil 2 ist signifikant h\u00f6her als die Profilh\u00f6he von Profil 1.</p>");
			}
			
		}
		
	}
	
}
