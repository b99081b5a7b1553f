/*
 * Analyze-button handler for a SetLayout. When an edit listener is present, the set is passed to
 * onAnalyze only if its data type is SINGLE_SENSOR; otherwise a short toast is shown. Without a
 * listener the click does nothing.
 */
package de.bravovia.android.ui.layout;

import android.view.View;
import android.widget.Toast;

import de.bravovia.database.enums.DataType;

class SetAnalyzeClickListener implements View.OnClickListener {
    final SetLayout layout;

    SetAnalyzeClickListener(SetLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.editListener != null) {
            if (layout.set.getDataType() == DataType.SINGLE_SENSOR) {
                layout.editListener.onAnalyze(layout.set);
            } else {
                Toast.makeText(layout.getContext(), "Only available when done with sensor", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
