package de.valmevel.tools.math;

/**
 * The standard normal distribution function and its inverse.
 */
public class CDF {

	/**
	 * The standard normal distribution function.
	 * @param z The z value.
	 * @return The probability of a value below z, in [0,1].
	 */
	public static double cdf(double z) {
		return Statistic.computePRValue(z);
	}

	/**
	 * The inverse of the standard normal distribution function.
	 * @param p The probability, in [0,1].
	 * @param highPrecision Not used, the computation is always precise.
	 * @return The z value.
	 */
	public static double getInvCDF(double p, boolean highPrecision) {
		return Statistic.computeInversePRValue(p * 100);
	}
}
