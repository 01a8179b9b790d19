package com.telvizo.cgh.util;

/**
 * Math helpers.
 */
public class MathUtil {

	private MathUtil() {
	}

	/**
	 * Standard deviation of the values, NaN values left out.
	 *
	 * @param sample true for the sample standard deviation (n - 1), false for the population one (n)
	 * @return the standard deviation, NaN when too few values remain
	 */
	public static double calcStd(float[] values, boolean sample) {
		int count = 0;
		double sum = 0;
		for (float value : values) {
			if (!Float.isNaN(value)) {
				count++;
				sum += value;
			}
		}
		int divisor = sample ? count - 1 : count;
		if (divisor <= 0) {
			return Double.NaN;
		}
		double mean = sum / count;
		double squares = 0;
		for (float value : values) {
			if (!Float.isNaN(value)) {
				squares += (value - mean) * (value - mean);
			}
		}
		return Math.sqrt(squares / divisor);
	}
}
