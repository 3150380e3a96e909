package de.valmevel.tools.math;

/**
 * Die Werte einer Skala in zwei Profilen, mit den Reliabilitäten der Skala in beiden Tests.
 */
public class ProfileComparisonContainer {

	private double value1;
	private double value2;
	private double rel1;
	private double rel2;
	private double scaleSD;

	public void setValue1(double value1) {
		this.value1 = value1;
	}

	public void setValue2(double value2) {
		this.value2 = value2;
	}

	public void setRel1(double rel1) {
		this.rel1 = rel1;
	}

	public void setRel2(double rel2) {
		this.rel2 = rel2;
	}

	public void setScaleSD(double scaleSD) {
		this.scaleSD = scaleSD;
	}

	/**
	 * @return die mittlere Reliabilität beider Tests, -1.0 wenn eine außerhalb von [0,1] liegt
	 */
	public double getReliability() {
		// -1.0 marks an unusable reliability rather than a value.
		if (rel1 < 0 || rel1 > 1 || rel2 < 0 || rel2 > 1) return -1.0;
		return (rel1 + rel2) / 2;
	}

	/**
	 * @return die Differenz Profil 1 minus Profil 2
	 */
	double getDifference() {
		return value1 - value2;
	}

	/**
	 * @return der Standardfehler der Differenz, SD * sqrt(2 - r1 - r2)
	 */
	double getStandardError() {
		// For example, SD 10 with r1 = r2 = 0.8 gives 10 * sqrt(0.4) ≈ 6.32. Both reliabilities at
		// 1 give 0.
		return scaleSD * Math.sqrt(2 - rel1 - rel2);
	}
}
