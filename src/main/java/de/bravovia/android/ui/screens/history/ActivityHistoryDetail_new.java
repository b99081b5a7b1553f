/*
 * Screen that shows one stored workout as a header plus an expandable list of its exercises and
 * sets, and can switch into edit mode. The workout id and the starting mode come from intent
 * extras; the workout is loaded from the database and bound to the header and the adapter.
 * Entering edit mode resumes the shared workout builder with this workout; edits go through the
 * builder, whose listener callbacks post list refreshes to the UI thread. The workout is written
 * back when the screen is destroyed in edit mode. Dialogs, the set data overlay and an exercise
 * catalog fragment collect input and pass it to the builder.
 */
package de.bravovia.android.ui.screens.history;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.sync.ErrorReporter;
import core.android.base.ScreenInfo;
import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.workout.WorkoutListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.workout.WorkoutEventListener;
import de.bravovia.android.listener.ExerciseListener;
import de.bravovia.android.ui.exercisesets.EditExerciseSetsAdapter;
import de.bravovia.android.ui.dialogs.DeleteExerciseDialog;
import de.bravovia.android.ui.layout.SetLayout;
import de.bravovia.android.ui.layout.WorkoutHistoryItemLayout;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;
import de.bravovia.android.ui.screens.analysis.ActivityAnalyzeSets;
import de.bravovia.android.ui.screens.catalog.ExerciseCatalogFragment;
import de.bravovia.android.ui.screens.catalog.ExerciseSpecificationListener;
import de.bravovia.android.ui.screens.history.dialogs.WorkoutNameDialog;
import de.bravovia.android.ui.screens.overlay.SetDataOverlay;
import de.bravovia.android.ui.screens.overlay.base.BlurOverlayFragment;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.exercise.SetHelper;

public class ActivityHistoryDetail_new extends AbstractBravoviaActivity implements ExerciseListener, WorkoutListener, SetLayout.SetLayoutListener, SetDataOverlay.SetDataConfirmedListener, EditExerciseSetsAdapter.EditWorkoutInterface,
        ExerciseSpecificationListener, WorkoutHistoryItemLayout.WorkoutHistoryLayoutListener, WorkoutNameDialog.WorkoutNameSelectDialogListener, DeleteExerciseDialog.DeleteExerciseDialogListener, BlurOverlayFragment.OverlayClosedListener
{
    /**
     * Static and always HISTORY; passed to the adapter as its workout mode.
     */
    private static WorkoutMode workoutMode    = WorkoutMode.HISTORY;

    private static String      logTag         = "HistoryDetailsActiviy";

    private ExerciseSetsExpandableListView exerciseList;

    /**
     * Set by onExerciseChanged, so that onExerciseSpecificationSelected knows which exercise the
     * catalog pick applies to.
     */
    private Exercise                       selectedExercise;

    /**
     * -1 when the intent carries no "workoutId" extra.
     */
    long workoutId;

    Workout workout;

    DatabaseHelper database;

    private FrameLayout                      rootLayout;

    private WorkoutManager2.WorkoutBuilder   workoutEditor;

    de.bravovia.android.ui.exercisesets.EditExerciseSetsAdapter workoutAdapter;

    private SetDataOverlay setDataOverlay;

    private View contentLayout;

    WorkoutHistoryItemLayout workoutLayout;

    /**
     * Flipped by the edit menu item; it enables delete, rename and specification change, and it
     * controls whether the builder is resumed and the workout saved.
     */
    boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        long start = System.currentTimeMillis();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        database = de.bravovia.database.DatabaseHelper.getInstance();
        // The cast on null only selects the WorkoutEventListener overload of getInstance.
        workoutEditor = WorkoutManager2.getInstance((WorkoutEventListener) null).getWorkoutBuilder();
        // Paired with removeListener in onDestroy, because the builder comes from the shared
        // getInstance and would otherwise keep calling this activity.
        workoutEditor.addListener(this);

        workoutId = getIntent().getLongExtra("workoutId", -1);
        editMode = getIntent().getBooleanExtra("editMode", false);

        // Loaded before the adapter is built because the adapter's constructor takes the workout,
        // even when it is null.
        this.workout = database.getWorkoutDao().findById(workoutId);

        rootLayout = (FrameLayout) findViewById(R.id.activity_history_detail_root);
        contentLayout = findViewById(R.id.content_layout);
        workoutLayout = new WorkoutHistoryItemLayout(this);
        exerciseList = (ExerciseSetsExpandableListView) findViewById(R.id.history_list_view);

        // The header is added before any adapter is set in bindWorkout, which older ListView
        // versions require.
        exerciseList.addHeaderView(workoutLayout);

        workoutAdapter = new de.bravovia.android.ui.exercisesets.EditExerciseSetsAdapter(this.workout, workoutMode, this, this);

        // The overlay is placed in the root layout; savedInstanceState is passed so it can pick up
        // what saveFragment stored in onSaveInstanceState.
        this.setDataOverlay = SetDataOverlay.show(getSupportFragmentManager(), R.id.activity_history_detail_root, savedInstanceState);

        // A missing workout closes the screen and reports the id instead of binding a null
        // workout.
        if (workout != null)
            bindWorkout(true);
        else {
            finish();

            AppLog.error(logTag, "Opened HistoryDetail with id: " + workoutId
                    + " where no Workout can be found for in the Database");
            AppLog.debug(logTag, "SavedInstanceState was: " + savedInstanceState);
            ErrorReporter.report(new NullPointerException("Workout" + workoutId + " not found!"));
        }
        long end = System.currentTimeMillis();
        AppLog.debug(logTag, "Loading " + logTag + " took " + (end - start) + " ms");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        SetDataOverlay.saveFragment(getSupportFragmentManager(), outState, setDataOverlay);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean b = super.onCreateOptionsMenu(menu);
        // The edit menu is inflated only outside edit mode, so the edit action disappears once
        // editing starts.
        if (!editMode) {
            getMenuInflater().inflate(R.menu.menu_history_detail, menu);
            return true;
        }

        return b;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Flips editMode and rebinds without forcing a layout pass; invalidateOptionsMenu re-runs
        // onCreateOptionsMenu, which then leaves the action out.
        if (item.getItemId() == R.id.action_edit_workout) {
            editMode = !editMode;
            bindWorkout(false);
            invalidateOptionsMenu();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the current editMode to the header and the adapter; onCreate calls it with
     * finishedLayout true, the menu toggle with false.
     */
    private void bindWorkout(boolean finishedLayout)
    {
        long start = System.currentTimeMillis();
        workoutLayout.setSummaryMode(true);
        workoutLayout.setWorkoutLayoutListener(this);
        workoutLayout.setChangeNameEnabled(editMode);

        workoutLayout.setWorkout(workout);

        de.bravovia.android.ui.exercisesets.EditExerciseSetsAdapter ad = workoutAdapter;

        ad.setShowAddButton(false);
        ad.setAnalyzeEnabled2(true);
        ad.setDeleteEnabled2(editMode);
        ad.setChangeExSpecEnabled(editMode);

        if (editMode) {
            // Resuming the builder with this id makes the later set, name and specification edits
            // apply to this workout; it runs on every bind made in edit mode.
            workoutEditor.resumeWorkout(workoutId);
        }

        ad.setSetLayoutListener(this);
        exerciseList.setAdapter(ad);

        if (finishedLayout) {
            // On the first bind only, forces a layout pass at the full screen size before the
            // groups are expanded.
            exerciseList.layout(0, 0, ScreenInfo.widthPx, ScreenInfo.heightPx);
        }

        // Every group is expanded so all exercises show their sets at once.
        for (int i = 0; i < ad.getGroupCount(); i++) {
            exerciseList.expandGroup(i);
        }

        long end = System.currentTimeMillis();
        AppLog.debug(logTag, "HistoryDetail loading took: " + (end - start) + " ms");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Changes are written back only if the screen is still in edit mode when it is destroyed.
        if (editMode)
            workoutEditor.updateWorkout(workout);
        workoutEditor.removeListener(this);

    }

    @Override
    public void onExerciseSpecificationSelected(ExerciseSpecification specification)
    {
        // Closes the catalog opened by onExerciseChanged, using the same back stack name, before
        // the pick is applied.
        getSupportFragmentManager().popBackStack("ExerciseCatalog", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        workoutEditor.setExerciseSpecification(selectedExercise, specification);

    }

    @Override
    public void onExerciseUpdated(Exercise exercise, boolean added)
    {
        // Posted with runOnUiThread so the adapter refresh runs on the UI thread, whichever thread
        // the builder calls from.
        runOnUiThread(new DetailAdapterRefreshRunnable(this));

    }

    @Override
    public void onWorkoutUpdated(Workout workout)
    {
    }

    @Override
    public void onWorkoutFinished(Workout workout)
    {
        // The reload is also posted to the UI thread.
        runOnUiThread(new DetailLoaderRunnable(this));
    }

    @Override
    public void onExerciseRemoved(Exercise exercise)
    {

    }

    @Override
    public void onWorkoutNameSelected(DialogFragment fragment, Workout workout, String name)
    {
        workoutEditor.setWorkoutName(name);
    }

    @Override
    public void onSetSelected(Set set)
    {
        // Sets can be edited only in edit mode and only once they are finished.
        if (editMode) {
            if (!SetHelper.isFinished(set)) {
                return; // skip non finished sets;
            }

            // bindSet returning false leads to a toast instead of showing the overlay.
            if (setDataOverlay.bindSet(set, false)) {
                // Editing a Set
                setDataOverlay.show2();
            } else {
                Toast.makeText(this, R.string.toast_nothing_to_change, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void confirmStrength(Set set, Integer reps, Double load)
    {
        // Each value is applied only when it is non-null, so a confirm with only a new load leaves
        // the reps untouched.
        if (reps != null) {
            workoutEditor.setSetCounts(set, reps, 0);
        }

        if (load != null) {
            workoutEditor.setSetLoad(set, load);
        }
    }

    @Override
    public void confirmCardio(Set set, Double distanceKm)
    {
        // Cardio sets store their distance through the set's load value.
        workoutEditor.setSetLoadValue(set, distanceKm);

    }

    @Override
    public void onSetRemoved(Set set)
    {
        // nothing to do
    }

    @Override
    public void onSetUpdated(final Set set)
    {
        runOnUiThread(new DetailAdapterRefreshAltRunnable(this));
    }

    @Override
    public void onSetDeleteConfirmed(Set set)
    {
        // The set is removed through the builder first; the adapter then animates it out, and the
        // refresh comes through onSetUpdated.
        workoutEditor.removeSet(set);
        workoutAdapter.requestSetAnimation(set);
    }

    @Override
    public void onAnalyze(Set set)
    {
        // Only finished sets can be analyzed; taps on other sets are ignored.
        if (SetHelper.isFinished(set)) {
            startActivity(ActivityAnalyzeSets.createIntent(this, set.getId()));
        }
    }

    @Override
    public void onOverlayShowFinished(BlurOverlayFragment overlay)
    {

    }

    @Override
    public void onOverlayHideFinished(BlurOverlayFragment overlay)
    {

    }

    @Override
    public void onOverlayShown(BlurOverlayFragment overlay)
    {

    }

    @Override
    public void onOverlayHidden(BlurOverlayFragment overlay)
    {

    }

    @Override
    public boolean isExerciseSelected(Exercise exercise)
    {
        // Always false, so no exercise is reported as selected.
        return false;
    }

    /**
     * Opens the catalog over the root layout in single-select mode; the pick arrives in
     * onExerciseSpecificationSelected.
     */
    public void onExerciseChanged(Exercise exercise)
    {
        this.selectedExercise = exercise;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.animator.fragment_movein_right, R.animator.fragment_moveout_right, R.animator.fragment_movein_right, R.animator.fragment_moveout_right);

        ExerciseCatalogFragment fragment = ExerciseCatalogFragment.newInstanceWithBackground(true);
        fragment.setSelectSingleExercise(true);
        ft.add(R.id.activity_history_detail_root, fragment, "ExerciseCatalog");
        // The back stack name lets popBackStack with POP_BACK_STACK_INCLUSIVE remove exactly this
        // fragment, and the back button closes it too.
        ft.addToBackStack("ExerciseCatalog");
        ft.commit();
    }

    @Override
    public void onExerciseDeleteRequested(Exercise exercise)
    {
        // The exercise and set delete dialogs use separate tags; both report back through this
        // activity's DeleteExerciseDialog callbacks.
        DeleteExerciseDialog dialog = DeleteExerciseDialog.newInstanceForExercise(exercise);
        dialog.show(getSupportFragmentManager(), "DialogDeleteExercise");
    }

    @Override
    public void onItemClick(View view, WorkoutHistoryItemLayout item)
    {
        // nothing to do
    }

    @Override
    public void onAddSetRequested(Exercise exercise)
    {
        // nothing to do
    }

    @Override
    public void onItemLongClick(View view, WorkoutHistoryItemLayout item, Workout workout)
    {

    }

    @Override
    public void onDelete(Set set)
    {
        DeleteExerciseDialog dialog = DeleteExerciseDialog.newInstanceForSet(set);
        dialog.show(getSupportFragmentManager(), "DialogDeleteSet");
    }

    @Override
    public void onExerciseSelected(Exercise exercise)
    {
        onExerciseChanged(exercise);
    }

    @Override
    public void onExerciseDeleteConfirmed(Exercise source)
    {
        // Called after the delete dialog is confirmed; the builder removes the exercise and the
        // adapter animates it away.
        workoutEditor.removeExercise(source);
        workoutAdapter.animateExerciseClear(source);
    }

    @Override
    public void onWorkoutAction(View view, WorkoutHistoryItemLayout item, Workout workout)
    {
        // The new name comes back in onWorkoutNameSelected, which applies it through the builder.
        WorkoutNameDialog dialog = WorkoutNameDialog.newInstance(workout);
        dialog.show(getSupportFragmentManager(), "DialogChangeWorkoutName");
    }

    @Override
    public void onDialogCancelled(DialogFragment dialog)
    {
        // nothing to do here
    }



    @Override
    public void onSpecificationChanged(boolean newSpec, Exercise exercise, ExerciseSpecification spec)
    {

    }
}
