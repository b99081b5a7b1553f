/*
 * Kinds of feedback the user can choose; each one maps to a localized label for display, and NONE
 * maps to the spinner's no-selection text.
 */
package de.bravovia.android.ui.screens.feedback.model;

import android.content.Context;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

public enum FeedbackType {

    NONE, PICTURE, EQUIPMENT, DESCRIPTION, MUSCLE, UNSPECIFIED, MISSING_EXERCISE, WORKOUT;

    public String getDisplayString(Context context)
    {
        // Every constant has a case, so the warning and the empty string below are reached only if
        // a constant is added without a matching case here.
        switch (this) {
            case NONE:
                return context.getString(R.string.spinner_no_selection);
            case PICTURE:
                return context.getString(R.string.feedback_exercise_wrong_picture);
            case EQUIPMENT:
                return context.getString(R.string.feedback_exercise_wrong_equipment);
            case DESCRIPTION:
                return context.getString(R.string.feedback_exercise_description_mistake);
            case MUSCLE:
                return context.getString(R.string.feedback_exercise_wrong_muscle);
            case UNSPECIFIED:
                return context.getString(R.string.feedback_exercise_other);
            case MISSING_EXERCISE:
                return context.getString(R.string.feedback_missing_exercise);
            case WORKOUT:
                return context.getString(R.string.feedback_workout);
        }

        AppLog.warning("FeedbackType", "No user display string for " + this);
        return "";
    }
}
