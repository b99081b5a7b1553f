/*
 * Workout list row with a collapsible action container, a favourite checkbox and an overflow
 * button. bindViews must run before refresh or setExpanded, because it assigns every view, and it
 * ends with the options collapsed. refresh fills the labels from the current workout and rebuilds
 * all listeners. toggle and setExpanded animate the container's height through ViewSizeEvaluator
 * and fade the checkbox and overflow button; listener hears about each toggle.
 */
package de.bravovia.android.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.ui.animation.ViewSizeEvaluator;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.Skill;
import de.bravovia.database.enums.StandardWorkoutType;
import de.bravovia.database.enums.TrainingGoal;
import de.bravovia.database.exercise.WorkoutHelper;

import java.util.List;

/**
 * Base class for handling common workout listItem views. Displays the options and handles selection logic.
 * 
 */
public abstract class WorkoutListItem extends WorkoutListItemLayout {

	/**
	 * Container used for animation of options
	 */
	private LinearLayout actionContainer;

	private TextView equipmentText;

	private TextView skillLevelText;

	private TextView goalText;

	private Button startButton;

	private Button planButton;

	private Button previewButton;

	private TextView plannedDurationText;

	private View overflowButton;
	
	CheckBox favoriteCheckBox;

	/**
	 * Optional; toggle checks it for null before reporting.
	 */
	WorkoutActionListener listener;

	/**
	 * Set for each animated expand or collapse. A collapse clears it when it ends, while an expand
	 * leaves it set, so toggle checks isRunning and not just null.
	 */
	private ValueAnimator animator;

	/**
	 * Called on every refresh. It replaces earlier listeners with new ones bound to the given
	 * workout.
	 */
	private void setupListeners(Workout workout) {
		setOnClickListener(new EntryPositionClickListener(this));
		startButton.setOnClickListener(new WorkoutActionClickListener(this, workout));
		planButton.setOnClickListener(new TemplateSyncClickListener(this, workout));
		previewButton.setOnClickListener(new WorkoutSelectClickListener(this, workout));
		favoriteCheckBox.setOnClickListener(new WorkoutCheckedClickListener(this, workout));
		overflowButton.setOnClickListener(new WorkoutCommandClickListener(this, workout));

	}

	/**
	 * Collapses the options with animation.
	 */
	public void loadPicture() {
		setExpanded(false, true);

	}

	/**
	 * Expands or collapses the options, unless an animation is still running.
	 */
	public void toggle() {

		// Taps during an animation are ignored, so the height below is never read mid-animation.
		if (animator != null && animator.isRunning()) {
			return;
		}

		// The collapsed state is read from the container's height, not from a flag. bindViews
		// leaves it at 0.
		if (actionContainer.getHeight() == 0) {
			setExpanded(true, true);
			if (listener != null) {
				listener.onRowToggled(super.getItemPosition(), true);
			}

		} else {
			loadPicture();
			if (listener != null) {
				listener.onRowToggled(super.getItemPosition(), false);
			}

		}
	}

	/**
	 * Add additional elements to the shared elements list for transition.
	 * 
	 * @return
	 */
	@Override
	protected List<android.support.v4.util.Pair<View, String>> getSharedElementsList() {

		// Appends to the parent's list. The transition names come from string resources and must
		// match the names on the target screen for the shared-element transition to pair them.
		List<android.support.v4.util.Pair<View, String>> list = super.getSharedElementsList();

		Resources res = getResources();

		list.add(new android.support.v4.util.Pair<View, String>(actionContainer,
				res.getString(R.string.transition_workout_actions_container)));

		list.add(new android.support.v4.util.Pair<View, String>(favoriteCheckBox,
				res.getString(R.string.transition_workout_favorite_checkbox)));
		
		list.add(new android.support.v4.util.Pair<View, String>(overflowButton,
				res.getString(R.string.transition_workout_overflow_button)));

		return list;
	}

	public void setWorkoutLayoutListener(WorkoutActionListener listener) {
		this.listener = listener;
	}

	public WorkoutListItem(Context context) {
		super(context);

	}

	public WorkoutListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void bindViews() {

		super.bindViews();

		actionContainer = (LinearLayout) findViewById(R.id.workout_listitem_actioncontainer);
		equipmentText = (TextView) findViewById(R.id.workout_listitem_equipment_text);
		skillLevelText = (TextView) findViewById(R.id.workout_listitem_skilllevel_text);
		goalText = (TextView) findViewById(R.id.workout_listitem_goal_text);

		startButton = (Button) findViewById(R.id.workout_listitem_start_button);
		planButton = (Button) findViewById(R.id.workout_listitem_plan_button);
		previewButton = (Button) findViewById(R.id.workout_listitem_preview_button);
		
		plannedDurationText = (TextView) findViewById(R.id.workout_listitem_planned_duration_text);

		favoriteCheckBox = (CheckBox) findViewById(R.id.checkbox_workout_favorite);
		overflowButton = findViewById(R.id.button_workout_overflow);
		
		// Runs before any workout is set, so getWorkout is null here and the checkbox and overflow
		// button are hidden without animation.
		setExpanded(false, false); // Initially hide options
	}

	@Override
	public void refresh() {
		super.refresh();

		Workout workout = getWorkout();

		// Planned workouts are treated like templates when computing the duration.
		boolean isTemplate = workout.isTemplate() || workout.isPlanned();

		// A plan duration of 0 is recomputed before it is read on the next line.
		if (workout.getPlanDuration() == 0) {
			WorkoutHelper.calculatePlanDuration(workout, isTemplate);
		}

		plannedDurationText.setText(getContext().getString(R.string.minutes_value_with_unit, CommonUtils
				.formatMinutes(workout.getPlanDuration())));

		// Show additional information
		equipmentText.setText(CommonUtils.equipmentLabel(WorkoutHelper.getWorkoutEquipment(workout)));

		Skill skill = workout.getSkill();

		// A null skill is shown with the label for Skill.NONE.
		if (skill == null) {
			skill = Skill.NONE;
		}

		skillLevelText.setText(CommonUtils.skillLabel(skill));

		TrainingGoal goal = workout.getTrainingGoal();

		// When the goal is null, goalText is left unchanged.
		if (goal != null) {
			goalText.setText(goal.getName(getContext()));
		}


		// The overflow button is shown only for non-standard workouts, matching the rule in
		// setExpanded.
		if (workout.getStandardType() == StandardWorkoutType.NONE) {
			overflowButton.setVisibility(View.VISIBLE);
		} else {
			overflowButton.setVisibility(View.GONE);
		}
		
		// This sets visibility whether or not the row is expanded.
		if(!workout.isPlanned()){
			favoriteCheckBox.setVisibility(View.VISIBLE);
		}else{
			favoriteCheckBox.setVisibility(View.GONE);
		}
		

		favoriteCheckBox.setChecked(workout.isFavorite());

		// Listeners are rebuilt here, so they always refer to the workout from this refresh.
		setupListeners(workout);

	}

	/**
	 * Shows or hides the options, optionally animated.
	 */
	public void setExpanded(boolean expanded, boolean animate) {

		// Checkbox is not required for planned workouts
		if (getWorkout() != null && !getWorkout().isPlanned()) {
			animateVisibility(favoriteCheckBox, expanded, animate);
		} else {
			// With no workout, or a planned one, the checkbox is hidden at once and without
			// animation.
			animateVisibility(favoriteCheckBox, false, false);
		}

		// Overflow Menu is not available for standard workouts
		if (getWorkout() != null && getWorkout().getStandardType() == StandardWorkoutType.NONE) {
			animateVisibility(overflowButton, expanded, animate);
		} else {
			animateVisibility(overflowButton, false, false);
		}

		if (animate) {
			if (expanded) {

				actionContainer.setVisibility(View.VISIBLE);

				// Need to build View to get real height first
				actionContainer.measure(0, 0);
				// measure(0, 0) uses UNSPECIFIED on both axes, giving the container's natural
				// height. With a natural height of 120 px, the height animates from 0 to 120.
				animator = ValueAnimator.ofObject(new ViewSizeEvaluator(actionContainer,
						2), 0, (actionContainer.getMeasuredHeight()));
				animator.start();

			} else {
				// Starts from the last measured height, not the current layout height.
				animator = ValueAnimator.ofObject(new ViewSizeEvaluator(actionContainer,
						2), actionContainer.getMeasuredHeight(), 0);
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {

						// Clearing the field marks that no collapse is pending.
						animator = null;
					}
				});

				animator.start();
			}

		} else {
			if (expanded) {
				actionContainer.setVisibility(View.VISIBLE);

				// Need to build View to get real height first
				actionContainer.measure(0, 0);
				ViewGroup.LayoutParams params = actionContainer.getLayoutParams();
				// Pins the container to its natural height.
				params.height = actionContainer.getMeasuredHeight();
				actionContainer.setLayoutParams(params);

			} else {

				ViewGroup.LayoutParams params = actionContainer.getLayoutParams();
				// The container stays VISIBLE but at zero height, which toggle reads as collapsed.
				params.height = 0;
				actionContainer.setLayoutParams(params);
			}
		}

	}


	/**
	 * Showing sets VISIBLE at once and, when animated, fades in from 0. Hiding without animation
	 * sets GONE at once; with animation it fades to 0 and sets GONE only when the fade ends.
	 */
	private void animateVisibility(final View v, boolean visible, boolean animated) {

		if (visible) {
			v.setVisibility(View.VISIBLE);
		} else {
			if (!animated) {
				v.setVisibility(View.GONE);
			}
		}

		if (animated) {
			if (visible) {
				v.setAlpha(0f);
				// Clearing the listener keeps a hide listener from an earlier fade-out from being
				// attached to this fade-in.
				v.animate().alpha(1f).setListener(null);
			} else {
				v.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						// Deferred to the end of the fade so the view stays visible while it fades
						// out.
						v.setVisibility(View.GONE);
					}
				});
			}
		}
	}


}
