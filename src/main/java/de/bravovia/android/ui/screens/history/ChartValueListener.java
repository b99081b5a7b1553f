/*
 * Receives value-selection callbacks from the history bar charts and only logs the chosen entry
 * and its highlight under the graph fragment's log tag.
 */
package de.bravovia.android.ui.screens.history;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import de.bravovia.common.log.AppLog;

class ChartValueListener implements OnChartValueSelectedListener {
    private final FragmentHistoryGraph graph;

    ChartValueListener(FragmentHistoryGraph graph) {
        this.graph = graph;
    }

    /**
     * A cleared selection needs no handling, so this stays empty.
     */
    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        AppLog.debug(FragmentHistoryGraph.TAG, "Selected: " + e + " @highlight: " + h);
    }
}
