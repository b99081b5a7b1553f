/*
 * Shows one cardio set as a row of three texts: a count (cadence or steps), active time against
 * planned time, and total duration. The text views are cached once after inflation, and the
 * inherited set-number text is hidden. updateContent fills each text from the current set and the
 * workout mode, and shows a placeholder string when a value is zero or missing.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.enums.CardioCountType;
import de.bravovia.database.exercise.SetHelper;

public class LayoutCardioSetRow extends SetLayout {

    public LayoutCardioSetRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    private TextView countText;
    private TextView timeText;
    private TextView activeTimeText;


    /**
     * Caches the three row text views and hides setNumberText; it runs from onFinishInflate and
     * must precede updateContent, which uses these fields.
     */
    private void getWorkoutBuilder() {
        countText = (TextView) findViewById(R.id.setinfo_count);
        timeText = (TextView) findViewById(R.id.setinfo_time);
        activeTimeText = (TextView) findViewById(R.id.setinfo_active_time);

        setNumberText.setVisibility(GONE);
    }

	@Override
	protected void updateContent() {
	    Set currentSet = getSet();
	    WorkoutMode mode = getWorkoutMode();
	    ExerciseSpecification spec = currentSet.getExercise().getExerciseSpecification();

	    // count (cadence / steps)
	    double cadence = currentSet.getMetrics().getCardioValue();
        // The marker character is prefixed only when the exercise has a specification whose count
        // type is AVERAGE; a null specification gives no prefix.
        String countMetric = spec != null && spec.getCardioCountType() == CardioCountType.AVERAGE ? "\u00d8" : "";
	    final String cadenceText  = cadence == 0 ? getResources().getString(R.string.spaceholder) : decimalFormat.format(cadence);
	    countText.setText(countMetric + cadenceText);

	    final Long planDuration = currentSet.getPlanDuration();
	    long activeDuration = 0;
	    long totalDuration = 0;
	    // In EDIT_TEMPLATE both durations stay 0, so the active part and the total time fall back
	    // to the time placeholder and only the plan can show a real value.
	    if (mode != WorkoutMode.EDIT_TEMPLATE){
	        activeDuration = currentSet.getMetrics().getDurationMillis();
	        totalDuration = SetHelper.getDurationMillis(currentSet);
	    }
	    String activeTimeString = activeDuration == 0 ? getResources().getString(R.string.spaceholder_time) : CommonUtils.formatTimestamp(activeDuration);
	    String activeTimeLabel = activeTimeString + " / ";
	    // A null or zero plan both show the time placeholder, so with 90000 ms active and no plan
	    // the label is the formatted active time, then " / ", then the placeholder.
	    if (planDuration == null || planDuration == 0){
	        activeTimeLabel +=  getResources().getString(R.string.spaceholder_time);
	    } else {
	        activeTimeLabel +=  CommonUtils.formatTimestamp(planDuration);
	    }
	    activeTimeText.setText(activeTimeLabel);


	    if (totalDuration == 0){
	        timeText.setText(R.string.spaceholder_time);
	    } else {
	        timeText.setText(CommonUtils.formatTimestamp(totalDuration));
	    }
	}

	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	    getWorkoutBuilder();
	}






}
