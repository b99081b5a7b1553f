/*
 * Static rules for a workout Set: its duration, whether it is running or finished, how repetitions
 * are added and removed, and its effective load. Start and end times of null or 0 count as unset.
 * Repetition changes go through the repetition DAO from DatabaseHelper.
 */
package de.bravovia.database.exercise;

import de.bravovia.database.BodyData;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.enums.BodyMetric;

public class SetHelper {
    /**
     * A missing time is read as the current time, and a negative result is clamped to 0. For
     * example, start 1000 and end 4000 give 3000, while a running set measures up to now.
     */
    public static long getDurationMillis(Set set) {
        Long endTime = set.getEndTime();
        Long startTime = set.getStartTime();
        if (endTime == null) {
            endTime = Long.valueOf(System.currentTimeMillis());
        }
        if (startTime == null) {
            startTime = Long.valueOf(System.currentTimeMillis());
        }
        long duration = endTime.longValue() - startTime.longValue();
        return duration < 0 ? 0 : duration;
    }

    public static boolean isFinished(Set set) {
        return set.getEndTime() != null && set.getEndTime().longValue() != 0;
    }

    public static boolean isRunning(Set set) {
        boolean z = false;
        // True only when the end time is null or 0 and the start time is set and non-zero, so a
        // set that has not started is not running.
        if (!(!(set.getEndTime() == null || set.getEndTime().longValue() == 0) || set.getStartTime() == null || set.getStartTime().longValue() == 0)) {
            z = true;
        }
        return z;
    }

    public static void addRepetition(Set set, Repetition repetition) {
        repetition.setSet(set);
        set.addModified(true);
        repetition.addModified(true);
        DatabaseHelper.getInstance().getRepetitionDao().save(repetition);
    }

    public static void removeRepetition(Set set, Repetition repetition) {
        DatabaseHelper.getInstance().getRepetitionDao().delete(repetition);
    }

    // For body-weight based equipment the load is derived from the user's body weight at set start.
    public static double getEffectiveLoad(Set set) {
        ExerciseSpecification spec = set.getExercise().getExerciseSpecification();
        Double load = set.getLoad();
        if (spec != null && ExerciseSpecificationHelper.usesWeight(spec)) {
            BodyData data = null;
            if (set.getStartTime() != null) {
                data = DatabaseHelper.getInstance().getBodyDataDao().findByMetricAt(BodyMetric.WEIGHT, set.getStartTime().longValue());
            }
            // Without a start time or a matching body-data entry, the weight is 0. With weight 80,
            // factor 0.5 and load 10, the result is 30 for ASSISTENT, 50 for WEIGHTED and 40 for
            // BODY. A specification whose category is outside these three, or a null
            // specification, returns the plain set load.
            double weight = data == null ? 0.0d : data.getValue();
            double effectiveWeight = spec.getWeightFactor() * weight;
            // Assisted subtracts the set load and weighted adds it, while body uses the scaled body
            // weight alone.
            switch (spec.getEquipmentCategory()) {
                case ASSISTENT:
                    return effectiveWeight - load;
                case WEIGHTED:
                    return effectiveWeight + load;
                case BODY:
                    return effectiveWeight;
            }
        }
        return load;
    }
}
