/*
 * Picks the tutorial for whichever help icon was clicked and shows it over the fragment's view,
 * using the inflater saved in onCreateView.
 */
package de.bravovia.android.ui.screens.misc;

import android.view.View;

import de.bravovia.android.tutorial.TutorialOverlay;

class TutorialClickListener implements View.OnClickListener {
    final FragmentWorkoutModeSelection fragment;

    TutorialClickListener(FragmentWorkoutModeSelection fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // No completion runnable is passed, so, unlike the tutorial started in onResume, nothing
        // here marks any tutorial as seen. A view matching none of the icons does nothing.
        if (v.equals(fragment.historyHelp)) {
            TutorialOverlay.getInstance().show(fragment.layoutInflater, fragment.getView(), TutorialOverlay.Tutorials.HISTORY, null);
        } else if (v.equals(fragment.plannedWorkoutsHelp)) {
            TutorialOverlay.getInstance().show(fragment.layoutInflater, fragment.getView(), TutorialOverlay.Tutorials.PLANNED, null);
        } else if (v.equals(fragment.promoModeHelp)) {
            TutorialOverlay.getInstance().show(fragment.layoutInflater, fragment.getView(), TutorialOverlay.Tutorials.PROMODE, null);
        } else if (v.equals(fragment.routineModeHelp)) {
            TutorialOverlay.getInstance().show(fragment.layoutInflater, fragment.getView(), TutorialOverlay.Tutorials.ROUTINEMODE, null);
        }
    }
}
