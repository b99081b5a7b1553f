/*
 * Shows four workout-mode buttons, each with a help icon. Clicks on the buttons go to one shared
 * WorkoutModeClickListener, which navigates or opens the sensor how-to. Clicks on the help icons
 * go to TutorialClickListener, which shows the matching tutorial overlay. Until the selection
 * tutorial is completed, onResume shows it and hands it a RefreshRunnable that records completion
 * in the settings. The listeners read the package-visible view fields and layoutInflater, so those
 * are set only after onCreateView.
 */
package de.bravovia.android.ui.screens.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import de.bravovia.android.R;
import de.bravovia.android.tutorial.TutorialOverlay;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.common.log.AppLog;

public class FragmentWorkoutModeSelection extends AbstractFragment implements BackHandler, ScreenHost {

	public static final String FRAGMENT_NAME = FragmentWorkoutModeSelection.class.getName();
	/**
	 * Kept from onCreateView because tutorial overlays are inflated later, from onResume and from
	 * help clicks.
	 */
	LayoutInflater layoutInflater;
	Button promoModeButton;
	Button routineModeButton;
	Button plannedWorkoutsButton;
	Button historyButton;
	ImageView routineModeHelp;
	ImageView promoModeHelp;
	ImageView plannedWorkoutsHelp;
	ImageView historyHelp;
	private ViewGroup overlayContainer;
	private View.OnClickListener workoutModeClickListener = new WorkoutModeClickListener(this);
	private View.OnClickListener tutorialClickListener = new TutorialClickListener(this);

	/**
	 * Returns true to consume Back. The overlay counts as showing when the container has a child
	 * whose height differs from the container's translation. A translation equal to that height is
	 * treated as slid out.
	 */
	@Override
	public boolean onBackPressed() {
		// Back closes a visible tutorial overlay first
		if (overlayContainer.getChildCount() > 0 && overlayContainer.getChildAt(0).getHeight() != overlayContainer.getTranslationY()) {
			TutorialOverlay.getInstance().slideOutFrom(getView());
			return true;
		}
		return false;
	}

	@Override
	public Screen getScreen() {
		return Screen.ACTIVITIES_WORKOUTS;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 1 comes from the pro-mode button's how-to-sensor screen. Whatever the
			// result, free mode opens next, but only while the fragment is attached to an
			// ActivityMain.
			case 1:
				if (isAdded() && getActivity() instanceof ActivityMain) {
					AppNavigationController.getInstance().navigateTo(Screen.FREE_MODE);
				}
				break;
			default:
				AppLog.warning(FRAGMENT_NAME, "Unknown requestCode in onActivityResult: " + requestCode);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_activities_workout_overlay, container, false);

		routineModeButton = (Button) rootView.findViewById(R.id.startworkout_button_routinemode);
		promoModeButton = (Button) rootView.findViewById(R.id.startworkout_button_promode);
		plannedWorkoutsButton = (Button) rootView.findViewById(R.id.startworkout_button_planned_workouts);
		historyButton = (Button) rootView.findViewById(R.id.startworkout_button_history);

		overlayContainer = (ViewGroup) rootView.findViewById(R.id.tutorial_overlay);

		routineModeHelp = (ImageView) rootView.findViewById(R.id.help_routinemode);
		promoModeHelp = (ImageView) rootView.findViewById(R.id.help_promode);
		plannedWorkoutsHelp = (ImageView) rootView.findViewById(R.id.help_planned);
		historyHelp = (ImageView) rootView.findViewById(R.id.help_history);

		routineModeHelp.setOnClickListener(tutorialClickListener);
		promoModeHelp.setOnClickListener(tutorialClickListener);
		plannedWorkoutsHelp.setOnClickListener(tutorialClickListener);
		historyHelp.setOnClickListener(tutorialClickListener);

		routineModeButton.setOnClickListener(workoutModeClickListener);
		promoModeButton.setOnClickListener(workoutModeClickListener);
		plannedWorkoutsButton.setOnClickListener(workoutModeClickListener);
		historyButton.setOnClickListener(workoutModeClickListener);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shown on every resume until the runnable marks the selection tutorial completed.
		if (!settings.isWorkoutModeSelectionCompleted())
			TutorialOverlay.getInstance().show(layoutInflater, getView(), TutorialOverlay.Tutorials.WORKOUT_SELECTION, new RefreshRunnable(this));
	}

	@Override
	protected String getLogTag() {
		return FRAGMENT_NAME;
	}


}
