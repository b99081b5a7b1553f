/*
 * Shows one strength-training set as a row: planned and actual repetitions, planned and actual
 * load with its unit, and the set's duration. Child views are bound once in onFinishInflate. After
 * that, updateContent rewrites each field and visibility from the set and workout mode inherited
 * from SetLayout. In template editing it shows only planned values and an estimated time;
 * otherwise actual values sit beside the plan and, for a finished set, turn red where they miss
 * it.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.exercise.ExerciseHelper;
import de.bravovia.database.exercise.SetHelper;

public class LayoutStrengthSetRow extends SetLayout {

	private TextView repsActualText;
	private TextView repsPlanText;
	private View loadSeparator;
	private View repsSeparator;
	private LinearLayout loadContainer;
	private TextView loadPlanText;
	private TextView timeText;
	private TextView loadActualText;
	private TextView loadUnitText;

	public LayoutStrengthSetRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Looks up the row's child views by ID; it must run after inflation, because updateContent
	 * reads each of these fields.
	 */
	private void getWorkoutBuilder() {
		loadSeparator = findViewById(R.id.separator_for_load);
		repsSeparator = findViewById(R.id.reps_separator);

		loadContainer = (LinearLayout) findViewById(R.id.setinfo_load_container);
		repsPlanText = (TextView) findViewById(R.id.setinfo_reps_plan_text);
		loadPlanText = (TextView) findViewById(R.id.setinfo_load_plan_text);
		loadActualText = (TextView) findViewById(R.id.setinfo_load_actual_text);
		timeText = (TextView) findViewById(R.id.setinfo_time);
		repsActualText = (TextView) findViewById(R.id.setinfo_reps_actual_text);
		loadActualText = (TextView) findViewById(R.id.setinfo_load_actual_text);
		loadUnitText = (TextView) findViewById(R.id.setinfo_loadunit);
	}

	@Override
	protected void updateContent() {
		final Set s = getSet();
		final WorkoutMode mode = getWorkoutMode();
		int planRepetitions = s.getPlanRepetitions();
		// Example: 10 counted repetitions, 2 of them partial, show as 8 until the set is finished,
		// then as 10.
		int actualRepetitions = s.getRepetitionCount();
		// partial repetitions are not counted while the set is not finished
		if (!SetHelper.isFinished(s))
			actualRepetitions -= s.getPartialRepetitionCount();

		// With no planned repetitions, the plan text and its separator are hidden and the actual
		// count's visibility is left as it was. In template editing only the planned count is
		// shown.
		if (planRepetitions <= 0) {
			repsPlanText.setVisibility(View.GONE);
			repsSeparator.setVisibility(View.GONE);
		} else {
			repsPlanText.setVisibility(View.VISIBLE);
			if (mode == WorkoutMode.EDIT_TEMPLATE) {
				repsSeparator.setVisibility(View.GONE);
				repsActualText.setVisibility(View.GONE);
			} else {
				repsSeparator.setVisibility(View.VISIBLE);
				repsActualText.setVisibility(View.VISIBLE);
			}
		}
		repsPlanText.setText(String.valueOf(planRepetitions));
		// The actual count turns red only for a finished set with a positive plan it misses, e.g.
		// plan 10, done 8; otherwise it uses the normal color.
		repsActualText.setText(String.valueOf(actualRepetitions));
		// check repetitions
		repsActualText.setTextColor(planRepetitions > 0 && actualRepetitions != planRepetitions
				&& SetHelper.isFinished(s) ? getResources().getColor(R.color.red)
				: getResources().getColor(R.color.bravovia_id_5));

		// hide load separator if no planned load or connected
		if (s.getPlanLoad() <= 0 || isBodyWeightExercise()) {
			loadSeparator.setVisibility(View.GONE);
			loadPlanText.setVisibility(View.GONE);
		} else {
			if (mode == WorkoutMode.EDIT_TEMPLATE) {
				loadActualText.setVisibility(View.GONE);
				loadSeparator.setVisibility(View.GONE);
				loadPlanText.setVisibility(View.VISIBLE);
			} else {
				loadActualText.setVisibility(View.VISIBLE);
				loadSeparator.setVisibility(View.VISIBLE);
				loadPlanText.setVisibility(View.VISIBLE);
			}
			loadPlanText.setText(super.decimalFormat.format(CommonUtils.toDisplayWeight(s.getPlanLoad())));
		}

		loadUnitText.setText(UserManager.getInstance().getUnit().getDisplayName());

		// templates show an estimate: 7 s plus 2 s per planned repetition
		long e;
		String timeDisplay;
		// Template estimate example: 10 planned repetitions give 7000 + 20000 = 27000 ms, shown
		// with a leading '~'. Zero planned repetitions give 0, which shows the placeholder.
		if (mode == WorkoutMode.EDIT_TEMPLATE) {
			final int j = s.getPlanRepetitions();
			e = j == 0 ? 0 : 7 * 1000 + (j * 2 * 1000);
			timeDisplay = '~' + CommonUtils.formatTimestamp(e);
		} else {
			e = SetHelper.getDurationMillis(s);
			timeDisplay = CommonUtils.formatTimestamp(e);
		}

		if (e == 0) {
			timeText.setText(R.string.spaceholder_time);
		} else {
			timeText.setText(timeDisplay);
		}
		// Both loads are rounded to two decimals, and the comparisons below use these rounded
		// values.
		double aL = CommonUtils.toDisplayWeight(SetHelper.getEffectiveLoad(s));
		double pL = CommonUtils.toDisplayWeight(s.getPlanLoad());

		aL = CommonUtils.roundTwoDecimals(aL);
		pL = CommonUtils.roundTwoDecimals(pL);
		final Exercise e_id = s.getExercise();
		boolean markLoadRedChanged = false;
		// For body-weight exercises the actual value is the raw set load, not the effective load,
		// and it is not rounded. It is marked as changed when it is below the plan, or above a
		// nonzero plan: plan 10 with load 5 is marked, plan 0 with load 5 is not.
		if (ExerciseHelper.usesBodyWeight(e_id)) {
			final String bodyweight = getResources().getString(R.string.bodyweight_abbreviation);
			final EquipmentCategory eC = e_id.getExerciseSpecification().getEquipmentCategory();
			aL = CommonUtils.toDisplayWeight(s.getLoad());
			markLoadRedChanged = (pL != 0 && aL > pL) || aL < pL;
			// Assisted exercises show body weight minus the load and weighted ones body weight
			// plus the load; any other category shows only the abbreviation, with the unit hidden.
			switch (eC) {
			case ASSISTENT:
				loadActualText.setText(bodyweight + " - " + super.decimalFormat.format(aL));
				loadActualText.setTextSize(16);
				loadUnitText.setVisibility(View.VISIBLE);
				break;
			case WEIGHTED:
				loadActualText.setText(bodyweight + " + " + super.decimalFormat.format(aL));
				loadActualText.setTextSize(16);
				loadUnitText.setVisibility(View.VISIBLE);
				break;
			default:
				loadActualText.setText(bodyweight);
				loadActualText.setTextSize(16);
				loadUnitText.setVisibility(View.GONE);
				break;
			}

		} else {
			loadUnitText.setVisibility(View.VISIBLE);
			// A positive load is marked only when a load was planned and the rounded values
			// differ, e.g. plan 20 with actual 22.5.
			if (aL > 0d) {
				markLoadRedChanged = s.getPlanLoad() > 0 && (aL > pL || aL < pL);

				loadActualText.setText(super.decimalFormat.format(aL));
				loadActualText.setTextSize(16);
			} else {
				// With no load entered, a finished set shows a smaller prompt to select a load,
				// while an unfinished set shows a dash.
				if (SetHelper.isFinished(s)) {
					loadActualText.setText(R.string.info_select_load);
					loadActualText.setTextSize(12);
				} else {
					loadActualText.setText("-");
					loadActualText.setTextSize(16);
				}
			}
		}

		// Setting the normal color first keeps a red mark from an earlier update from carrying
		// over; red is applied only to finished sets.
		loadActualText.setTextColor(getResources().getColor(R.color.bravovia_id_5));
		if (markLoadRedChanged && SetHelper.isFinished(s))
			loadActualText.setTextColor(getResources().getColor(R.color.red));

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getWorkoutBuilder();
	}

}
