/*
 * Lists the stored workouts that are planned and not finished, in reverse of the order the DAO
 * returns them, and offers a button to the templates screen when none qualify. onCreateView keeps
 * the inflater so that onViewCreated can inflate the empty view once the base class has found the
 * RecyclerView. Each updateList call then filters all stored workouts and either creates the
 * adapter with that empty view or refills it. Confirmed deletions are removed from the adapter by
 * the base class and then from the database here.
 */
package de.bravovia.android.ui.screens.workoutlist.planned;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.layout.WorkoutListType;
import de.bravovia.android.ui.screens.workoutlist.WorkoutAdapter;
import de.bravovia.android.ui.screens.workoutlist.WorkoutListFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Workout;

import java.util.ArrayList;
import java.util.List;

public class PlannedWorkoutListFragment extends WorkoutListFragment implements ScreenHost {

    private static final String LOG_TAG = "de.bravovia.android.ui.screens.workoutlist.planned.FragmentPlannedWorkoutList";

    private LayoutInflater layoutInflater;
    private View emptyView;

    public PlannedWorkoutListFragment() {
    }

    /**
     * Fills the empty layout with the description text and a visible first action button that
     * navigates to the templates screen.
     */
    private void initEmptyView() {
        TextView descriptionText = (TextView) emptyView.findViewById(R.id.empty_list_description);
        Button button_templates = (Button) emptyView.findViewById(R.id.action_button_1);
        descriptionText.setText(R.string.empty_planned_workouts_list_description);
        TemplatesClickListener onClickListener = new TemplatesClickListener(this, button_templates);
        button_templates.setVisibility(View.VISIBLE);
        button_templates.setText(R.string.action_plan_workout);
        button_templates.setOnClickListener(onClickListener);
    }

    @Override
    public void onWorkoutDeleteConfirmed(Workout workout) {
        super.onWorkoutDeleteConfirmed(workout);
        // Runs after the base call, which has already dropped the row from the adapter and flagged
        // the sync.
        DatabaseHelper.getInstance().getWorkoutDao().delete(workout);
    }

    @Override
    public Screen getScreen() {
        return Screen.UPCOMING_WORKOUTS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        return inflater.inflate(R.layout.fragment_upcomingworkouts, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super must run first: it assigns recyclerView, which serves as the parent for the empty
        // view's layout params without the view being attached.
        super.onViewCreated(view, savedInstanceState);
        this.emptyView = layoutInflater.inflate(R.layout.empty_list_description_layout, recyclerView, false);
        initEmptyView();
    }


    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }


    @Override
    protected void updateList() {

        List<Workout> workouts = this.database.getWorkoutDao().findAll();

        List<Workout> newList = new ArrayList<Workout>();

        int len = workouts.size();
        recyclerView.setVisibility(View.VISIBLE);

        // Walks from the last index down, so the kept workouts come out reversed; for example,
        // findAll giving A, B, C yields C, B, A if all three qualify.
        for (int i = len; i >= 1; i--) {
            Workout workout = workouts.get(i - 1);

            try {
                // Keeps only planned, unfinished workouts whose first planned exercise has a
                // non-null first exercise; short-circuiting means unplanned or finished workouts
                // are never inspected further.
                if (workout.isPlanned() && !workout.isFinished() && ((PlannedExercise) workout.getPlannedExercises().get(0)).getExercises().get(0) != null)
                {
                    newList.add(workout);
                }
            } catch (NullPointerException ex) {
                // Skip workouts whose planned exercises are missing
            } catch (IndexOutOfBoundsException ex ) {
                // A workout without a planned exercise or exercise is logged with its platform id
                // and left out.
                AppLog.debug(LOG_TAG, "Index out of bounds in Planned Workouts, workout platformID: " + workout.getPlatformID() + " could not find planned exercise or exercise" );
            }
        }

        // The first call creates the adapter with the ONETIME item type and the empty view; later
        // calls only swap its contents.
        if (recyclerView.getAdapter() == null) {
            this.adapter = new WorkoutAdapter(getActivity(), this.emptyView, newList, this, WorkoutListType.ONETIME);
            recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.setWorkouts(newList);
        }
    }
}
