/*
 * Builds a temporary account with two recorded workouts. It checks the order of the
 * finished-history list and the exercise graph page of the newer workout, and offers helpers used
 * by the other history tests. twoWorkouts and exerciseOf produce the data, and openHistory drives
 * the main screen's speed dial to the finished tab. openFromGoogleFit resolves and builds the
 * Google Fit view activity. waitForCharts polls the main looper until a graph page's charts are
 * filled, and assertLastBars and drawnBars read a chart's data and the colors it paints.
 */
package de.bravovia.android.ui.screens.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.facebook.internal.FacebookInitProvider;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.gms.fitness.data.Session;

import app.connection.ConnectionCreateTempAccount;
import app.connection.SyncJobs;
import app.connection.WithBackend;
import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.database.Exercise;
import de.bravovia.database.Workout;

/**
 * The history of a temporary account with two stored workouts of one exercise: the list and the
 * exercise graphs. The helpers serve the other history tests.
 */
// A tall screen, so that the graph page's list lays out all its charts below the header image.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends WithBackend {

    @Test
    public void twoWorkoutsShowNewestFirstAndTheExerciseTrendHasOnePointEach() throws Exception {
        List<Workout> workouts = twoWorkouts();

        HistoryFragment finished = openHistory();
        ListView list = finished.historyList;
        // Position 0 holds the later Thursday workout, position 1 the Monday one: newest first.
        assertEquals(workouts.get(1).getId(), ((Workout) list.getItemAtPosition(0)).getId());
        assertEquals(workouts.get(0).getId(), ((Workout) list.getItemAtPosition(1)).getId());

        Exercise newer = exerciseOf(workouts.get(1));
        Exercise older = exerciseOf(workouts.get(0));
        ActivityHistoryExerciseGraphs graphs = Robolectric.buildActivity(ActivityHistoryExerciseGraphs.class,
                new Intent().putExtra("exercise_id", newer.getId())).setup().get();
        // Page id "1" holds the three exercise charts. The wait ends only when all three exist,
        // have data, and no progress bar shows.
        List<BarChart> charts = waitForCharts(graphs, "1", 3);
        // One RM, average load, speed; each bar list ends with the older and then the newer workout.
        assertLastBars(charts.get(0), CommonUtils.toDisplayWeight(older.getMetrics().getMaxLoad()),
                CommonUtils.toDisplayWeight(newer.getMetrics().getMaxLoad()));
        assertLastBars(charts.get(1), CommonUtils.toDisplayWeight(older.getMetrics().getAverageLoad()),
                CommonUtils.toDisplayWeight(newer.getMetrics().getAverageLoad()));
        assertLastBars(charts.get(2), older.getMetrics().getAverageMet(), newer.getMetrics().getAverageMet());
        // The bar of the exercise shown is drawn in the accent color, the earlier one in white.
        List<Integer> oneRmBars = drawnBars(charts.get(0));
        // Colors follow drawing order, so the last two entries belong to the last two bars: older,
        // then newer.
        assertEquals(Color.WHITE, (int) oneRmBars.get(oneRmBars.size() - 2));
        assertEquals(graphs.getResources().getColor(R.color.bravovia_id_20), (int) oneRmBars.get(oneRmBars.size() - 1));
    }

    /** A temporary account with two finished free workouts of one exercise, the older one first. */
    public static List<Workout> twoWorkouts() throws Exception {
        // The temporary account must succeed before syncing. Idling the looper then runs whatever
        // its task posted to the main thread.
        assertTrue(new ConnectionCreateTempAccount().execute().get().isSuccess());
        shadowOf(Looper.getMainLooper()).idle();
        SyncJobs.syncCatalogue();
        List<Workout> workouts = new ArrayList<>();
        workouts.add(SyncJobs.recordWorkout("Monday", 60.0, 10));
        // The 20 ms gap gives the two workouts distinct start times, so the newest-first order is
        // defined.
        Thread.sleep(20);
        workouts.add(SyncJobs.recordWorkout("Thursday", 80.0, 8));
        return workouts;
    }

    /**
     * Expects at least one planned exercise holding one exercise; a workout with none throws
     * IndexOutOfBoundsException.
     */
    public static Exercise exerciseOf(Workout workout) {
        return workout.getPlannedExercises().get(0).getExercises().get(0);
    }

    /** The main screen's speed dial opens the history; its first tab lists the finished workouts. */
    static HistoryFragment openHistory() {
        // The Facebook init provider is set up under the app's authority before ActivityMain is
        // built.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "de.bravovia.android.FacebookInitProvider");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup fab = main.findViewById(R.id.activities_fab);
        // Child 1 of the fab layout opens the speed dial. Child 0 holds its items, and the last
        // item is clicked.
        fab.getChildAt(1).performClick();
        ViewGroup items = (ViewGroup) fab.getChildAt(0);
        items.getChildAt(items.getChildCount() - 1).performClick();
        // One second of looper time lets the fragment transaction and the history's setup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FragmentHistory history = (FragmentHistory) main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
        // The history fragment holds one child fragment per tab. Only the FINISHED one is
        // returned; otherwise the AssertionError below fails the caller.
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment && ((HistoryFragment) f).tabType == HistoryFragment.TabType.FINISHED) {
                return (HistoryFragment) f;
            }
        }
        throw new AssertionError("no finished tab");
    }

    static ActivityViewGoogleFitWorkout openFromGoogleFit(Workout workout, String identifier) {
        // Start and end come from the workout in milliseconds, so the session spans the workout's
        // own time.
        Session session = new Session.Builder().setName(workout.getName()).setIdentifier(identifier)
                .setActivity("strength_training")
                .setStartTime(workout.getStartDate(), TimeUnit.MILLISECONDS)
                .setEndTime(workout.getStartDate() + workout.getWorkoutTime(), TimeUnit.MILLISECONDS)
                .build();
        // The MIME type is the one Session gives for strength_training, and the manifest's filter
        // must match it for the resolve check below.
        Intent intent = new Intent("vnd.google.fitness.VIEW")
                .setType(Session.getMimeType("strength_training"))
                .putExtra(Session.EXTRA_SESSION, session);
        // Google Fit's view intent reaches this screen through the manifest's filter.
        assertEquals(ActivityViewGoogleFitWorkout.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Only create() is run. Callers read the started intent and isFinishing right after, so
        // the screen acts on the session during creation.
        return Robolectric.buildActivity(ActivityViewGoogleFitWorkout.class, intent).create().get();
    }

    /** The bar charts of the graph page with the given id, once its loading task has filled them. */
    static List<BarChart> waitForCharts(FragmentActivity activity, String graphId, int count) throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time plus a 100 ms sleep, about 20 seconds, before
        // giving up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Objects.equals lets a null graphId match a page whose id is null, as the workout
                // graphs test asks for.
                if (f instanceof FragmentHistoryGraph && Objects.equals(graphId, ((FragmentHistoryGraph) f).getGraphId())) {
                    List<BarChart> charts = new ArrayList<>();
                    collectCharts(f.getView(), charts);
                    // Checking the last chart's data and the absence of visible progress bars
                    // keeps charts the loading task has not filled from being returned.
                    if (charts.size() == count && charts.get(count - 1).getBarData() != null && !loading(f.getView())) {
                        return charts;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no charts on page " + graphId);
    }

    /** While its task loads, a graph page shows a progress bar in place of each chart's figures. */
    private static boolean loading(View view) {
        // The search is depth-first; the first visible progress bar found anywhere in the tree
        // ends it.
        if (view.getId() == R.id.load_graph_progress && view.getVisibility() == View.VISIBLE) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static void collectCharts(View view, List<BarChart> charts) {
        // Charts are gathered depth-first in layout order, which callers index as charts 0, 1 and
        // 2.
        if (view instanceof BarChart) {
            charts.add((BarChart) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCharts(((ViewGroup) view).getChildAt(i), charts);
            }
        }
    }

    static void assertLastBars(BarChart chart, double older, double newer) {
        IBarDataSet bars = chart.getBarData().getDataSetByIndex(0);
        int n = bars.getEntryCount();
        // The chart shows ten bars; the workouts' bars follow empty ones.
        assertEquals(10, n);
        // The third-last bar must be empty, so exactly two workouts have bars.
        assertEquals(0f, bars.getEntryForIndex(n - 3).getY(), 0f);
        // The chart stores floats, so the doubles are cast and compared within 0.001.
        assertEquals((float) older, bars.getEntryForIndex(n - 2).getY(), 0.001f);
        assertEquals((float) newer, bars.getEntryForIndex(n - 1).getY(), 0.001f);
    }

    /** The color of each bar the chart draws, left to right. */
    static List<Integer> drawnBars(BarChart chart) {
        final List<Integer> colors = new ArrayList<>();
        // The Canvas subclass records the paint color of each drawRoundRect call and draws
        // nothing. Only rounded rectangles are counted, in the order the chart draws them.
        chart.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree holds none.
     */
    public static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
