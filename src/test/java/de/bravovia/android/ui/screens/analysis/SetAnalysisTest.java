/*
 * Stores three finished repetitions on a set of a recorded workout and marks the set as
 * single-sensor. It then opens the set analysis activity for that set's id and checks the
 * range-of-motion bars. Data goes in through the DAOs and SetHelper, and the caches are reset
 * before the activity reads it back. The main looper is advanced so the graph fragment can fill
 * its list before the chart is read.
 */
package de.bravovia.android.ui.screens.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.screens.history.HistoryTest;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.enums.DataType;
import de.bravovia.database.exercise.SetHelper;

/**
 * The set analysis shows a stored sensor set's repetitions, one bar each on its range-of-motion graph.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAnalysisTest extends WithBackend {

    @Test
    public void aSensorSetShowsOneRangeOfMotionBarPerRepetition() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        // The set used is the first set of the first exercise of the second, newer workout from
        // HistoryTest's helper.
        Set set = HistoryTest.exerciseOf(HistoryTest.twoWorkouts().get(1)).getSets().get(0);
        // The sensor's repetitions, stored as the workout manager stores them while a set runs.
        set.setDataType(DataType.SINGLE_SENSOR);
        long time = set.getStartTime();
        // Ranges of motion are in radians: π/2, π/3 and π/4. The chart should show them as 90, 60
        // and 45 degrees.
        for (double rom : new double[] {Math.PI / 2, Math.PI / 3, Math.PI / 4}) {
            Repetition repetition = (Repetition) db.getRepetitionDao().create();
            repetition.setStartDate(time);
            repetition.setRom(rom);
            repetition.setSpeed(1.0);
            repetition.setDuration(2000);
            // Each repetition starts where the last one ended. From start time t they span t to
            // t+2000, t+2000 to t+4000, and t+4000 to t+6000.
            repetition.setEndDate(time += 2000);
            repetition.setFinished(true);
            SetHelper.addRepetition(set, repetition);
        }
        db.getSetDao().update(set);
        // Resetting after the update means the activity loads the set as stored, with its three
        // repetitions.
        db.resetCaches();

        ActivityAnalyzeSets analysis = Robolectric.buildActivity(ActivityAnalyzeSets.class,
                ActivityAnalyzeSets.createIntent(Robolectric.buildActivity(android.app.Activity.class).get(), set.getId())).setup().get();
        // One second of main-looper time lets the fragment's posted work run before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        SetGraphFragment rom = (SetGraphFragment) analysis.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = rom.getView().findViewById(R.id.graph_list);
        // Below the header: the set's card with its title and graph.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(analysis.getString(R.string.setgraph_title_set_number, 1),
                ((TextView) list.getChildAt(1).findViewById(R.id.graph_title)).getText().toString());
        IBarDataSet bars = ((CombinedChart) list.getChildAt(1).findViewById(R.id.graph)).getBarData().getDataSetByIndex(0);
        assertEquals(3, bars.getEntryCount());
        // π/2 rad × 180/π = 90°. The 0.01 tolerance absorbs float rounding.
        assertEquals(90f, bars.getEntryForIndex(0).getY(), 0.01f);
        assertEquals(60f, bars.getEntryForIndex(1).getY(), 0.01f);
        assertEquals(45f, bars.getEntryForIndex(2).getY(), 0.01f);
    }
}
