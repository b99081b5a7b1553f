/*
 * Click handler that always slides the tutorial overlay out, then runs the confirm action when one
 * is given.
 */
package de.bravovia.android.tutorial;

import android.view.View;
import android.widget.CheckBox;

class TutorialDismissClickListener implements View.OnClickListener {

    final Runnable onConfirm;
    final TutorialOverlay tutorial;
    final CheckBox checkBox;

    TutorialDismissClickListener(TutorialOverlay tutorial, Runnable onOk, CheckBox checkBox) {

        this.tutorial = tutorial;
        onConfirm = onOk;
        this.checkBox = checkBox;
    }


    @Override
    public void onClick(View v) {

        tutorial.slideOut(tutorial.overlay);

        if (onConfirm != null) {

            // Without a checkbox the action runs unconditionally; with one, only if it is checked.
            if (checkBox == null) {
                onConfirm.run();
                return;
            }

            if (checkBox.isChecked()) {
                onConfirm.run();
            }
        }
    }
}
