/*
 * Lists the metric kinds a MetricSeries can hold. getLabel maps each kind to its display text.
 */
package de.bravovia.android.backend.metrics;

import android.content.Context;
import android.content.res.Resources;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

public enum  MetricType {
    WORKOUT_MOVED_TONNES,
    WORKOUT_CALORIES,
    WORKOUT_SPEED,
    EXERCISE_SPEED,
    EXERCISE_TREND_ONE_RM,
    EXERCISE_TREND_AVG_LOAD,
    EXERCISE_TREND_SPEED,
    EXERCISE_LOAD,
    REPETITION_ROM,
    REPETITION_DURATION,
    REPETITION_SPEED;

    /**
     * The three speed kinds share one string resource. The repetition kinds return fixed English
     * text rather than resources. The default branch logs a warning and returns an empty string,
     * which can only happen for a constant that lacks a case here.
     */
    public String getLabel(Context context) {
        Resources res = context.getResources();
        switch (this) {
            case WORKOUT_MOVED_TONNES:
                return res.getString(R.string.metric_moved_tonnes);
            case WORKOUT_CALORIES:
                return res.getString(R.string.metric_calories);
            case WORKOUT_SPEED:
                return res.getString(R.string.metric_speed);
            case EXERCISE_SPEED:
                return res.getString(R.string.metric_speed);
            case EXERCISE_TREND_ONE_RM:
                return res.getString(R.string.metric_one_rm);
            case EXERCISE_TREND_AVG_LOAD:
                return res.getString(R.string.metric_avg_load);
            case EXERCISE_TREND_SPEED:
                return res.getString(R.string.metric_speed);
            case EXERCISE_LOAD:
                return context.getString(R.string.metric_load);
            case REPETITION_ROM:
                return "ROM";
            case REPETITION_DURATION:
                return "REP DURATION";
            case REPETITION_SPEED:
                return "REP SPEED";
            default:
                AppLog.warning(MetricType.class.getSimpleName(), "Untranslated enum: " + this);
                return "";
        }
    }
}
