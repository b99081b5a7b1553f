/*
 * Shows a preview of one workout, loaded by the workout_id intent extra. The preview holds a list
 * item for the workout with its action row removed, the description, one preview per planned
 * exercise and a comma-joined list of their equipment. The start button closes the activity with
 * result 89 and the workout id, and back closes it with 88. A remove request opens the actions
 * dialog, whose choices edit the workout as a template, delete it after confirmation or toggle its
 * favourite flag.
 */
package de.bravovia.android.ui.screens.workoutpreview;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.dialogs.DeleteWorkoutDialog;
import de.bravovia.android.ui.dialogs.WorkoutActionsDialog;
import de.bravovia.android.ui.layout.LayoutWorkoutPlannedTemplate;
import de.bravovia.android.ui.layout.PlannedWorkoutListItem;
import de.bravovia.android.ui.layout.WorkoutActionListener;
import de.bravovia.android.ui.layout.WorkoutListItem;
import de.bravovia.android.ui.layout.WorkoutListItemLayout;
import de.bravovia.android.ui.layout.ExercisePreviewLayout;
import de.bravovia.android.ui.template.edit.CreateTemplateFragment;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.WorkoutDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ActivityWorkoutPreview extends AbstractBravoviaActivity implements WorkoutActionListener, DeleteWorkoutDialog.DeleteWorkoutConfirmedListener, WorkoutActionsDialog.Listener {

    @Override
    public void onWorkoutRemoved(Workout w) {
        // A remove request from the list item does not delete anything. It opens the actions
        // dialog, and the choice comes back through onOptionSelected.
        WorkoutActionsDialog.newInstance(w).show(getSupportFragmentManager(),"Dialog");
    }

    @Override
    public void onWorkoutDeleteConfirmed(Workout w) {
        WorkoutDao workoutDao = DatabaseHelper.getInstance().getWorkoutDao();
        // Templates are kept: they are only flagged as archived and saved. Other workouts are
        // deleted together with their plan. In both cases the activity then finishes.
        if (w.isTemplate()) {
            w.setIsArchived(true);
            workoutDao.save(w);
        } else {
            workoutDao.deleteWithPlan(w);
        }
        finish();
    }

    /**
     * Package-visible because WorkoutPreviewStartListener reads its id.
     */
    Workout workout;
    TextView equipmentView;
    /**
     * Holds each equipment name once across all exercises. Because it is a HashSet, the joined
     * text has no fixed order.
     */
    private HashSet<String> equipment;
    private LayoutInflater inflater;
    private DatabaseHelper database;
    /**
     * Either a planned or a template list item, chosen in onCreate; it is redrawn after a
     * favourite toggle.
     */
    private WorkoutListItem workoutView;

    @Override
    public void onBackPressed() {
        // Result code 88 sets a plain back exit apart from the 89 that the start button sets.
        setResult(88);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_preview);

        database = DatabaseHelper.getInstance();

        // A missing extra gives id 0. findById must return a workout, because workout is used
        // below with no null check.
        long id = getIntent().getLongExtra("workout_id", 0);
        workout = database.getWorkoutDao().findById(id);

        inflater = getLayoutInflater();
        equipment = new HashSet<>();

        LinearLayout container = (LinearLayout) findViewById(R.id.workout_preview_container);
        // Planned workouts use PlannedWorkoutListItem; any other workout uses the planned-template
        // layout.
        if (workout.isPlanned()) {
            workoutView = new PlannedWorkoutListItem(this);
        } else {
            workoutView = new LayoutWorkoutPlannedTemplate(this);
        }
        // If the layout has an action row, it is taken out of its parent, so the preview shows the
        // item without it.
        View actionContainer = workoutView.findViewById(R.id.workout_listitem_actioncontainer);
        if (actionContainer != null) {
            ViewGroup parent = (ViewGroup) actionContainer.getParent();
            parent.removeView(actionContainer);
        }
        workoutView.setWorkoutLayoutListener(this);
        workoutView.setWorkout(workout);
        container.addView(workoutView);
        equipmentView = (TextView) findViewById(R.id.workout_preview_equipment);

        String description = workout.getDescription();
        // The description is shown as HTML only when it is non-null, is not the text "null" in any
        // case, and is longer than 3 characters. For example, "abc" hides the whole description
        // container.
        if (description != null && !description.equalsIgnoreCase("null") && description.length() > 3) {
            TextView tv = (TextView) findViewById(R.id.workout_preview_description);
            tv.setText(Html.fromHtml(description));
        } else {
            findViewById(R.id.workout_preview_description_container).setVisibility(View.GONE);
        }

        LinearLayout exercises = (LinearLayout) findViewById(R.id.workout_exerciselist);

        Context context = exercises.getContext();
        // The cast needs getPlannedExercises to return an ArrayList; any other List type throws
        // ClassCastException here.
        ArrayList<PlannedExercise> plannedExercises = (ArrayList<PlannedExercise>) workout.getPlannedExercises();
        for (int i = 0; i < plannedExercises.size(); i++) {
            PlannedExercise plannedExercise = plannedExercises.get(i);
            List<Exercise> list = plannedExercise.getExercises();
            // Only the first exercise of each planned exercise gets a preview, and planned
            // exercises with no exercises are skipped.
            Exercise ex = list.isEmpty() ? null : list.get(0);
            if (ex == null) {
                continue;
            }
            ExercisePreviewLayout view = new ExercisePreviewLayout(this, context, inflater,ex);
            exercises.addView(view);
            // Equipment from each preview is merged into the set, so a name that two exercises use
            // appears once.
            equipment.addAll(view.getEquipment());
        }

        StringBuilder sb = new StringBuilder();
        for (String s : equipment) {
            sb.append(s).append(", ");
        }
        try {
            // Removes the last comma and space: "Bar, Rack, " (11 chars) becomes "Bar, Rack" with
            // delete(9, 11). With no equipment the length is 0, so delete(-2, 0) throws and the
            // text stays empty.
            sb.delete(sb.length() - 2, sb.length());
        } catch (IndexOutOfBoundsException e) {
            // no equipment was collected
            AppLog.error("WorkoutPreview","No equipment set for workout " + workout.getName() + " with ID " + workout.getId());
        }
        equipmentView.setText(sb.toString());

        findViewById(R.id.workout_preview_start).setOnClickListener(new WorkoutPreviewStartListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWorkoutToggled(Workout workout, boolean active) {
        // The flag is set on the object, then saved, as in onWorkoutDeleteConfirmed. The list
        // item is then redrawn.
        workout.setIsFavorite(active);
        DatabaseHelper.getInstance().getWorkoutDao().save(workout);
        workoutView.refresh();
    }

    @Override
    public void onEntryWorkoutSelected(WorkoutListItemLayout container, Workout w) {

    }

    @Override
    public void onEntryPositionChanged(WorkoutListItemLayout container, int type) {

    }

    @Override
    public void onOptionSelected(WorkoutActionsDialog.WorkoutActions action, Workout workout) {
        switch (action) {
            case EDIT:
                // EDIT and DELETE act on the workout loaded in onCreate, not on the workout
                // parameter. EDIT passes its id to CreateTemplateFragment.newInstance.
                AppNavigationController.getInstance().showScreen(Screen.CREATE_TEMPLATE, CreateTemplateFragment.newInstance(this.workout.getId()), false);
                break;
            case DELETE:
                DeleteWorkoutDialog.newInstance(this.workout).show(getSupportFragmentManager(), "DeleteWorkoutDialog");
                break;
            case FAVORITE:
                // FAVORITE inverts the current flag, so false becomes true, and saves it through
                // onWorkoutToggled.
                onWorkoutToggled(this.workout, !this.workout.isFavorite());
                break;
        }
    }

    @Override
    public void onRowToggled(int checkedId, boolean checked) {

    }

    @Override
    public void onWorkoutOpened(Workout workout) {

    }

    @Override
    public void onWorkoutEdit(Workout workout) {

    }
}
