/*
 * Runs an ordered sequence of tutorial steps for an activity, with the steps supplied by the
 * subclass through createStages. start binds the activity and window, inflates the skip button and
 * restores the index, visibility and skip flag saved by saveState. A step is shown only if it is
 * the next one after stageIndex and the tutorial is not skipped. dispatchStage marks the step
 * finished so it runs once, then shows it through a StageRunnable either at once or later on the
 * main-thread handler. resumePending reshows a step that was visible before recreation.
 */
package de.bravovia.android.tutorial;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.tutorial.step.TutorialStep;

import java.util.ArrayList;
import java.util.List;

public abstract class TutorialBase implements TutorialStep.TutorialStageListener {

	/**
	 * A step's position in this list is what stageIndex and canShow compare.
	 */
	List<TutorialStep> stages = new ArrayList<>();
	/**
	 * Index of the step last shown, or -1 before any step; StageRunnable updates it after a
	 * successful show.
	 */
	int stageIndex = -1;
	protected Activity activity;

	private static final String stageIndexKey = TutorialBase.class.getName() + ":STAGE_INDEX";
	private static final String stageVisibleKey = TutorialBase.class.getName() + ":STAGE_VISIBLE";
	private static final String skippedKey = TutorialBase.class.getName() + ":SKIPPED";

	private Handler handler;
	/**
	 * Set in start when the restored bundle says the current step was on screen; resumePending
	 * clears it after reshowing.
	 */
	private boolean pendingStart;
	ViewGroup decorView;
	View skipButton;
	private boolean skipped;

	protected PrefManager progressStore;

	TutorialBase() {
		GlobalState.getInstance().getComponent().inject(this);
	}

	/**
	 * Sets skipped so that canShow rejects every later step, then persists the non-cancelable
	 * steps as seen. This needs a current step: with stageIndex -1, get throws
	 * IndexOutOfBoundsException.
	 */
	void skipStage() {
		skipped = true;
		decorView.removeView(skipButton);
		stages.get(stageIndex).dismiss();
		markStagesSeen();
	}

	private void startCurrentStage() {
		TutorialStep stage = stages.get(stageIndex);
		// Marking the step finished first keeps dispatchStage from showing the reshown step a
		// second time.
		stage.markFinished();
		stage.show(this);
	}

	public void resumePending() {
		if (pendingStart) {
			startCurrentStage();
			pendingStart = false;
		}
	}

	abstract List<TutorialStep> createStages();

	void markStagesSeen() {
		for (TutorialStep stage : stages) {
			if (!stage.isCancelable()) {
				// Only non-cancelable steps are stored, each keyed by its stage value and set to
				// true.
				progressStore.savePref(stage.getStage(), Boolean.valueOf(true));
			}
		}
	}

	/**
	 * Example: with stageIndex 1, only the step at list position 2 passes; any other step is
	 * ignored without error.
	 */
	void showStageIfNext(final TutorialStep stage, long delayInMs) {
		if (!canShow(stage)) {
			return;
		}

		dispatchStage(stage, delayInMs);
	}

	void showStage(final TutorialStep stage) {
		showStageIfNext(stage, 0);
	}

	void hideKeyboard() {
		View focusView = activity.getCurrentFocus();

		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

	public boolean start(final Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		decorView = (ViewGroup) activity.getWindow().getDecorView();
		// The parent is passed only so layout params resolve; false keeps the button detached
		// until StageRunnable adds it for stage 0.
		skipButton = LayoutInflater.from(activity).inflate(R.layout.tutorial_skip, decorView, false);
		skipButton.setOnClickListener(new SkipClickListener(this));
		handler = new Handler(Looper.getMainLooper());

		if (savedInstanceState == null) {
			stageIndex = -1;
			skipped = false;
		} else {
			stageIndex = savedInstanceState.getInt(stageIndexKey, -1);
			skipped = savedInstanceState.getBoolean(skippedKey, false);
		}
		// Stages are appended after the index is restored, so a saved index points into this
		// freshly built list.
		stages.addAll(createStages());

		// A resume is armed only for a restored, unskipped tutorial that had shown a step; the
		// saved visibility decides whether it is.
		if (stageIndex != -1 && savedInstanceState != null && !skipped) {
			pendingStart = savedInstanceState.getBoolean(stageVisibleKey);
		}
		// Returns true when the subclass supplied at least one stage.
		return !stages.isEmpty();
	}

	public Activity getActivity() {
		return activity;
	}

	@Override
	public void onStageFinished(TutorialStep stage) {

		// The skip button is kept only during the first step; finishing stage 0 removes it.
		if (stageIndex == 0) {
			decorView.removeView(skipButton);
		}
	}

	public boolean startFromFragment(Fragment fragment, Bundle savedInstanceState) {
		return start(fragment.getActivity(), savedInstanceState);
	}

	public void saveState(Bundle outState) {
		outState.putInt(stageIndexKey, stageIndex);
		// Visibility is saved only when a step was shown, since get(-1) would throw.
		if (stageIndex != -1) {
			outState.putBoolean(stageVisibleKey, stages.get(stageIndex).isShowing());
		}
		outState.putBoolean(skippedKey, skipped);
	}

	boolean canShow(TutorialStep stage) {
		// Example: with stageIndex -1, only the step at position 0 matches; a step not in the list
		// gives indexOf -1 and never matches.
		return !skipped && stages.indexOf(stage) == (stageIndex + 1);
	}

	void dispatchStage(final TutorialStep stage, long delayInMs) {
		try{
			// The isFinished check plus markFinished before running makes dispatch one-shot per
			// step, even when it is called again during a pending delay.
			if (!stage.isFinished()) {
				stage.markFinished();
				StageRunnable runner = new StageRunnable(this, stage);
				// A delay of 0 shows the step synchronously on the calling thread; any other value
				// posts to the main looper.
				if (delayInMs != 0) {
					handler.postDelayed(runner, delayInMs);
				} else {
					runner.run();
				}
			}
		}catch (Exception ex){
			app.sync.ErrorReporter.report(new IllegalStateException("Preparing or running TutorialStage "+stageIndex, ex));
		}
	}

	@Override
	public void onStageTouch(TutorialStep stage, boolean onOverlay, MotionEvent event) {
		// Touching a non-cancelable step records it as seen under the same preference that
		// markStagesSeen writes.
		if (!stage.isCancelable()) {
			progressStore.savePref(stage.getStage(), Boolean.valueOf(true));
		}
	}

	/**
	 * Hides every step with true, leaving stageIndex and the skip flag unchanged.
	 */
	public void resetStages() {
		for (TutorialStep step : stages) {
			step.hide(true);
		}
	}
}
