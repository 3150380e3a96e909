package de.valmevel.tools.math;

import java.util.ArrayList;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.DistributionFactory;

/**
 * Inferenzstatistischer Vergleich zweier Profile: globaler Vergleich (Chi²-Test der
 * Differenzen), Profilhöhe (zweiseitiger z-Test der mittleren Differenz) und
 * Profilgestalt (Chi²-Test der Differenzen um ihren Mittelwert).
 */
public class ProfileAnalysis {

	private final ArrayList<ProfileComparisonContainer> scales;
	private double testValue = Double.NaN;
	private double observedP = Double.NaN;
	private double criticalDifference = Double.NaN;
	private double observedDifference = Double.NaN;
	private boolean significant = false;

	public ProfileAnalysis(ArrayList<ProfileComparisonContainer> scales) {
		this.scales = scales;
		double sum = 0;
		for (ProfileComparisonContainer scale : scales) sum += scale.getDifference();
		// Mean difference over all scales. An empty list gives 0 / 0 = NaN.
		observedDifference = sum / scales.size();
	}

	/**
	 * Globaler Vergleich: Chi² = Summe der quadrierten standardisierten Differenzen, df = k.
	 */
	public void globalComparison(double alpha) {
		// df = k, because no parameter is estimated from the differences.
		chiSquareTest(0, scales.size(), alpha);
	}

	/**
	 * Profilgestalt: Chi² der standardisierten Differenzen um die mittlere Differenz, df = k-1.
	 */
	public void profileStructure(double alpha) {
		// One degree of freedom is lost because the mean difference is estimated from the same
		// data.
		chiSquareTest(observedDifference, scales.size() - 1, alpha);
	}

	/**
	 * Profilhöhe: zweiseitiger z-Test der mittleren Differenz.
	 */
	public void profileHeight(double alpha) {
		double variance = 0;
		for (ProfileComparisonContainer scale : scales) variance += Math.pow(scale.getStandardError(), 2);
		// Standard error of the mean difference. For example, four scales each with an error of 5
		// give sqrt(100) / 4 = 2.5.
		double standardError = Math.sqrt(variance) / scales.size();
		testValue = observedDifference / standardError;
		observedP = 2 * (1 - Statistic.computePRValue(Math.abs(testValue)));
		// The inverse takes a percentile rank, so alpha 0.05 passes 97.5.
		criticalDifference = Statistic.computeInversePRValue((1 - alpha / 2) * 100) * standardError;
		significant = observedP < alpha;
	}

	private void chiSquareTest(double center, int degreesOfFreedom, double alpha) {
		// All tests write the same result fields, so the getters show the last test run. Only
		// profileHeight sets criticalDifference.
		testValue = 0;
		for (ProfileComparisonContainer scale : scales) {
			testValue += Math.pow((scale.getDifference() - center) / scale.getStandardError(), 2);
		}
		try {
			observedP = 1 - DistributionFactory.newInstance()
					.createChiSquareDistribution(degreesOfFreedom).cumulativeProbability(testValue);
		} catch (MathException e) {
			// observedP keeps its previous value, NaN at first, and NaN < alpha is false.
			e.printStackTrace();
		}
		significant = observedP < alpha;
	}

	public double getTestValue() {
		return testValue;
	}

	public double getObservedP() {
		return observedP;
	}

	public double getCriticalDifference() {
		return criticalDifference;
	}

	public double getObservedDifference() {
		return observedDifference;
	}

	public boolean isSignificant() {
		return significant;
	}
}
