/*
 * Handles the editor's save button. An incomplete template gets a short toast. A complete one
 * still carrying the default new-template name opens the rename dialog first. Any other complete
 * template is built, and the screen moves on to the templates screen with a workout sync.
 */
package de.bravovia.android.ui.template.edit;

import android.view.View;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.database.Workout;

class SaveTemplateClickListener implements View.OnClickListener {
    final EditTemplateFragment fragment;

    SaveTemplateClickListener(final EditTemplateFragment editTemplateFragment) {
        fragment = editTemplateFragment;
    }

    /**
     * Saving is allowed only when the template being built is complete.
     */
    @Override
    public void onClick(final View v) {
        if (fragment.workoutBuilder.isComplete()) {
            final Workout workout = fragment.workoutBuilder.buildWorkout();
            // On a default-name match the rename dialog opens, and askedToRename makes
            // renameWorkout finish the save once the user confirms.
            if (workout.getName().equals(fragment.getString(R.string.default_new_template_name))) {
                EditTemplateFragment.ChangeNameDialogFragment.newInstance(workout.getName()).show(fragment.getChildFragmentManager(), "DialogEditTemplateName");
                fragment.askedToRename = true;
            } else {
                fragment.workoutBuilder.buildWorkout();
                fragment.getOverlayListener();
            }
        } else {
            Toast.makeText(fragment.getActivity(), "Complete your template first", Toast.LENGTH_SHORT).show();
        }
    }
}
