/*
 * Compares two sessions' profiles over three subscales with a global chi-square test and writes
 * the outcome as German HTML. For each subscale, both T values and both reliabilities go into one
 * container. If any of them is missing, the constructor writes a notice and returns before any
 * analysis exists.
 */
package de.valmevel.demat34.test.computation.profile;

import de.valmevel.demat34.test.computation.NormCalculator;
import de.valmevel.demat34.test.data.Person;
import de.valmevel.demat34.test.data.TestResult;
import de.valmevel.tools.math.Formater;
import de.valmevel.tools.math.ProfileAnalysis;
import de.valmevel.tools.math.ProfileComparisonContainer;

public class GlobalProfileComparison extends AbstractComparison {

	
	public GlobalProfileComparison(Person session1, Person session2, double p) {
		for (int i = 0; i < 3; i++) {
			try {
				TestResult value1 = session1.getSubScale(i);
				TestResult value2 = session2.getSubScale(i);
				ProfileComparisonContainer pC = new ProfileComparisonContainer();
				pC.setValue1(value1.getTValue());
				pC.setValue2(value2.getTValue());
				pC.setRel1(NormCalculator.getR_TT(session1, i));
				pC.setRel2(NormCalculator.getR_TT(session2, i));
				// SD 10 matches the T scale of the values set above.
				pC.setScaleSD(10.0);
				// A reliability of -1.0 is turned into a NullPointerException so it takes the same
				// incomplete-data path as a missing subscale.
				if (pC.getReliability() == -1.0) {
					throw new NullPointerException("Reliability out of range");
				}
				else {
					pCC.add(pC);
				}
			} catch (NullPointerException e) {
				sb.append("<html><p>Die Testergebnisse sind unvollst\u00e4ndig. Ein Profilvergleich ist nicht m\u00f6glich.");
				e.printStackTrace();
				// Returning leaves profileAnalysis null and the report holding only the notice;
				// containers added before the failure stay in the list.
				return;
			}
		}
		
		this.profileAnalysis = new ProfileAnalysis(pCC);
		profileAnalysis.globalComparison(p);
		
		sb.append("<html><p><b>Inferenzstatistischer Vergleich</b></p><br>");
		// Degrees of freedom equal the number of subscales, 3 here.
		sb.append("<p>Chi<sup>2</sup>(" + pCC.size() + ") = " + Formater.round(profileAnalysis.getTestValue(), 2) + ", p = "
				+ Formater.round(profileAnalysis.getObservedP(), 3) + "</p>");
		// Decided here from observed p versus p, strictly less, so an observed 0.05 at p = 0.05
		// reads as not significant.
		if (profileAnalysis.getObservedP() < p) {
			// p is a proportion and is multiplied by 100 for display as a percent.
			sb.append("<p>Die Profile unterscheiden sich signifikant auf einem Niveau von " + Formater.format(p*100, 1) + "%.</p>");
		}
		else {
			sb.append("<p>Der Profilunterschied ist auf einem Niveau von " + Formater.format(p*100, 1) + "% nicht signifikant.</p>");
		}
	}
	
	
	
}
