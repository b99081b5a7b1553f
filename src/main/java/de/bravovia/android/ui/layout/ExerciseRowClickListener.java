/*
 * Click handler for a LayoutExerciseRow: it asks the row's action listener whether selecting the
 * row's exercise was handled there, and calls the row's onConnected only when it was not.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

class ExerciseRowClickListener implements View.OnClickListener {
    final LayoutExerciseRow row;

    ExerciseRowClickListener(LayoutExerciseRow layoutExerciseRow) {
        row = layoutExerciseRow;
    }

    @Override
    public void onClick(View v) {
        boolean wasIntercepted = row.actionListener.isExerciseSelected(row.exercise);
        if (!wasIntercepted) {
            row.onConnected();
        }
    }

}
