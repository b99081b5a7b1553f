/*
 * Computes one set's calories, volume, max load, speed, cardio value and duration, cached through
 * CachedMetrics. caloriesPerMinute is fixed at construction from the set's workout. computeValues
 * then follows a cardio path built from stored COUNT_DELTA records, or a strength path built from
 * repetition speed, effective load and the exercise specification. getDurationMillis extends the
 * cardio duration live.
 */
package de.bravovia.database.metrics;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.SetCardioData;
import de.bravovia.database.dao.SetCardioDataDao;
import de.bravovia.database.dao.SetDao;
import de.bravovia.database.enums.CardioCountType;
import de.bravovia.database.enums.CardioExerciseMetric;
import de.bravovia.database.enums.DataType;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.exercise.SetHelper;

public class SetMetrics extends CachedMetrics {

	private Set set;

	private double totalSpeed;
	private double totalCalories;
	private double totalVolume;
	private double maxLoad;
	private double cardioValue;
	private long durationMillis;
	/**
	 * Date of the last nonzero COUNT_DELTA record seen. getDurationMillis extends the duration
	 * from it.
	 */
	private long lastUpdateTime;
	private double caloriesPerMinute;

	/**
	 * The resting calories per minute are read once here from the owning workout. The set must
	 * reach its workout through its exercise and planned exercise.
	 */
	public SetMetrics(Set set) {
		init(set);
		caloriesPerMinute = WorkoutMetrics.calculateCaloriesPerMinute(set.getExercise()
				.getPlannedExercise().getWorkout());
	}

	private void init(Set set) {
		this.set = set;
		resetValues();
	}

	@Override
	protected void computeValues() {
		SetDao setDao = DatabaseHelper.getInstance().getSetDao();
		SetCardioDataDao setCardioDataDao = DatabaseHelper.getInstance().getSetCardioDataDao();

		ExerciseSpecification spec = set.getExercise()
				.getExerciseSpecification();

		if (set.getExerciseType() == SetExerciseType.CARDIO) {
			long duration = 0;
			double count = 0;
			for (SetCardioData data : setCardioDataDao.findBySetAndMetric(set,
					CardioExerciseMetric.COUNT_DELTA)) {
				// Zero-value records are skipped. Zero-length ones still move lastUpdateTime but
				// add nothing.
				if (data.getValue() == 0) {
					continue;
				}
				lastUpdateTime = data.getDate();
				long dur = data.getDate() - data.getStartDate();
				if (dur == 0) {
					continue;
				}
				duration += dur;
				count += data.getValue();
			}

			// Without timed records the set's own duration is used. Otherwise count becomes a rate
			// per minute, so 120 counts over 240000 ms give 30.
			if (duration == 0) {
				durationMillis = SetHelper.getDurationMillis(set);
			} else {
				count = count / (duration / 1000.0 / 60);
				durationMillis = duration;
			}

			// A stored override replaces the MET estimate entirely.
			if (set.getOverrideCalories() != null) {
				totalCalories = set.getOverrideCalories();
			} else {
				double exerciseMET = 4.5;
				if (spec != null) {
					exerciseMET = spec.getMetFactor();
				}
				// Minutes × calories per minute × MET. Example: 10 min, 80 and MET 4.5 give 3600, and
				// a 2 min break adds 2 × 4.5 / 2 × 80 = 360.
				double exerciseCalories = durationMillis / 1000.0 / 60
						* caloriesPerMinute * exerciseMET;
				// Assumption: 50% MET during breaks for calculation
				double breakCalories = set.getSetBreak() / 1000.0 / 60 * exerciseMET
						/ 2 * caloriesPerMinute;
				totalCalories = exerciseCalories + breakCalories;
			}

			CardioCountType countType = CardioCountType.NONE;
			if (spec != null) {
				countType = spec.getCardioCountType();
			}

			// With NONE, or with no specification, cardioValue keeps the 0 from resetValues.
			if (countType == CardioCountType.SUM) {
				cardioValue = setDao.sumCardioCount(set);
			} else if (countType == CardioCountType.AVERAGE) {
				cardioValue = count;
			}

		} else {
			double avgSpeed = 0;
			if (set.getDataType() == DataType.MANUAL) {
				// Speed based on duration: range of motion in radians per two
				// thirds of the time of one repetition
				double duration = SetHelper.getDurationMillis(set);
				// Example: 30000 ms over 10 reps is 3 s per rep. A 90° range is π/2 ≈ 1.571 rad,
				// and dividing it by 2 s gives about 0.785 rad/s.
				duration = duration / (double) set.getRepetitionCount() / 1000;
				if (spec != null) {
					avgSpeed = spec.getRom() / 180 * Math.PI;
				} else {
					avgSpeed = 90.0 / 180 * Math.PI; // Assumption: 90 Degree
				}
				avgSpeed /= duration * (2.0 / 3);
			} else {
				// Average speed
				for (Repetition r : set.getRepetitions()) {
					// Null speeds add nothing but still count in the divisor, which is the
					// repetition count.
					Double speed = r.getSpeed();
					if (speed != null) {
						avgSpeed += speed;
					}
				}
				if (set.getRepetitionCount() > 0) {
					avgSpeed = avgSpeed / set.getRepetitionCount();
				}
				// Only this branch clears estimated. The manual branch leaves it as it was.
				estimated = false;
			}

			// Clip values too fast to be useful
			if (avgSpeed > 5) {
				avgSpeed = 5;
			}

			double load = SetHelper.getEffectiveLoad(set);

			double weightMet = 0;

			if (spec != null && spec.getRegularLoadAvg() != null
					&& spec.getRegularLoadAvg() != 0) {
				// The load is measured against the usual load and capped at +2 with no lower
				// limit. Example: 60 against 40 gives 0.5, and 20 against 40 gives -0.5.
				weightMet = load / spec.getRegularLoadAvg() - 1;
				if (weightMet > 2) {
					weightMet = 2;
				}
			}

			AppLog.debug("SMC", "WeightMet = " + weightMet);

			// speedToMet stays within 0..5, so this lies between -1 and 1.
			double speedMet = (Statistics.speedToMet(avgSpeed) - 2.5) / 2.5;

			AppLog.debug("SMC", "SpeedMet = " + speedMet);

			double met;
			// Speed and weight adjust the MET only when a specification exists.
			if (spec == null) {
				met = 4.5; // standard = 4.5 met
			} else {
				met = spec.getMetFactor() + speedMet + weightMet;
			}
			
			double exerciseCalories = SetHelper.getDurationMillis(set)/1000.0/60*met*caloriesPerMinute;
			
			//Assumption: 50% MET during breaks for calculation
			double breakCalories = set.getSetBreak()/1000.0/60*met/2*caloriesPerMinute;

			totalSpeed += avgSpeed;
			// These add to the current totals, which only resetValues zeroes. The cardio branch
			// assigns instead.
			totalCalories += exerciseCalories + breakCalories;
			totalVolume += load * set.getRepetitionCount();
			// loadPercentForReps returns 0 for zero reps, so such sets never raise maxLoad.
			maxLoad = Math.max(maxLoad,
					Statistics.loadPercentForReps(load, set.getRepetitionCount()));
		}
	}

	@Override
	protected void resetValues() {
		totalSpeed = totalCalories = totalVolume = 0;
		maxLoad = cardioValue = durationMillis = lastUpdateTime = 0;
	}

	/**
	 * Return the total duration of the set, in milliseconds.
	 */
	public long getDurationMillis() {
		if (set.getDataType() == DataType.MANUAL) {
			return SetHelper.getDurationMillis(set);
		}
		long dur = durationMillis;
		long currentTime = System.currentTimeMillis();
		long addTime = currentTime - lastUpdateTime;
		// This is the live extension for a running set. Example: 1500 ms since the last record
		// adds 1500 ms, but a gap of 3 s or more, or a non-positive gap, adds nothing.
		if (addTime > 0 && addTime < 3000) {
			dur += addTime;
		}
		return dur;
	}

	/**
	 * Return the calories for a single sets. In KCal
	 */
	public double getCalories() {
		return totalCalories;
	}

	public double getCardioValue() {
		return cardioValue;
	}

	public double getTotalVolume() {
		return totalVolume;
	}

	public double getMaxLoad() {
		return maxLoad;
	}

	/**
	 * @return Speed MET
	 */
	public double getSpeedMet() {
		// Runs the summed average speed through the MET curve.
		return Statistics.speedToMet(totalSpeed);
	}
}
