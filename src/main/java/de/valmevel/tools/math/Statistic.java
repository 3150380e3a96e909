/*
 * Static helpers for descriptive statistics over arrays, Vectors and ArrayLists of numbers:
 * extremes, sums, means, population and sample standard deviations, correlation and covariance,
 * plus standard-normal percentile conversions, confidence half-widths and rounding. Every method
 * is independent and holds no state. The standard-deviation overloads without a mean first call
 * the matching getMean, and the confidence-interval methods turn an accuracy into a percent and
 * pass it through computeInversePRValue. Empty or null input is answered per overload with
 * different sentinels (extreme bounds, 0, NaN, negative infinity, -2 or -3), so callers must check
 * the specific method.
 */
package de.valmevel.tools.math;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.DistributionFactory;
import org.apache.commons.math.stat.StatUtils;

public class Statistic {

	/**
	 * Returns -Double.MAX_VALUE for null or empty input; a NaN element makes Math.max yield NaN
	 * from then on.
	 */
	public static double getMax(Vector<Double> data) {
		double r = -Double.MAX_VALUE;
		if (data != null) {
			if (data.size() != 0) {
				Enumeration<Double> el = data.elements();
				while (el.hasMoreElements()) {
					double d = el.nextElement().doubleValue();
					r = Math.max(r, d);
				}
			}
		}
		return r;
	}

	/**
	 * Multiplies 1..n in int arithmetic; for n <= 0 the loop never runs and 1 is returned.
	 */
	public static int faculty(int n) {
		int z = 1;
		for (int i = 1; i <= n; i++)
			z *= i;
		return z;
	}

	/**
	 * Stirling's formula sqrt(2πn)·(n/e)^n, giving an approximate double; for n = 1 it yields
	 * about 2.5066 × 0.3679 ≈ 0.922 rather than 1.
	 */
	public static double getBigFaculty(int n) {

		double bi = Math.sqrt(2 * Math.PI * n) * Math.pow((n) / Math.E, n);

		return bi;
	}

	/**
	 * Maps a correlation r in (-1, 1) to 0.5·ln((1+r)/(1-r)); r = 0.5 gives ln 3 / 2 ≈ 0.549, and
	 * r = ±1 divides into infinity.
	 */
	public static double getFisherZ(double r) {
		double Z = 0;
		Z = 0.5 * Math.log((1 + r) / (1 - r));
		return Z;
	}

	/**
	 * Undoes getFisherZ via (e^{2Z} - 1) / (e^{2Z} + 1); Z ≈ 0.549 gives e^{1.099} = 3, so
	 * (3-1)/(3+1) = 0.5.
	 */
	public static double getInverseFisherZ(double Z) {
		double r = 0;

		r = Math.pow(Math.E, 2 * Z);
		r = (r - 1) / (r + 1);
		return r;
	}

	/**
	 * An empty array returns Integer.MIN_VALUE; a null array throws NullPointerException at
	 * data.length.
	 */
	public static int getMax(int[] data) {
		int z = Integer.MIN_VALUE;
		for (int i = 0; i < data.length; i++)
			z = Math.max(z, data[i]);
		return z;
	}

	/**
	 * Each element is unboxed for Math.max, so a null element throws NullPointerException.
	 */
	public static int getMax(ArrayList<Integer> data) {
		int z = Integer.MIN_VALUE;
		for (int i = 0; i < data.size(); i++)
			z = Math.max(z, data.get(i));
		return z;
	}

	public static double getMax(double[] data) {
		double r = -Double.MAX_VALUE;
		if (data != null) {
			if (data.length != 0) {
				for (int i = 0; i < data.length; i++) {
					r = Math.max(r, data[i]);
				}
			}
		}
		return r;
	}

	public static float getMax(float[] data) {
		float r = -Float.MAX_VALUE;
		if (data != null) {
			if (data.length != 0) {
				for (int i = 0; i < data.length; i++)
					r = Math.max(r, data[i]);
			}
		}
		return r;
	}

	/**
	 * Returns Double.MAX_VALUE when data is null or empty.
	 */
	public static double getMin(Vector<Double> data) {
		double r = Double.MAX_VALUE;
		if (data != null) {
			if (data.size() != 0) {
				Enumeration<Double> el = data.elements();
				while (el.hasMoreElements()) {
					double d = el.nextElement().doubleValue();
					r = Math.min(r, d);
				}
			}
		}
		return r;
	}

	public static float getMin(float[] data) {
		float r = Float.MAX_VALUE;
		if (data != null) {
			if (data.length != 0) {
				for (int i = 0; i < data.length; i++)
					r = Math.min(r, data[i]);
			}
		}
		return r;
	}

	public static double getMin(double[] data) {
		double r = Double.MAX_VALUE;
		if (data != null) {
			if (data.length != 0)
				for (int i = 0; i < data.length; i++)
					r = Math.min(r, data[i]);
		}
		return r;
	}

	/**
	 * An empty array returns Integer.MAX_VALUE.
	 */
	public static int getMin(int[] data) {
		int r = Integer.MAX_VALUE;
		for (int i = 0; i < data.length; i++)
			r = Math.min(r, data[i]);
		return r;
	}

	/**
	 * Null or empty input returns 0.0, unlike the array and ArrayList mean overloads, which return
	 * NaN.
	 */
	public static double getMean(Vector<Double> data) {
		double z = 0.0;
		if (data != null) {
			if (data.size() != 0) {
				Enumeration<Double> el = data.elements();
				while (el.hasMoreElements())
					z += el.nextElement().doubleValue();
				z /= data.size();
			}
		}
		return z;
	}

	public static double getMeanDouble(ArrayList<Double> data) {
		double z = 0.0;
		if (data != null) {
			if (data.size() != 0) {
				for (int i = 0; i < data.size(); i++)
					z += data.get(i);
				z /= data.size();
			} else
				z = Double.NaN;
		} else
			z = Double.NaN;
		return z;
	}

	/**
	 * Averages only the non-NaN entries; if every entry is NaN, counter stays 0 and 0f/0 yields
	 * NaN.
	 */
	public static float getMeanFloat(ArrayList<Float> data) {
		float z = 0.0f;
		if (data != null) {
			if (data.size() != 0) {
				int counter = 0;
				for (int i = 0; i < data.size(); i++) {
					if (!Float.isNaN(data.get(i))) {
						z += data.get(i);
						counter++;
					}
				}
				z /= counter;
			} else
				z = Float.NaN;
		} else
			z = Float.NaN;
		return z;
	}

	/**
	 * NaN entries are skipped, but an empty or null list returns NaN rather than 0.
	 */
	public static float getSum(ArrayList<Float> data) {
		float z = 0.0f;
		if (data != null) {
			if (data.size() != 0) {
				for (int i = 0; i < data.size(); i++) {
					if (!Float.isNaN(data.get(i))) {
						z += data.get(i);
					}
				}
			} else
				z = Float.NaN;
		} else
			z = Float.NaN;
		return z;
	}

	public static double getMean(double[] data) {
		double r = 0.0;
		if (data != null) {
			if (data.length != 0) {
				for (int i = 0; i < data.length; i++)
					r += data[i];

				r /= data.length;
			} else
				r = Double.NaN;
		} else
			r = Double.NaN;
		return r;
	}

	/**
	 * For an empty array the sum stays 0 and 0f/0 produces NaN; null returns NaN explicitly.
	 */
	public static float getMean(float[] data) {
		float r = 0.0f;
		if (data != null) {
			if (data.length != 0)
				for (int i = 0; i < data.length; i++)
					r += data[i];

			r /= data.length;
		} else
			r = Float.NaN;
		return r;
	}

	public static double getStandardDeviation(Vector<Double> data) {
		return getStandardDeviation(data, getMean(data));
	}

	/**
	 * Population form sqrt(mean of squares - mean²); for {1,2,3} with mean 2 this is sqrt(14/3 -
	 * 4) ≈ 0.816.
	 */
	public static double getStandardDeviation(Vector<Double> data, double mean) {
		if (data == null)
			return Double.NaN;

		double s = 0.0;
		if (data.size() != 0) {
			Enumeration<Double> el = data.elements();
			while (el.hasMoreElements()) {
				double d = el.nextElement().doubleValue();
				s += (d * d);
			}

			return Math.sqrt(s / data.size() - (mean * mean));
		} else
			return Double.NaN;
	}

	public static double getStandardDeviation(double[] data) {
		return getStandardDeviation(data, getMean(data));
	}

	public static float getStandardDeviation(float[] data) {
		return getStandardDeviation(data, getMean(data));
	}

	/**
	 * Null or empty input returns 0.0 here, while the Vector overload returns NaN.
	 */
	public static double getStandardDeviation(double[] data, double mean) {
		double r = 0.0;
		if (data != null) {
			if (data.length != 0) {
				for (int i = 0; i < data.length; i++)
					r += data[i] * data[i];
				r /= data.length;

				double r2 = Math.sqrt(r - mean * mean);
				return r2;
			}
		}
		return r;
	}

	/**
	 * The squares are float products summed into a double accumulator, and the root is narrowed to
	 * float at the end.
	 */
	public static float getStandardDeviation(float[] data, float mean) {
		float r = 0.0f;
		if (data != null) {
			if (data.length != 0) {
				double temp = 0.0;
				for (int i = 0; i < data.length; i++)
					temp += data[i] * data[i];
				temp /= data.length;
				double r2 = Math.sqrt(temp - (double) mean * mean);
				r = (float) r2;
			}
		}
		return r;
	}

	public static float getStandardDeviation(ArrayList<Float> data, float mean) {
		float r = 0.0f;
		if (data != null) {
			if (data.size() != 0) {
				double temp = 0.0;
				for (int i = 0; i < data.size(); i++)
					temp += data.get(i) * data.get(i);
				temp /= data.size();
				double r2 = Math.sqrt(temp - (double) mean * mean);
				r = (float) r2;
			}
		}
		return r;
	}

	public static double getStandardDeviationDouble(ArrayList<Double> data,
			double mean) {
		double r = 0.0;
		if (data != null) {
			if (data.size() != 0) {
				double temp = 0.0;
				for (int i = 0; i < data.size(); i++)
					temp += data.get(i) * data.get(i);
				temp /= data.size();
				r = Math.sqrt(temp - mean * mean);
			}
		}
		return r;
	}

	/**
	 * Sample estimator dividing by n-1: {1,2,3} with mean 2 gives sqrt(2/2) = 1. Null or empty
	 * input returns negative infinity, and a single element yields 0/0 = NaN.
	 */
	public static double getStandardDeviationEstimator(double[] data,
			double mean) {

		double standardDeviation = Double.NEGATIVE_INFINITY;
		if (data != null) {
			if (data.length != 0) {
				double s = 0.0;
				for (int i = 0; i < data.length; i++) {
					s += (data[i] - mean) * (data[i] - mean);
				}

				standardDeviation = Math.sqrt(s / (data.length - 1));
			}
		}

		return standardDeviation;
	}

	/**
	 * The squared deviations are computed in float and summed into a double before the n-1
	 * division.
	 */
	public static float getStandardDeviationEstimator(ArrayList<Float> data,
			float mean) {

		float standardDeviation = Float.NEGATIVE_INFINITY;
		if (data != null) {
			if (data.size() != 0) {
				double s = 0.0;
				for (int i = 0; i < data.size(); i++) {
					s += (data.get(i) - mean) * (data.get(i) - mean);
				}

				standardDeviation = (float) Math.sqrt(s / (data.size() - 1));
			}
		}

		return standardDeviation;
	}

	/**
	 * Computes the mean itself via getMean, then follows the same n-1 formula as the two-argument
	 * overload.
	 */
	public static double getStandardDeviationEstimator(double[] data) {
		double standardDeviation = Double.NEGATIVE_INFINITY;

		if (data != null) {
			if (data.length != 0) {
				double mean = getMean(data);
				double s = 0.0;
				for (int i = 0; i < data.length; i++) {
					s += (data[i] - mean) * (data[i] - mean);
				}

				standardDeviation = Math.sqrt(s / (data.length - 1));
			}
		}
		return standardDeviation;
	}

	public static double getZStandardizedValue(double x, double mean,
			double standardDeviation) {
		return ((x - mean) / standardDeviation);
	}

	/**
	 * T-score scaled to mean 50 and spread 10: x = 60, mean 50, sd 10 gives z = 1, so 60.
	 */
	public static double getTStandardizedValue(double x, double mean,
			double standardDeviation) {
		return ((((x - mean) / standardDeviation) * 10.0) + 50.0);
	}

	/**
	 * Pearson correlation from population covariance over the product of population standard
	 * deviations. A length mismatch returns -2.0 and empty input -3.0, values outside [-1, 1];
	 * null arrays throw at .length.
	 */
	public static double linearCorrelation(double[] v1, double[] v2) {

		if (v1.length != v2.length)
			return -2.0;

		if ((v1.length == 0) || (v2.length == 0))
			return -3.0;

		double sx = getStandardDeviation(v1);
		double sy = getStandardDeviation(v2);

		double sxy = 0.0;
		for (int i = 0; i < v1.length; i++)
			sxy += (v1[i] * v2[i]);

		sxy = sxy / v1.length - (getMean(v1) * getMean(v2));

		return sxy / (sx * sy);

	}

	/**
	 * Population covariance E[xy] - mx·my using caller-supplied means; returns -2 for unequal
	 * sizes and -3 for empty lists.
	 */
	public static float covarianceFloat(ArrayList<Float> x, ArrayList<Float> y,
			float mx, float my) {

		if (x.size() != y.size())
			return -2.0f;

		if ((x.size() == 0))
			return -3.0f;

		float cov = 0.0f;
		for (int i = 0; i < x.size(); i++)
			cov += (x.get(i) * y.get(i));

		cov = cov / x.size() - (mx * my);

		return cov;

	}

	public static double covarianceDouble(ArrayList<Double> x,
			ArrayList<Double> y, double mx, double my) {

		if (x.size() != y.size())
			return -2.0;

		if ((x.size() == 0))
			return -3.0;

		double cov = 0.0;
		for (int i = 0; i < x.size(); i++)
			cov += (x.get(i) * y.get(i));

		cov = cov / x.size() - (mx * my);

		return cov;

	}

	/**
	 * Index 0 is left at 0.0; index i (1..n-1) holds the i·100/n percentile, so n = 4 fills
	 * indexes 1, 2, 3 with the 25th, 50th and 75th percentiles.
	 */
	public static double[] getPercentiles(int numberOfAreas, double[] data) {
		double[] percentiles6 = new double[numberOfAreas];

		double percentilitual = 1.0 / numberOfAreas;

		for (int i = 1; i < numberOfAreas; i++) {
			percentiles6[i] = StatUtils.percentile(data, percentilitual * i * 100);
		}

		return percentiles6;

	}

	/**
	 * percentil is on the 0–100 scale that StatUtils.percentile expects, not a 0–1 fraction.
	 */
	public static double estimatePercentileValue(double percentil, double[] data) {

		return StatUtils.percentile(data, percentil);

	}

	/**
	 * Returns the standard normal CDF as a fraction in [0, 1], e.g. z = 0 gives 0.5; on
	 * MathException the trace is printed and NaN returned.
	 */
	public static double computePRValue(double zWert) {
		double prWert = Double.NaN;

		try {
			prWert = DistributionFactory.newInstance()
					.createNormalDistribution(0, 1).cumulativeProbability(zWert);

		} catch (MathException e) {
			e.printStackTrace();
		}
		return prWert;
	}

	/**
	 * Takes the probability in percent and divides by 100 before inverting, so 97.5 gives z ≈
	 * 1.96; errors leave NaN.
	 */
	public static double computeInversePRValue(double prWert) {

		double zWert = Double.NaN;
		try {
			zWert = DistributionFactory.newInstance()
					.createNormalDistribution(0, 1)
					.inverseCumulativeProbability(prWert / 100);

		} catch (MathException e) {
			e.printStackTrace();
		}

		return zWert;
	}

	/**
	 * Returns the half-width z·standardFehler. Accuracy 0.95 becomes (1 - 0.05/2)·100 = 97.5,
	 * whose quantile is about 1.96; accuracies outside [0, 1] give NaN.
	 */
	public static double computeConfidenceInterval(double statistischeGenauigkeit, double standardFehler) {

			if ((statistischeGenauigkeit < 0.0) || (statistischeGenauigkeit > 1.0))
				return Double.NaN;


		statistischeGenauigkeit = (1 - (1 - statistischeGenauigkeit) / 2) * 100;

		double z = computeInversePRValue(statistischeGenauigkeit);

		double kib = z * standardFehler;

		return kib;
		
	}

	public static double computeConfidenceInterval(double standardabweichungStichprobe, double statistischeGenauigkeit, double errorProbability) {

			if ((statistischeGenauigkeit < 0.0) || (statistischeGenauigkeit > 1.0))
				return Double.NaN;


		statistischeGenauigkeit = (1 - (1 - statistischeGenauigkeit) / 2) * 100;

		double z = computeInversePRValue(statistischeGenauigkeit);

		// The factor sqrt(p(1-p)) peaks at p = 0.5, where it equals 0.5.
		double kib = standardabweichungStichprobe * z * Math.sqrt(errorProbability*(1 - errorProbability));


		return kib;
		
	}	
	
	/**
	 * Rounds half-up to decimalPoints digits; new BigDecimal(double) takes the exact binary value,
	 * so 2.675 becomes 2.67. NaN or infinity make the constructor throw, and the input is then
	 * returned unchanged.
	 */
	public static double round(double toRoundNumber, int decimalPoints) {
		double roundedNumber = toRoundNumber;

		try {
			BigDecimal toTruncate = new BigDecimal(toRoundNumber);
			BigDecimal rounded = toTruncate.setScale(decimalPoints,
					BigDecimal.ROUND_HALF_UP);
			roundedNumber = rounded.doubleValue();
		}

		catch (Exception e) {
			roundedNumber = toRoundNumber;
		}

		return roundedNumber;

	}

	/**
	 * Sums in int; a null array throws NullPointerException.
	 */
	public static int getSum(int[] array) {

		int sum = 0;
		for (int i = 0; i < array.length; i++) {
			sum += array[i];
		}

		return sum;
	}

}
