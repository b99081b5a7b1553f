/*
 * Edits the plan of one existing set instead of adding new ones. editSet stores the set in
 * plannedSet, takes its exercise, hides the set-count group and shows the overlay. The get...
 * overrides then read load, reps, duration and break from that set, and SaveEditedSetClickListener
 * writes the form back to it. Across recreation only the set's id is saved, under "setId", and the
 * set is reloaded from the database in onCreate.
 */
package de.bravovia.android.ui.screens.overlay;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Set;

public class EditPlannedSetOverlay extends de.bravovia.android.ui.screens.overlay.base.AddSetsOverlay {

    public static final String overlayTag = EditPlannedSetOverlay.class.getName();
    private static final String fragmentIdKey = "FragmentId:"+overlayTag;

    /**
     * Package-visible so SaveEditedSetClickListener can update it. It is null until editSet runs
     * or onCreate restores it, so the getters below need one of those to have happened first.
     */
    Set plannedSet;

    private void populateFields() {
        // A single set is being edited, so the count of sets is not asked for.
        getSetCountGroup().setVisibility(View.GONE);
    }

    @Override
    protected double getLoad() {
        return plannedSet.getPlanLoad();
    }

    @Override
    protected int getRepetitions() {
        return plannedSet.getPlanRepetitions();
    }

    @Override
    protected long getPlanDuration() {
        return plannedSet.getPlanDuration();
    }

    @Override
    protected long getBreakDuration() {
        return plannedSet.getPlanSetBreak();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is present only if a set was being edited when the state was saved.
        if (savedInstanceState != null && savedInstanceState.containsKey("setId")) {
            DatabaseHelper dbh = DatabaseHelper.getInstance();
            plannedSet = (Set) dbh.getSetDao().findById(savedInstanceState.getLong("setId"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (plannedSet != null) {
            outState.putLong("setId",plannedSet.getId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView)view.findViewById(R.id.add_sets_title)).setText(R.string.overlay_edit_planned_set_title);
        getSaveButton().setOnClickListener(new SaveEditedSetClickListener(this));
        // On a fresh view, editSet hides the group itself; after a restore editSet is not called
        // again, so it has to be done here.
        if (savedInstanceState != null && savedInstanceState.containsKey("setId")) {
            populateFields();
        }
    }

    @Override
    protected String getLogTag() {
        return overlayTag;
    }

    public void editSet(Set plannedSet) {
        this.plannedSet = plannedSet;
        setExercise(plannedSet.getExercise());
        populateFields();

        super.show2();
    }



    public static EditPlannedSetOverlay getOrAddOverlay(FragmentManager fm, int viewId, Bundle savedInstanceState) {
        EditPlannedSetOverlay fragment;
        if (savedInstanceState != null) {
            fragment = (EditPlannedSetOverlay) fm.getFragment(savedInstanceState,fragmentIdKey);
        } else {
            fragment = new EditPlannedSetOverlay();

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(viewId,fragment,overlayTag);
            ft.hide(fragment);
            ft.commit();
        }

        return fragment;
    }

    public static void putOverlay(FragmentManager fm, Bundle outState, EditPlannedSetOverlay fragment) {
        fm.putFragment(outState,fragmentIdKey,fragment);
    }
}
