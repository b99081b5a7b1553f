package de.bravovia.database.metrics;

import de.bravovia.database.Exercise;
import de.bravovia.database.Set;
import de.bravovia.database.exercise.SetHelper;

public class ExerciseMetrics extends CachedMetrics<Exercise> {

	private Exercise exercise;

	private double averageMet;
	private double totalCalories;
	private double totalVolume, averageLoad;
	private double maxLoad;

	public ExerciseMetrics(Exercise exercise) {
		this.exercise = exercise;
	}

	/**
	 * All fields accumulate with +=, so they hold correct values only when resetValues ran before.
	 */
	@Override
	protected void computeValues() {
		// Average several values by number of sets
		int setCount = 0;
		int loadSetCount = 0;
		estimated = false;
		for (Set set : exercise.getSets()) {
			SetMetrics sm = set.getMetrics();

			// The exercise is estimated when any of its sets is.
			estimated |= sm.isEstimated();
			
			if (set.getRepetitionCount() > 0) {
				setCount++;
			}
			averageMet += sm.getSpeedMet();
			totalCalories += sm.getCalories();
			totalVolume += sm.getTotalVolume();
			maxLoad = Math.max(maxLoad, sm.getMaxLoad());
			
			double eLoad = SetHelper.getEffectiveLoad(set);
			// Sets without an effective load are left out of the load average.
			if (eLoad > 0) {
				loadSetCount++;
				averageLoad += eLoad;
			}
		}
		// MET is summed over all sets but divided only by sets with repetitions. A count of 0
		// gives NaN or infinity, which getAverageMet turns into 0.
		averageMet /= setCount;
		if (loadSetCount != 0) {
			averageLoad /= loadSetCount;
		}
	}

	@Override
	protected void resetValues() {
		averageMet = 0;
		totalCalories = 0;
		totalVolume = 0;
		averageLoad = 0;
		maxLoad = 0;
	}

	/**
	 * @return value in kg or lbs
	 */
	public double getAverageLoad() {
		return averageLoad;
	}
	
	/**
	 * Return the calories of all sets. In KCal
	 */
	public double getTotalCalories() {
		return totalCalories;
	}

	/**
	 * Return Total Volume of all sets.
	 * 
	 * @return value in kg or lbs
	 */
	public double getTotalVolume() {
		return totalVolume;
	}
	
	/**
	 * Up to now the load is calculated by WeightPercent-for-MaxRepetition function to be scale
	 * independen
	 */
	public double getMaxLoad() {
		return maxLoad;
	}

	/**
	 * @return Speed MET
	 */
	public double getAverageMet() {
		if (Double.isNaN(averageMet) || Double.isInfinite(averageMet))
			return 0;
		else
			return averageMet;
	}
}
