/*
 * Numeric helpers for the metrics classes: mean, sample variance, medians, a regression against
 * positions 1..n, and a min/max search that returns its results through Pointer holders. The
 * remaining methods turn measurements into training figures with fixed fitted constants: estimated
 * max load for a rep count, power from velocity, and METs from speed.
 */
package de.bravovia.database.metrics;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.Repetition;
import de.bravovia.database.exercise.RepetitionAngles;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Statistics {

	public static class LinearRegressionResult {
		public double intercept;
		public double slope;
	}

	/**
	 * Mutable holder used as an out-parameter, so that findMinMax can hand back values and
	 * positions.
	 */
	public static class Pointer<T> {
		private T value;

		public Pointer(T value) {
			this.value = value;
		}

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}

	}

	/**
	 * The x values are the positions 1..n, so xAvg is (n+1)/2. The slope is the sample covariance
	 * of x with the data over the sample variance of x. Example: 2, 4, 6 gives covariance 4/2 = 2,
	 * variance 1, slope 2 and intercept 4 - 2·2 = 0.
	 */
	public static <T extends Number> LinearRegressionResult linearRegression(List<T> data) {
		LinearRegressionResult result = new LinearRegressionResult();

		int dataSize = data.size();
		double xAvg = (dataSize + 1) / (double) 2;
		double yAvg = mean(data);

		double xySum = 0;
		List<Double> xList = new ArrayList<>(dataSize);
		for (int i = 0; i < dataSize; i++) {
			xList.add(i, (double) i + 1);
			xySum += (i + 1 - xAvg) * (data.get(i).doubleValue() - yAvg);
		}
		if (dataSize > 1) {
			xySum /= (dataSize - 1);
		}
		result.slope = xySum / variance(xList);
		result.intercept = yAvg - result.slope * xAvg;

		return result;
	}

	public static <T extends Number> double mean(List<T> data) {
		int dataSize = data.size();
		double sum = 0.0;
		for (T numbers : data) {
			sum += numbers.doubleValue();
		}
		return sum / dataSize;
	}

	public static float medianFloat(List<Float> data) {
		if (data.size() == 0)
			return (float) 0;

		// Sorting a copy leaves the caller's list in its original order.
		List<Float> dataCopy = new LinkedList<>(data);
		Collections.sort(dataCopy);
		if (dataCopy.size() % 2 == 0) {
			// For an even size the two middle elements are averaged, so size 4 uses positions 1
			// and 2.
			int medianPosition = (dataCopy.size() - 1) / 2;
			return (dataCopy.get(medianPosition) + dataCopy.get(medianPosition + 1)) / 2;
		} else {
			return dataCopy.get((dataCopy.size() - 1) / 2);
		}
	}

	public static double medianDouble(List<Double> data) {
		if (data.size() == 0)
			return 0;

		List<Double> dataCopy = new LinkedList<>(data);
		Collections.sort(dataCopy);
		if (dataCopy.size() % 2 == 0) {
			int medianPosition = (dataCopy.size() - 1) / 2;
			return (dataCopy.get(medianPosition) + dataCopy.get(medianPosition + 1)) / 2;
		} else {
			return dataCopy.get((dataCopy.size() - 1) / 2);
		}
	}

	public static double medianInteger(List<Integer> data) {
		if (data.size() == 0)
			return 0;

		List<Integer> dataCopy = new LinkedList<>(data);
		Collections.sort(dataCopy);
		if (dataCopy.size() % 2 == 0) {
			int medianPosition = (dataCopy.size() - 1) / 2;
			// Dividing by 2.0 keeps the half, so 1 and 2 give 1.5.
			return (dataCopy.get(medianPosition) + dataCopy.get(medianPosition + 1)) / 2.0;
		} else {
			return dataCopy.get((dataCopy.size() - 1) / 2);
		}
	}

	public static <T extends Number> double variance(List<T> data) {
		int dataSize = data.size();
		double mean = mean(data);
		double sd = 0;
		for (T number : data) {
			double d = (number.doubleValue() - mean);
			sd += d * d;
		}
		// Sample variance over n-1. With one element the sum is 0 and is returned as is.
		if (dataSize > 1) {
			sd /= (dataSize - 1);
		}
		return sd;
	}

	/*
	 * Estimated percentage of the maximal load for the given number of
	 * repetitions:
	 *
	 * 100 / (48.8 + 53.8 * exp(-0.075 * repetitions)) * load
	 */
	public static double loadPercentForReps(double load, int repetitions) {
		// Example: 10 reps give 100 / (48.8 + 53.8·e^-0.75) ≈ 1.35 times the load, so a load of 50
		// becomes about 67.4. Zero reps give 0.
		if (repetitions == 0) {
			return 0;
		} else {
			return 100 / (48.8 + 53.8 * Math.exp(-0.075 * repetitions)) * load;
		}
	}

	/**
	 * The result is the angle range of the repetition divided by its duration in seconds.
	 */
	public static double meanVelocity(Repetition rep) {
		List<Float> angleValues = RepetitionAngles.getAngleList(rep);

		Pointer<Float> max = new Pointer<>(Float.NEGATIVE_INFINITY);
		Pointer<Float> min = new Pointer<>(Float.POSITIVE_INFINITY);
		findMinMax(angleValues, min, max);
		double distance = max.getValue() - min.getValue();
		Integer dur = rep.getDuration();
		double duration = dur == null ? 0 : dur;
		duration /= 1000;

		if (duration == 0) {
			AppLog.warning("Calculations",
					"Had to take RepTime from AngleCount");
			// Without a stored duration, the angle sample count divided by 200 is used, so 400
			// samples give 2 s.
			duration = angleValues.size() / 200.0;
		}

		double velocity = distance / duration;

		AppLog.debug("Calculations",
				"Calculated MeanVelocity: " + velocity);

		return velocity;
	}

	enum SearchMode {
		NORMAL, MIN_AFTER_MAX, MIN_BEFORE_MAX,
	}

	/**
	 * The caller seeds min and max, and range and meanVelocity seed them with opposite infinities.
	 * The positions are not returned.
	 */
	public static <T extends Comparable<? super T>> void findMinMax(Collection<T> list, Pointer<T> min,
																	Pointer<T> max) {
		Pointer<Long> minIndex = new Pointer<>((long) 0);
		Pointer<Long> maxIndex = new Pointer<>((long) 0);
		findMinMaxByMode(list, min, max, minIndex, maxIndex, SearchMode.NORMAL);
	}

	private static <T extends Comparable<? super T>> void findMinMaxByMode(Collection<T> list, Pointer<T> min,
																		   Pointer<T> max, Pointer<Long> minIndex, Pointer<Long> maxIndex, SearchMode modus) {
		switch (modus) {
			// A first full pass locates the max, and the second pass then bounds the scan by its
			// position.
			case MIN_AFTER_MAX:
				scanMinMax(list, min, max, minIndex, maxIndex, 0, list.size());
				AppLog.debug("Calculations:MinMax",
						"Mode MIN_AFTER_MAX found max: " + max.getValue() + "(@"
								+ maxIndex.getValue() + ")");
				scanMinMax(list, min, max, minIndex, maxIndex, maxIndex.getValue(), list.size());
				AppLog.debug("Calculations:MinMax",
						"and min: " + min.getValue() + "(@" + minIndex.getValue() + ")");
				break;
			// Same first pass, but the second pass stops at the max's position.
			case MIN_BEFORE_MAX:
				scanMinMax(list, min, max, minIndex, maxIndex, 0, list.size());
				AppLog.debug("Calculations:MinMax",
						"Mode MIN_BEFORE_MAX found max: " + max.getValue() + "(@"
								+ maxIndex.getValue() + ")");
				scanMinMax(list, min, max, minIndex, maxIndex, 0, maxIndex.getValue());
				AppLog.debug("Calculations:MinMax",
						"and min: " + min.getValue() + "(@" + minIndex.getValue() + ")");
				break;
			case NORMAL:
				scanMinMax(list, min, max, minIndex, maxIndex, 0, list.size());
				AppLog.debug("Calculations:MinMax",
						"Mode Normal found max: " + max.getValue() + "(@"
								+ maxIndex.getValue() + ") min: " + min.getValue() + "(@"
								+ minIndex.getValue() + ")");
		}
	}

	private static <T extends Comparable<? super T>> void scanMinMax(Collection<T> list, Pointer<T> min,
																	 Pointer<T> max, Pointer<Long> minIndex, Pointer<Long> maxIndex, long start, long end) {
		// Positions are 1-based: index is raised before any test, and end is inclusive.
		long index = 0;
		for (T e : list) {
			index++;
			// Elements before start overwrite min and max with themselves. A bounded scan
			// therefore continues from the last of them, when any exists, instead of from the
			// earlier result.
			if (index < start) {
				max.setValue(e);
				maxIndex.setValue(index);
				min.setValue(e);
				minIndex.setValue(index);
			} else if (index > end) {
				break;
			} else {
				if (e.compareTo(max.getValue()) > 0) {
					max.setValue(e);
					maxIndex.setValue(index);
				}
				if (e.compareTo(min.getValue()) < 0) {
					min.setValue(e);
					minIndex.setValue(index);
				}
			}
		}
	}

	/**
	 * An empty array leaves the seeds in place and yields negative infinity.
	 */
	public static Double range(float[] data) {
		List<Float> input = new ArrayList<>(data.length);
		for (float f : data) {
			input.add(f);
		}
		Pointer<Float> min = new Pointer<Float>(Float.POSITIVE_INFINITY);
		Pointer<Float> max = new Pointer<Float>(Float.NEGATIVE_INFINITY);
		findMinMax(input, min, max);
		return Double.valueOf(max.getValue() - min.getValue());
	}

	/*
	 * Output: KCal/min Input: m^2/s^2 (Intercept=52250)
	 */
	public static double powerFromVelocity(double velocity) {
		// A non-positive velocity gives 0, and a velocity above 4.982 returns the fixed 3.2.
		// Example: velocity 1 gives (52250 - √19519743·10.488)·6.1843e-5 ≈ 0.37.
		if (velocity <= 0) {
			return 0;
		} else if (velocity > 4.982) { // above this the square root would be negative:
			// nearest neighbour extrapolation
			return 3.2;
		} else
			// Unit conversion with * 6.1843e-005
			return (52250 - Math.sqrt(24419743 - 4900000 * velocity) * 10.488) * 6.1843e-005;
	}

	/**
	 * Estimates METs from the walking speed by a quadratic fit:
	 * METs=-0,4851*V²+3,135*V-0,08143
	 *
	 * Speeds from 3.1 on count as 5 METs; the result is limited to 0..5.
	 *
	 * @return Calculated METs
	 */
	public static double speedToMet(Double speed) {
		if (speed == null)
			return 0;
		double met;
		// Example: speed 1 gives -0.4851 + 3.135 - 0.08143 ≈ 2.57. At 3.1 the curve is about 4.98,
		// close to the fixed 5 used beyond it.
		if (speed < 3.1) {
			met = -0.4851 * speed * speed + 3.135 * speed - 0.08143;
		} else {
			met = 5;
		}
		// Clamping catches the slightly negative values near zero speed, such as -0.081 at 0.
		if (met < 0) {
			met = 0;
		} else if (met > 5) {
			met = 5;
		}
		return met;
	}
}
