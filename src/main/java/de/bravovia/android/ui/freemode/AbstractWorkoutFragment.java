/*
 * Base screen for a workout in progress. It joins the sensor controller, the workout manager and
 * the backend controller to a list of exercises and sets, a start wheel and three blur overlays.
 * Most sensor and workout callbacks copy what they need and post a small task object through
 * runOnUiThreadIfAdded rather than touching views directly. Overlays wait in pendingOverlays and a
 * finish dialog waits in pendingDialog. showPendingOverlay shows one of them at a time when the
 * fragment resumes, is unhidden or an overlay finishes hiding. Subclasses set workoutMode and
 * supply the session controller; onCreate, onCreateView and onViewCreated must run in that order
 * to build and restore the session.
 */
package de.bravovia.android.ui.freemode;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.backend.StrengthAppController;
import de.bravovia.android.audiofeedback.AudioFeedbackPlayer;
import de.bravovia.android.workout.WorkoutEventListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.workout.WorkoutManager2.NoCurrentSetException;
import de.bravovia.android.workout.WorkoutManager2.NoCurrentWorkoutException;
import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.android.workout.WorkoutManager2.WorkoutException;
import de.bravovia.android.listener.ExerciseListener;
import de.bravovia.android.sensor.BooleanValueListener;
import de.bravovia.android.sensor.ByteValueListener;
import de.bravovia.android.sensor.ConnectionError;
import de.bravovia.android.sensor.ConnectionListener;
import de.bravovia.android.sensor.ConnectionState;
import de.bravovia.android.sensor.LongValueListener;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.tutorial.RoutineModeTutorial;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.dialogs.DeleteExerciseDialog;
import de.bravovia.android.ui.dialogs.DeleteExerciseDialog.DeleteExerciseDialogListener;
import de.bravovia.android.ui.dialogs.WorkoutSaveDialog;
import de.bravovia.android.ui.dialogs.WorkoutSaveDialog.WorkoutSaveDialogListener;
import de.bravovia.android.ui.exercisesets.EditExerciseSetsAdapter;
import de.bravovia.android.ui.exercisesets.EditExerciseSetsAdapter.EditWorkoutInterface;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.Refreshable;
import de.bravovia.android.ui.layout.AnimatedStartWheel;
import de.bravovia.android.ui.layout.AnimatedStartWheel.WheelState;
import de.bravovia.android.ui.layout.AnimatedStartWheel.WheelStateChangedListener;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;
import de.bravovia.android.ui.layout.SetLayout.SetLayoutListener;
import de.bravovia.android.ui.screens.analysis.ActivityAnalyzeSets;
import de.bravovia.android.ui.screens.catalog.ActivityExerciseCatalogDetail;
import de.bravovia.android.ui.screens.overlay.EditPlannedSetOverlay;
import de.bravovia.android.ui.screens.overlay.NextExerciseOverlay;
import de.bravovia.android.ui.screens.overlay.SetDataOverlay;
import de.bravovia.android.ui.screens.overlay.SetDataOverlay.SetDataConfirmedListener;
import de.bravovia.android.ui.screens.overlay.base.BlurOverlayFragment;
import de.bravovia.android.ui.screens.overlay.base.BlurOverlayFragment.OverlayClosedListener;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.CardioCountType;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.exercise.ExerciseHelper;
import de.bravovia.database.exercise.SetHelper;
import app.sync.ErrorReporter;
import app.sync.ServerConfig;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * Acts as the listener for every interface it implements, so one instance gets events from
 * sensors, the workout manager, dialogs, overlays, the wheel and the set list. It registers and
 * unregisters itself with the sensor controller at matching lifecycle points.
 */
public abstract class AbstractWorkoutFragment extends AbstractFragment implements WorkoutEventListener, WorkoutSaveDialogListener, BackHandler,
			ByteValueListener, ExerciseListener, LongValueListener, BooleanValueListener, ConnectionListener, SetLayoutListener, EditWorkoutInterface, WheelStateChangedListener , Refreshable , SetDataConfirmedListener , OverlayClosedListener , DeleteExerciseDialogListener , WorkoutBuilderHolder {

	//
	// Constants
	//

	static final String LOG_TAG = "FragmentAbstractWorkout";

	//
	// Static
	//

	private static int instanceCount = 0;

	//
	// Workout-Specific Members (abstract class)
	//
	private ActivityMain mainActivity;
	/**
	 * Holds a save dialog built by showFinishDialog until showPendingOverlay can show it, which
	 * needs an empty overlay queue and a resumed fragment; it is cleared once shown.
	 */
	private DialogFragment pendingDialog;
	/**
	 * Built by the subclass in onViewCreated and may be null, so every use checks it first.
	 */
	RoutineModeTutorial sessionController;
	protected Exercise selectedExercise;

	/**
	 * Created or reattached in initOverlays; addNextOverlayToQueue keeps it in pendingOverlays at
	 * most once.
	 */
	NextExerciseOverlay nextExerciseOverlay;
	/**
	 * Saved as an id in onSaveInstanceState and reloaded through the exercise DAO in onCreate.
	 */
	Exercise lastOverlayExercise;
	/**
	 * Read in onCreate and setupWorkoutAdapter, so a subclass must set its mode before those run;
	 * NONE stays in effect otherwise.
	 */
	protected WorkoutMode workoutMode = WorkoutMode.NONE;
    /**
     * FIFO queue: showPendingOverlay shows the head and removes it, one per call.
     */
    List<BlurOverlayFragment> pendingOverlays = new LinkedList<BlurOverlayFragment>();

	boolean workoutEnded = false;
	/**
	 * Cleared when onSetAdded reports the new set.
	 */
	boolean setStartPending = false;

	/**
	 * Shared by the sensor callback in onAngles and the UI-thread work it posts, hence volatile;
	 * onAngles clears it and drops further samples until it is set true again.
	 */
	volatile boolean canUpdateSensor = true;

	//
	// UI Views
	//
	public EditExerciseSetsAdapter workoutAdapter;
	protected ViewGroup logoContainer;
	public AnimatedStartWheel startWheel;
	public ExerciseSetsExpandableListView exerciseList;
	public ProgressBar progressBar;
	/**
	 * View fields are bound in onCreateView and are null before then; showRestCountUp,
	 * updateProgress and updateCardioValue check startWheel for that case.
	 */
	TextView finishedText;
	Button shareButton;
    View feedbackButton;
	protected ViewGroup innerLayout;
	protected FrameLayout rootLayout;

	//
	// Dialogs and overlays
	//
    SetDataOverlay setOverlay;
	/**
	 * Edits sets that have not started yet; see onSetSelected.
	 */
	private EditPlannedSetOverlay finishOverlay;

	//
	// Member Variables (Code)
	//
    protected final SensorBluetoothController sensorManager;

    /**
     * The four collaborators are singletons fetched in the instance initializer below, before any
     * lifecycle method runs; the workout manager receives this fragment in its getInstance call.
     */
    protected final WorkoutManager2 workoutManager;

    protected final StrengthAppController backendNotifier;

    protected final DatabaseHelper databaseHelper;

	{
		// Counts live instances for debug logging; finalize decrements the count.
		instanceCount++;
		AppLog.debug(LOG_TAG, "Constructor(), instances: " + instanceCount);
		sensorManager = SensorBluetoothController.getInstance();
        workoutManager = WorkoutManager2.getInstance(this);
		backendNotifier = StrengthAppController.getInstance();
		databaseHelper = DatabaseHelper.getInstance();
	}

	/**
	 * Needs exerciseList already bound, so onCreateView calls it after findViewById. In FREE mode
	 * the add button shows only while the workout is unfinished; other modes never show it. With
	 * no current workout the exception is printed and the list gets no new adapter.
	 */
	void setupWorkoutAdapter() {
		try {
			Workout workout = workoutManager.getCurrentWorkout();
			workoutAdapter = new EditExerciseSetsAdapter(workout, workoutMode, this, this);
			workoutAdapter.setSetLayoutListener(this);
			workoutAdapter.setAnalyzeEnabled2(true);
		    if (workoutMode == WorkoutMode.FREE) {
				workoutAdapter.setShowAddButton(!workout.isFinished());
				workoutAdapter.setChangeExSpecEnabled(true);
			} else {
			    workoutAdapter.setShowAddButton(false);
		    }
			exerciseList.setAdapter(workoutAdapter);

		} catch (NoCurrentWorkoutException e) {
			e.printStackTrace();
		}
	}

	/**
	 * cancel stops the timer thread, purge drops its cancelled tasks, and nulling the field makes
	 * a second call a no-op.
	 */
	final void cancelRestTimer() {
		// cancel rest timer task if any
		if (restTimer != null) {
			restTimer.cancel();
			restTimer.purge();
			restTimer = null;
		}
	}

	/**
	 * Calls setAutoMode with true; a missing current workout is logged and reported rather than
	 * thrown.
	 */
	final void discardWorkout() {
		try {
			workoutManager.setAutoMode(true);
		} catch (NoCurrentWorkoutException e) {
			AppLog.error(LOG_TAG, "Could not discard Workout, because there is no current workout");
			ErrorReporter.report(e);
		}
	}

	/**
	 * The button starts hidden; onActivityResult also hides it on an OK result for request code 0.
	 */
	private void setupFeedbackButton() {
		feedbackButton.setVisibility(View.GONE);
        feedbackButton.setOnClickListener(new WorkoutFeedbackListener(this));
	}

	/**
	 * Only in offline mode is the button made visible and wired; otherwise it keeps the layout's
	 * visibility and has no listener.
	 */
	final void setupShareButton() {
		if (ServerConfig.offlineMode) {
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new ShareWorkoutListener(this));
		}
	}

    /**
     * Leaves the wheel alone once the current set is finished.
     */
    public void updateStartWheel() {
		if (!workoutManager.isCurrentSetFinished()) {
			startWheel.setState(WheelState.TL_GREEN);
		}
	}

	/**
	 * Does at most one thing per call. A hidden fragment defers everything. The queue head is
	 * shown only while neither the next-exercise overlay nor the set overlay is showing. The
	 * dialog waits until the queue is empty and the fragment is resumed. Example: queue holds the
	 * next overlay while the set overlay is open, so nothing happens; when the set overlay
	 * finishes hiding, onOverlayHideFinished calls this again and the next overlay appears, and a
	 * pending dialog follows on the call after that.
	 */
	protected void showPendingOverlay() {
		if (isHidden())
			return;
		if (pendingOverlays.size() > 0 && !nextExerciseOverlay.isShowing() && !setOverlay.isShowing()) {
			pendingOverlays.get(0).show2();
			pendingOverlays.remove(0);
		} else if (pendingOverlays.size() == 0 && pendingDialog != null && isResumed()) {
			pendingDialog.show(getChildFragmentManager(), pendingDialog.getClass().getSimpleName());
			pendingDialog = null;
		}
	}

	/**
	 * Counterpart to the increment in the instance initializer.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		instanceCount--;
		AppLog.debug(LOG_TAG, "finalize(), instances: " + instanceCount);
	}

	/**
	 * Request code 1 is the catalogue detail screen started in isExerciseSelected. The
	 * session controller resumes on return whatever the result. Code 0 hides the feedback button
	 * only on RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0: {
				if (resultCode == Activity.RESULT_OK) {
					feedbackButton.setVisibility(View.GONE);
				}
				break;
			}
			case 1: {
				if (sessionController != null)
					sessionController.onStart();
				break;
			}
		}
	}

	/**
	 * Stores the host only when it is an ActivityMain, so mainActivity may stay null; onDetach
	 * checks for that.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ActivityMain) {
			this.mainActivity = (ActivityMain) activity;
		}
	}

	/**
	 * Hardware volume keys adjust the music stream while this screen exists; onDestroy restores
	 * the default.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		backendNotifier.setUiController(this);
		backendNotifier.setWorkoutMode(workoutMode);
		// A restore keeps the manager's session and reloads the overlay exercise by id; if no id
		// was saved, getLong yields 0 and that id is looked up. A fresh start clears the session
		// and applies this fragment's mode.
		if (savedInstanceState != null) {
            this.lastOverlayExercise = DatabaseHelper.getInstance().getExerciseDao()
                    .findById(savedInstanceState.getLong("lastOverlayExerciseId"));
		} else {
			workoutManager.clearSession();
			workoutManager.setMode(workoutMode);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_workoutmode, menu);
	}

	/**
	 * Views are bound first because setupWorkoutAdapter and initWheelViews use them; overlays are
	 * attached before returning so later callbacks can dereference them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_workoutmode, container, false);
		rootLayout = (FrameLayout) v;
		innerLayout = (ViewGroup) v.findViewById(R.id.workoutmode_inner_layout);
		progressBar = (ProgressBar) v.findViewById(R.id.workout_progress);
		shareButton = (Button) v.findViewById(R.id.workout_share_button);
		feedbackButton = v.findViewById(R.id.workout_feedback_button);
		finishedText = (TextView) v.findViewById(R.id.workout_finished);
		exerciseList = (ExerciseSetsExpandableListView) v.findViewById(R.id.workout_listview);
		setupWorkoutAdapter();
		initWheelViews(v);

		initOverlays(savedInstanceState);
		setupFeedbackButton();
		return v;
	}

	/**
	 * Undoes the stream choice and UI controller registration made in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		backendNotifier.setUiController(null);
	}

	/**
	 * The cast picks the unregisterListener overload that takes Object. The fragment also stops
	 * audio feedback and leaves the workout manager's listeners here, so events after this point
	 * do not reach the old view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		sensorManager.unregisterListener((Object) this);
		startWheel.destroy();
		if (sessionController != null) {
			sessionController.resetStages();
		}
		AudioFeedbackPlayer.shutdown();
		AppLog.debug(LOG_TAG, "destroyView, isAdded: " + isAdded());
		workoutManager.removeListener(this);
	}

	/**
	 * Turns the drawer off on the way out, then drops the host reference taken in onAttach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (mainActivity != null)
			mainActivity.setDrawerEnabled(false);
		mainActivity = null;
	}

	/**
	 * Gives overlays or a dialog deferred while hidden a chance to appear.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showPendingOverlay();
		}
	}

	/**
	 * The finish item only stores the save dialog; the call after it shows the dialog at once only
	 * if no overlay is queued and the fragment is resumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppLog.debug(LOG_TAG, "onOptionItemSelected()");
		if (item.getItemId() == R.id.action_finish_workout) {
			showFinishDialog(true);
			showPendingOverlay();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The key listener lives from onResume to onPause, while status and connection listeners live
	 * from onStart to onStop.
	 */
	@Override
	public void onPause() {
		super.onPause();
		sensorManager.removeKeyListener(this);
	}

	/**
	 * Hides the finish item while the next-exercise or set overlay is visible, which is what
	 * refresh reports, or once the workout is finished.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.action_finish_workout).setVisible(!refresh() && !workoutManager.isWorkoutFinished());
	}

	/**
	 * Restores the wheel for a set still running: with at least one sensor connected it shows the
	 * strength state and the current rep count, otherwise the no-sensor state. A missing current
	 * set is printed and the wheel is left as is.
	 */
	@Override
	public void onResume() {
		super.onResume();
		sensorManager.addKeyListener(this);
		ServerConfig.verboseLogging = false;
		showPendingOverlay();
		try {
			if (!workoutManager.isCurrentSetFinished()) {
				if (sensorManager.getConnectedCount() > 0) {
					startWheel.setState(WheelState.STRENGTH_SET_IN_PROGRESS);
					startWheel.setRepetitions(workoutManager.getCurrentSet().getRepetitionCount());
				} else {
					startWheel.setState(WheelState.SET_IN_PROGRESS_NO_SENSOR);
				}
			}
		} catch (NoCurrentSetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each overlay is recorded with the child fragment manager so initOverlays can reattach the
	 * same instances after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		workoutManager.saveInstanceState(outState);
        if (this.lastOverlayExercise != null)
            outState.putLong("lastOverlayExerciseId", this.lastOverlayExercise.getId());
		if (sessionController != null) {
			sessionController.saveState(outState);
		}
		SetDataOverlay.saveFragment(getChildFragmentManager(), outState, setOverlay);
		EditPlannedSetOverlay.putOverlay(getChildFragmentManager(), outState, finishOverlay);
		NextExerciseOverlay.putOverlay(getChildFragmentManager(), outState, nextExerciseOverlay);
	}

	@Override
	public void onStart() {
		super.onStart();
		sensorManager.addSensorStatusListener(this);
		sensorManager.addConnectionStateListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		sensorManager.removeSensorStatusListener(this);
		sensorManager.removeConnectionStateListener(this);
	}

	/**
	 * Manager state is restored here, after onCreateView built the views, using the current sensor
	 * count. The session controller is created only after that, and the layout listener then waits
	 * for the first global layout.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null) {
			workoutManager.restoreInstanceState(savedInstanceState, sensorManager.getConnectedCount());
		}

		if (workoutManager.isWorkoutFinished()) {
			refreshWorkoutUi();
		}
		sessionController = createSessionController();
		if (sessionController != null) {
			sessionController.startFromFragment(this, savedInstanceState);
		}
		view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, view));
	}

	/**
	 * Adds the next-exercise overlay only when the setting allows it and it is neither queued nor
	 * showing.
	 */
	protected void addNextOverlayToQueue() {
		if (settings.isShowNextExerciseOverlay() && !pendingOverlays.contains(nextExerciseOverlay) && !nextExerciseOverlay.isShowing()) {
			pendingOverlays.add(nextExerciseOverlay);
		}
	}

	/**
	 * May return null; every use of sessionController checks for that.
	 */
	public abstract RoutineModeTutorial createSessionController();

	protected RoutineModeTutorial getSessionController() {
		return sessionController;
	}

	/**
	 * Stops the backend workout first, then posts the finish task to update the views.
	 */
	protected void refreshWorkoutUi() {
		backendNotifier.stopWorkout();
		runOnUiThreadIfAdded(new WorkoutFinishTask(this));
	}

	public void showRestCountUp() {
		if (startWheel != null)
			startWheel.setState(WheelState.REST_TIME_COUNT_UP);
	}

	/**
	 * Closes only when resumed and the overlay is visible; null is ignored.
	 */
	void hideOverlay(BlurOverlayFragment overlay) {
		if (isResumed() && overlay != null && overlay.isVisible()) {
			overlay.close();
		}
	}

	/**
	 * Returns the adapter position, or -1 when the exercise is not listed; a group already open is
	 * not expanded again.
	 */
	final int expandExerciseGroup(Exercise exercise) {
		final int position = workoutAdapter.indexOfExercise(exercise);
		if (position != -1 && !exerciseList.isGroupExpanded(position)) {
			exerciseList.expandGroup(position, true);
		}
		return position;
	}

	//
	// Event Handlers
	//

	@Override
	public void onConnected(int position) {
		// Refreshes the list so the adapter can reflect the new connection.
		runOnUiThreadIfAdded(new RefreshAdapterRunnable(this));
	}

	/**
	 * Keeps the choice for later use, then asks the parent to show the catalog; the cast requires
	 * the parent to be a FreeModeBaseFragment.
	 */
	@Override
	public void onExerciseSelected(Exercise exercise) {
		selectedExercise = exercise;
		((FreeModeBaseFragment) getParentFragment()).showCatalog(true);
	}

	/**
	 * Three cases: a finished set opens the set overlay, but only if bindSet accepts it; a set
	 * with no start time opens the planned-set editor; a started but unfinished set only gets a
	 * toast.
	 */
	@Override
	public void onSetSelected(Set set) {
		if (SetHelper.isFinished(set)) {
			if (setOverlay.bindSet(set, false)) {
				setOverlay.show2();
			}
		} else if (set.getStartTime() == null) {
			finishOverlay.editSet(set);
		} else {
			Toast.makeText(getActivity(), R.string.toast_finish_set_first, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Failures are printed and nothing else changes here.
	 */
	@Override
	public void onAddSetRequested(Exercise exercise) {
		try {
			workoutManager.addSet(exercise);
		} catch (WorkoutException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while the next-exercise or set overlay is visible; onPrepareOptionsMenu uses it to hide
	 * the finish item.
	 */
	@Override
	public boolean refresh() {

		return nextExerciseOverlay.isVisible() || setOverlay.isVisible();
	}


	/**
	 * Ignores the workout passed in and acts on the manager's current workout.
	 */
	@Override
	public void discardWorkout(Workout workout) {
		discardWorkout();

	}

	/**
	 * Returns false, so onBackPressed always goes on to the overlay checks.
	 */
	final boolean hasBlockingOverlay() {
		return false;
	}

	/**
	 * Returning true consumes the back press. Visible overlays close first, in the order set
	 * overlay, finish overlay, next-exercise overlay. Without them, a workout with no workout time
	 * yet and at least one planned exercise blocks leaving with a toast. One with no planned
	 * exercises gets setAutoMode(false) and lets back through. A finished workout hands over to
	 * onWorkoutUpdated and consumes the press.
	 */
	@Override
	public boolean onBackPressed() {
		if (hasBlockingOverlay()) {
			// onBackPressed handled.  don't pass through;
			return true;
		}
		if (setOverlay.isVisible()) {
			setOverlay.close();
			return true;
		} else if (finishOverlay.isVisible()) {
			finishOverlay.close();
			return true;
		} else if (nextExerciseOverlay.isVisible()) {
			nextExerciseOverlay.close();
			return true;
		} else {
			// Stays null when there is no current workout, and then every branch below is skipped
			// and back is not consumed.
			Workout w = null;
			boolean canNotLeave = false;
			try {
				w = workoutManager.getCurrentWorkout();
				if (w.getWorkoutTime() == null && w.getPlannedExercises().size() > 0) {
					canNotLeave = true;
				}
			} catch (NoCurrentWorkoutException e) {
				e.printStackTrace();
			}

			if (canNotLeave) {
				Toast.makeText(GlobalState.getAppContext(), getResources().getString(R.string.workout_finish_first), Toast.LENGTH_SHORT).show();
			} else if (w != null && w.getPlannedExercises().size() == 0) {
				try {
					workoutManager.setAutoMode(false);
				} catch (NoCurrentWorkoutException e) {
					ErrorReporter.report(e);
				}
			} else if (w != null && w.isFinished()) {
				// The finished workout leaves for the activity feed, which syncs it.
				onWorkoutUpdated(w);
				return true;
			}
			return canNotLeave;
		}
	}

	@Override
	public void onWorkoutStopped(Workout workout) {
		// Posted to the UI thread like the other workout events.
		runOnUiThreadIfAdded(new RefreshRunnable(this));
	}

	@Override
	public void onDelete(Set set) {
		// Only finished sets may be deleted; confirmation arrives in onSetDeleteConfirmed.
		if (SetHelper.isFinished(set)) {
			DeleteExerciseDialog.newInstanceForSet(set).show(getChildFragmentManager(), "DialogDeleteSet");
		} else {
			Toast.makeText(getActivity(), R.string.toast_finish_set_first, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onWorkoutStarted(Workout workout) {
		// Posts the task that updates the screen for the started workout.
		runOnUiThreadIfAdded(new ShowActivityRunnable(this));
    }

	@Override
	public void onExerciseRemoved(Exercise exercise) {
		// Removes the exercise from the list on the UI thread.
		runOnUiThreadIfAdded(new ExerciseDeleteTask(this, exercise));
		
	}

	@Override
	public void onExerciseDeleteRequested(Exercise mExercise) {
		// An exercise with an active set is refused; confirmation arrives in
		// onExerciseDeleteConfirmed.
		if (!ExerciseHelper.hasActiveSet(mExercise)) {
			DeleteExerciseDialog.newInstanceForExercise(mExercise).show(getChildFragmentManager(), "DialogDeleteExercise");
		} else {
			Toast.makeText(getActivity(), R.string.toast_finish_set_first, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSetDeleteConfirmed(Set set) {
		// Removal goes through the manager's workout builder.
		workoutManager.getWorkoutBuilder().removeSet(set);
	}

	@Override
	public void onExerciseDeleteConfirmed(Exercise exercise) {
		try {
			workoutManager.removeExercise(exercise);
		} catch (WorkoutException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the set through the manager.
	 */
	public void onSetStartRequested(Set set) {
		workoutManager.startSet(set);
	}

	@Override
	public WorkoutBuilder getWorkoutBuilder() {
		return workoutManager.getWorkoutBuilder();
	}

	/**
	 * Same host capture as onAttach(Activity), for the Context overload.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ActivityMain) {
			this.mainActivity = (ActivityMain) context;
		}
	}

	/**
	 * Rep counts, type and last repetition are read now and passed to the task, so the UI shows
	 * this update's values. With no repetitions the last one is null and hasError is false.
	 * Example: three reps, the third flagged with an error, gives repetitionCount 3 and hasError
	 * true.
	 */
	@Override
	public void onSetUpdated(final Set set) {
		final int repetitionCount = set.getRepetitionCount();
		final int partialRepetitionCount = set.getPartialRepetitionCount();
		final SetExerciseType setType = set.getExerciseType();
		List<Repetition> reps = set.getRepetitions();
		Repetition lastRepetition = reps.size() > 0 ? reps.get(reps.size() - 1) : null;
		final boolean hasError = lastRepetition != null ? lastRepetition.isHasError() : false;
		AppLog.debug(LOG_TAG, "Set updated, reps: " + repetitionCount + ", pReps: " + partialRepetitionCount + ", error: " + hasError + ", updating UI");
		runOnUiThreadIfAdded(new SetProgressTask(this, set, setType, lastRepetition, repetitionCount, partialRepetitionCount, hasError));
	}

	@Override
	public void onSetRemoved(Set set) {

		// Updates the list for the removed set on the UI thread.
		runOnUiThreadIfAdded(new SetDeleteTask(this, set));
	}

	@Override
	public void onDisconnected(int position) {
		// Posts the task that updates the screen after a sensor disconnects.
		runOnUiThreadIfAdded(new SensorStopRunnable(this));
	}

	/**
	 * The list stays in compact mode from an overlay's show-finished callback until its
	 * hide-finished callback.
	 */
	@Override
	public void onOverlayShowFinished(BlurOverlayFragment overlay) {
		if (sessionController != null)
			this.sessionController.onOverlayBegin(overlay);
		this.workoutAdapter.setCompactMode(true);
	}

	/**
	 * Calling showPendingOverlay after each hide is what drains the overlay queue one entry at a
	 * time.
	 */
	@Override
	public void onOverlayHideFinished(BlurOverlayFragment overlay) {
		if (sessionController != null)
			this.sessionController.onOverlayShown(overlay);
		this.workoutAdapter.setCompactMode(false);

		showPendingOverlay();
	}

	/**
	 * Unfinished sets are ignored.
	 */
	@Override
	public void onAnalyze(Set set) {
		if (SetHelper.isFinished(set)) {
			startActivity(ActivityAnalyzeSets.createIntent(getActivity(), set.getId()));
		}
	}


	/**
	 * Each overlay is either reattached from saved state or added to the workoutmode_layout
	 * container in the child fragment manager. showPendingOverlay, refresh and onBackPressed
	 * dereference all three, so this must run first.
	 */
	private void initOverlays(Bundle savedInstanceState) {
		setOverlay = SetDataOverlay.show(getChildFragmentManager(), R.id.workoutmode_layout, savedInstanceState);
		finishOverlay = EditPlannedSetOverlay.getOrAddOverlay(getChildFragmentManager(), R.id.workoutmode_layout, savedInstanceState);
		nextExerciseOverlay = NextExerciseOverlay.getOrAddOverlay(getChildFragmentManager(), R.id.workoutmode_layout, savedInstanceState);
	}

	/**
	 * With a specification, opens its catalog page under request code 1 and returns true;
	 * onActivityResult resumes the session controller on return. Without one it returns false and
	 * does nothing.
	 */
	@Override
	public boolean isExerciseSelected(Exercise exercise) {
		ExerciseSpecification exerciseSpecification = exercise.getExerciseSpecification();
		if (exerciseSpecification != null) {
			Intent catalogueIntent = new Intent(getActivity(), ActivityExerciseCatalogDetail.class);
			catalogueIntent.putExtra("ex_spec_id", exerciseSpecification.getId());
			startActivityForResult(catalogueIntent, 1);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Ignored until the wheel view exists.
	 */
	public void updateProgress(int newProgress, int maxProgress) {
		if (startWheel != null)
			startWheel.animateProgressBar(newProgress, maxProgress);
	}

	/**
	 * The wheel starts IDLE. Reading the first sensor's cache can throw IOException, which is
	 * swallowed and leaves that state. The wheel reports state changes back to onStateChanged.
	 */
	private void initWheelViews(View view) {
		logoContainer = (FrameLayout) view.findViewById(R.id.logowheel_container);
		startWheel = (AnimatedStartWheel) view.findViewById(R.id.logowheel);
		startWheel.setState(WheelState.IDLE);
		if (sensorManager.getConnectedCount() > 0) {
			try {
				if (sensorManager.getValueCache(0).converged) {
					startWheel.setState(WheelState.IDLE);
				}
			} catch (IOException e) {
			}
		}
		startWheel.setOnClickListener(new StartStopClickListener(this));
		startWheel.addStateListener(this);
	}

	/**
	 * Only moves the wheel from OFF to IDLE; any other state is kept.
	 */
	@Override
	public void onConverged(int position, boolean isConverged) {
		if (isConverged) {
			AppLog.debug(LOG_TAG, "Algorithm Converged");
			if (startWheel.getState() == WheelState.OFF) {
				startWheel.setState(WheelState.IDLE);
			}
		} else {
			AppLog.debug(LOG_TAG, "Algorithm not yet converged");
		}

	}

	/**
	 * Forwards the event to the session controller when there is one.
	 */
	@Override
	public void onOverlayShown(BlurOverlayFragment overlay) {
		if (sessionController != null)
			this.sessionController.onOverlayDismissed(overlay);

	}

	/**
	 * Only builds and stores the dialog; showPendingOverlay shows it later. With no current
	 * workout nothing is stored.
	 */
	public void showFinishDialog(boolean allowCancel) {
		try {
			pendingDialog = WorkoutSaveDialog.newInstance(workoutManager.getCurrentWorkout(), allowCancel);
		} catch (NoCurrentWorkoutException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates arriving while the fragment is not resumed are dropped.
	 */
	public void showRestTimeUpdate(long setStartTime, long setFinishTime) {
		if (isResumed()) {
			runOnUiThreadIfAdded(new SetBreakRunnable(this, setStartTime, setFinishTime));
		}
	}

	/**
	 * Exercises without a specification are ignored; the sensor count is read at call time and
	 * handed to the task.
	 */
	public void updateSensorValues(boolean isStrengthSet, long[] sensorValues, Exercise exercise) {
		
		if(exercise.getExerciseSpecification() != null) {
			int sensorCount = sensorManager.getConnectedCount();
			runOnUiThreadIfAdded(new SelectionNotifier(this, exercise, sensorValues, sensorCount, isStrengthSet));
		}
	}

	/**
	 * Renames only when the new name is non-null, non-empty and differs from the current one. The
	 * exercise index is then selected from the sensor count, and the cast assumes the host is an
	 * ActivityMain.
	 */
	@Override
	public void saveWorkout(Workout workout, String workoutName) {
		if (workout != null && workoutName != null && !workoutName.equals("") && !workoutName.equals(workout.getName()))
			workoutManager.renameWorkout(workout, workoutName);
        workoutManager.selectExerciseIndex(sensorManager.getConnectedCount());
		((ActivityMain) getActivity()).setDrawerEnabled(false);
	}

	/**
	 * Stops the backend workout even when not added, then posts the activity-feed task only if the
	 * fragment is still added.
	 */
	@Override
	public void onWorkoutUpdated(Workout workout) {
		backendNotifier.stopWorkout();
		if (isAdded()) {
			getActivity().runOnUiThread(new ShowActivitiesRunnable(this));
		}
	}

	/**
	 * Throttle: while the flag is false, new samples are dropped, so at most one threshold update
	 * is queued at a time.
	 */
	@Override
	public void onAngles(int position, byte longpress, float[] samples) {
		// do not over-saturate the message handler queue
		if (!canUpdateSensor) {
			return;
		}
		canUpdateSensor = false;

		getActivity().runOnUiThread(new ThresholdUpdateRunnable(this, samples, position));
	}

	/**
	 * Angle updates are wanted only while a set runs; onSetAddedWithFlag removes the listener
	 * again.
	 */
	@Override
	public void onSetAdded(Set set) {
		sensorManager.addAngleListener(this);
		setStartPending = false;
		runOnUiThreadIfAdded(new SetStartRunnable(this, set));

	}

	/**
	 * Ends a running set: stops angle updates, sets the connection mode to active and cancels any
	 * rest timer. autoComplete needs a manual stop, no next exercise and routine mode. Example: a
	 * manual stop on the last routine exercise gives true and no break timer is armed; the same
	 * stop in free mode gives false and arms it.
	 */
	@Override
	public void onSetAddedWithFlag(Set set, boolean isManualStop) {
		AppLog.debug(LOG_TAG, "OnSetStopped(), Set ID: "+set.getId()+" has reps: "+set.getRepetitionCount()+" and load: "+SetHelper.getEffectiveLoad(set));

		sensorManager.removeAngleListener(this);
		sensorManager.setConnectionMode(ConnectionState.CONNECTED_ACTIVE);

		cancelRestTimer();

		final Exercise nextExercise = workoutManager.getNextExercise();
		final boolean autoComplete = isManualStop == true && nextExercise == null && workoutMode == WorkoutMode.ROUTINE; 

		if (!autoComplete) {
			backendNotifier.setBreakTimerArmed(true, false);	
		}

		runOnUiThreadIfAdded(new SetCompletedTask(this, set, autoComplete, isManualStop));
	}

	@Override
	public void onExerciseAdded(Exercise exercise) {
		// Updates the list with the added exercise on the UI thread.
		runOnUiThreadIfAdded(new ExerciseAddTask(this, exercise));

	}

	/**
	 * advanceList is not used; the selection task is posted either way.
	 */
	@Override
	public void onExerciseUpdated(Exercise exercise, boolean advanceList) {
		runOnUiThreadIfAdded(new ExerciseSelectTask(this, exercise));

	}

	/**
	 * Refreshes the list after a single click on a sensor.
	 */
	@Override
	public void onSingleClick(int sensorIndex, long timestamp) {
		runOnUiThreadIfAdded(new RefreshAdapterRunnable(this));
		
	}

	/**
	 * Arms the break timer with (false, true) only when the wheel has fully moved from
	 * continuous-flow rest to count-up rest.
	 */
	@Override
	public void onStateChanged(WheelState oldState, WheelState newState, boolean reachedDestination) {
		if (reachedDestination && oldState == WheelState.REST_TIME_CONTINUOUS_FLOW
				&& newState == WheelState.REST_TIME_COUNT_UP) {
			backendNotifier.setBreakTimerArmed(false, true);
		}
	}

	/**
	 * A null load or rep count leaves that value unchanged; reps are stored with zero partial
	 * reps. A finished workout is paused before the break timer is armed.
	 */
	@Override
	public void confirmStrength(Set currentSet, Integer reps, Double measures) {
		if (measures != null)
			workoutManager.getWorkoutBuilder().setSetLoad(currentSet, measures.doubleValue());
		if (reps != null)
			workoutManager.getWorkoutBuilder().setSetCounts(currentSet, reps.intValue(), 0);
		if (workoutManager.isWorkoutFinished()) {
			workoutManager.pauseWorkout();
		}
		backendNotifier.setBreakTimerArmed(true, false);
	}

	/**
	 * The measure is passed to the builder as given, including null.
	 */
	@Override
	public void confirmCardio(Set currentSet, Double measures) {
		workoutManager.getWorkoutBuilder().setSetLoadValue(currentSet, measures);
		backendNotifier.setBreakTimerArmed(true, false);
	}

	/**
	 * Forwards the event to the session controller when there is one.
	 */
	@Override
	public void onOverlayHidden(BlurOverlayFragment overlay) {
		if (sessionController != null)
			this.sessionController.onOverlayEnd(overlay);
	}

    /**
     * A failure while reading the current set or its specification is swallowed and leaves
     * cardioType null. Offscreen updates show a paused hint. Values of zero or less leave the
     * wheel unchanged. For AVERAGE the wheel fill is (value - 40) / 80 with only the lower bound
     * clamped: 80 gives 0.5, 120 gives 1.0, 30 gives -0.125 and becomes 0, 160 gives 1.5.
     */
    public void updateCardioValue(double value, boolean wasOffscreen) {
		if (startWheel != null) {

            CardioCountType cardioType = null;
			try {
                Set currentSet = workoutManager.getCurrentSet();

				ExerciseSpecification exspec = currentSet.getExercise().getExerciseSpecification();
	            if (exspec != null) {
	                cardioType = exspec.getCardioCountType();
				}
				exerciseList.refreshSet(currentSet);
			} catch (Exception e) {
			}

			if (wasOffscreen) {
				startWheel.setHintText("paused");
				startWheel.setState(WheelState.HINT);
			} else {
                if (value > 0) {
					if (cardioType == CardioCountType.AVERAGE) {
						startWheel.setState(WheelState.CADENCE_CARDIO_SET_IN_PROGRESS);
					} else if (cardioType == CardioCountType.SUM) {
						startWheel.setState(WheelState.STEPS_CARDIO_SET_IN_PROGRESS);
					}
					startWheel.showValue(value);
					if (cardioType == CardioCountType.AVERAGE) {
						// animate wheel to fill by value
						float raw_value = (float) (((value - 40) / 80));
						final float wheelValue = (raw_value < 0) ? 0 : raw_value;
						// The animator and its holder are made on first use with a 350 ms
						// duration, then reused: cancel, retarget and start again.
						if (restAnimator == null) {
							restAnimator = ObjectAnimator.ofFloat(startWheel, "rom", wheelValue);
							restAnimator.setDuration(350);
							animValues = PropertyValuesHolder.ofFloat("rom", wheelValue);
						}
						restAnimator.cancel();
						animValues.setFloatValues(wheelValue);
						restAnimator.setValues(animValues);
						restAnimator.start();
					}
				}
			}
		}
	}
	/**
	 * Created lazily by updateCardioValue and reused for each cardio value.
	 */
	ObjectAnimator restAnimator;
	PropertyValuesHolder animValues;
	/**
	 * cancelRestTimer cancels and clears it.
	 */
	Timer restTimer;

    /**
     * From here on the listener callbacks are empty in this class; subclasses can override them.
     */
    @Override
	public void onPowered(int position, boolean online) {
	}

	@Override
	public void onConnectionError(String message, ConnectionError error) {
	}

    @Override
    public void onSecondKey(int index, long timestamp) {
    }

    @Override
    public void onCharging(int index, boolean pressed) {
    }

    @Override
    public void onComplete(int index, boolean enabled) {
    }

    @Override
	public void onSpecificationChanged(boolean removed, Exercise currentExercise, ExerciseSpecification exerciseSpecification) {
	}

    @Override
	public void onAngle(int index, float value) {
	}

    @Override
    public void onStatic(int index, boolean toggled) {

    }

    @Override
    public void onDisconnecting(int index) {

    }

    @Override
    public void onExtraStatus(int index, boolean toggled) {

    }

    public void onExerciseCleared(Exercise exercise) {
    }

    @Override
	public void onExerciseDeleted(Exercise ex) {

	}

	@Override
	public void onDoubleClick(int index, long timestamp) {
	}

	/**
	 * Empty: cancelling from the save dialog changes nothing here.
	 */
	@Override
	public void cancelWorkout(Workout workout) {
		
	}


	/**
	 * Empty in this class; finished and saved workouts get no reaction of their own here.
	 */
	@Override
	public void onWorkoutFinished(Workout workout) {
	}

	@Override
	public void onWorkoutSaved(Workout workout) {
	}
}
