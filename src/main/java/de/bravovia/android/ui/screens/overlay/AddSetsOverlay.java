/*
 * Adds new sets for one exercise through an overlay fragment that starts hidden. addSetForExercise
 * checks how many sets the builder still allows for the exercise. It then either shows a toast
 * naming the maximum, or stores the exercise and shows the overlay. The save button hands the
 * filled form to SaveSetClickListener. getOrAddOverlay and putOverlay keep a single instance
 * across recreation, through the FragmentManager under fragmentIdKey.
 */
package de.bravovia.android.ui.screens.overlay;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.Exercise;

public class AddSetsOverlay extends de.bravovia.android.ui.screens.overlay.base.AddSetsOverlay {

    public static final String overlayTag = AddSetsOverlay.class.getName();

    /**
     * Prefixing the class name keeps this key apart from the other overlays' keys when all are put
     * into one saved-state Bundle.
     */
    private static final String fragmentIdKey = "FragmentId:"+overlayTag;



    @Override
    protected int getRepetitions() {
        // Needs setExercise to have run, as addSetForExercise does before showing.
        return workoutBuilder.getDefaultRepetitions(getExercise());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSaveButton().setOnClickListener(new SaveSetClickListener(this));
    }

    @Override
    protected String getLogTag() {
        return overlayTag;
    }

    public static AddSetsOverlay getOrAddOverlay(FragmentManager fm, int viewId, Bundle savedInstanceState) {
        AddSetsOverlay fragment;
        if (savedInstanceState != null) {
            fragment = (AddSetsOverlay) fm.getFragment(savedInstanceState,fragmentIdKey);
        } else {
            fragment = new AddSetsOverlay();

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(viewId,fragment,overlayTag);
            // Hidden in the same transaction, so the overlay stays out of sight until show2 is
            // called.
            ft.hide(fragment);
            ft.commit();
        }

        return fragment;
    }

    public static void putOverlay(FragmentManager fm, Bundle outState, AddSetsOverlay fragment) {
        fm.putFragment(outState,fragmentIdKey,fragment);
    }

    public void addSetForExercise(Exercise exercise, WorkoutManager2.WorkoutBuilder workoutBuilder) {
        int maxSets = workoutBuilder.getMaxSets(exercise);
        // Zero or negative remaining sets shows the toast, with maxSets both picking the plural
        // form and filling in the count.
        if (workoutBuilder.getRemainingSets(exercise) <= 0) {
            Toast.makeText(getContext(), getResources().getQuantityString(R.plurals.toast_max_number_sets_per_exercise, maxSets, maxSets), Toast.LENGTH_SHORT).show();
        } else {
            setExercise(exercise);
            super.show2();
        }
    }

    @Override
    protected double getLoad() {
        return 0;
    }

    @Override
    protected long getPlanDuration() {
        return 0;
    }

    @Override
    protected long getBreakDuration() {
        // 90 * 1000 is 90,000 milliseconds, a 90-second break, while load and plan duration are 0
        // for new sets.
        return 90*1000;
    }


}
