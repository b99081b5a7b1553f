/*
 * Feeds a RecyclerView with workout rows, or with a single row showing a caller-supplied empty
 * view when the list has no workouts. View type 0 marks that empty row and 1 a workout row;
 * getItemCount, getItemViewType and getItemId all switch on whether the list is empty, so they
 * agree. Each workout row is a list item whose action listener is this adapter, which forwards
 * most events to the listener given at construction and keeps the expanded state of rows itself,
 * keyed by adapter position. The adapter owns the workout list and changes it through setWorkouts
 * and removeWorkout, each followed by a full redraw.
 */
package de.bravovia.android.ui.screens.workoutlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import de.bravovia.android.ui.layout.LayoutWorkoutPlannedTemplate;
import de.bravovia.android.ui.layout.PlannedWorkoutListItem;
import de.bravovia.android.ui.layout.WorkoutActionListener;
import de.bravovia.android.ui.layout.WorkoutListItem;
import de.bravovia.android.ui.layout.WorkoutListItemLayout;
import de.bravovia.android.ui.layout.WorkoutListType;
import de.bravovia.database.Workout;

import app.tracking.ObjectTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WorkoutActionListener {

    /**
     * Shown as the only row while the list is empty; this one view instance is wrapped by the
     * empty-row holder.
     */
    private final View emptyView;
    private ArrayList<Workout> workouts;
    private WorkoutActionListener listener;
    private WorkoutListType listType;
    private Activity activity;
    /**
     * Expanded flag per adapter position; onRowToggled leaves at most one position set to true.
     */
    private HashMap<Integer,Boolean> expandedRows;

    public WorkoutAdapter(Activity activity, View emptyView, List<Workout> workouts, WorkoutActionListener listener, WorkoutListType listType){
        // Stable ids come from getItemId, which gives the workout id, or 0 for the lone empty row.
        setHasStableIds(true);
        this.workouts = (ArrayList<Workout>) workouts;
        this.emptyView = emptyView;
        this.activity = activity;
        this.listener = listener;
        this.listType = listType;
        this.expandedRows = new HashMap<>();
    }



    /**
     * Copies the given workouts into the held list instead of adopting the caller's list, then
     * redraws every row.
     */
    public void setWorkouts(List<Workout> workouts){
        this.workouts.clear();
        this.workouts.addAll(workouts);
        this.notifyDataSetChanged();
    }


    @Override
    public void onWorkoutEdit(Workout workout) {
        listener.onWorkoutEdit(workout);
    }

    /**
     * Collapses every known row and then records the new state for this one, so expanding a row
     * closes any other; no rebind is requested here.
     */
    @Override
    public void onRowToggled(int position, boolean checked) {
        for(Integer key : expandedRows.keySet()){
            expandedRows.put(key, false);
        }
        expandedRows.put(position, checked);
    }

    /**
     * Never less than 1, because with no workouts the single row is the empty view: 0 workouts
     * gives 1 row, 3 workouts give 3 rows.
     */
    @Override
    public int getItemCount() {
        return Math.max(1, workouts.size());
    }

    @Override
    public long getItemId(int i) {
        if (workouts.size() == 0) {
            return 0;
        } else return workouts.get(i).getId();
    }

    /**
     * 0 for the empty row and 1 for every row once any workout exists; onCreateViewHolder and
     * onBindViewHolder use the same codes.
     */
    @Override
    public int getItemViewType(int position) {
        return workouts.size() > 0 ? 1 : 0;
    }

    @Override
    public void onWorkoutOpened(Workout workout) {
        listener.onWorkoutOpened(workout);
    }

    @Override
    public void onWorkoutToggled(Workout workout, boolean checked) {
        listener.onWorkoutToggled(workout, checked);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int position) {
        ObjectTracker.start(this);

        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                // The empty row has nothing to bind.
                break;
            case 1:
                // Positions seen for the first time start collapsed, so the lookup below never
                // returns null.
                if(!expandedRows.containsKey(position)){
                    expandedRows.put(position, false);
                }

                WorkoutListItem layout = ((LayoutWorkoutViewHolder) itemViewHolder).getLayout();
                layout.setWorkout(workouts.get(position));
                layout.setItemPosition(position);

                // Restores the remembered state when a recycled view is bound to this position.
                layout.setExpanded(expandedRows.get(position), false);
                break;
        }
        ObjectTracker.stop(this);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        switch (viewType) {
            case 0:
                return new EmptyListDescriptionViewHolder(emptyView);
            case 1:
                WorkoutListItem workoutListItem = null;
                // ONETIME rows use the planned-workout item; TEMPLATES and any other type use the
                // template item.
                switch (this.listType) {
                    case TEMPLATES:
                        workoutListItem = new LayoutWorkoutPlannedTemplate(activity);
                        break;
                    case ONETIME:
                        workoutListItem = new PlannedWorkoutListItem(activity);
                        break;
                    default:
                        workoutListItem = new LayoutWorkoutPlannedTemplate(activity);
                        break;
                }
                // Routes the item's actions through this adapter, which forwards them to the
                // listener or, for row toggles, handles them itself.
                workoutListItem.setWorkoutLayoutListener(this);
                LayoutWorkoutViewHolder layoutWorkoutHolder = new LayoutWorkoutViewHolder(workoutListItem);
                return layoutWorkoutHolder;
        }
        // Reached only for view types other than 0 and 1, which getItemViewType never returns.
        throw new IllegalArgumentException("Illegal viewType: " + viewType);
    }


    @Override
    public void onEntryWorkoutSelected(WorkoutListItemLayout entry, Workout workout) {
        this.listener.onEntryWorkoutSelected(entry, workout);
    }

    @Override
    public void onWorkoutRemoved(Workout workout) {
        listener.onWorkoutRemoved(workout);
    }

    @Override
    public void onEntryPositionChanged(WorkoutListItemLayout entry, int position) {
        listener.onEntryPositionChanged(entry, position);
    }

    /**
     * Removes by equality and redraws all rows; removing the last workout brings back the empty
     * row.
     */
    public void removeWorkout(Workout workout){
        this.workouts.remove(workout);
        this.notifyDataSetChanged();
    }

    private class EmptyListDescriptionViewHolder extends RecyclerView.ViewHolder {
        EmptyListDescriptionViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class LayoutWorkoutViewHolder extends RecyclerView.ViewHolder {

        private WorkoutListItem layout;

        LayoutWorkoutViewHolder(WorkoutListItem v) {
            super(v);
            this.layout = v;
        }

        WorkoutListItem getLayout() {
            return layout;
        }
    }
}
