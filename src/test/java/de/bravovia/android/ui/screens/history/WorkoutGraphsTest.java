/*
 * Builds a template with one set, records two workouts from it, and opens the workout graphs
 * through the analyze button in the older workout's detail. It checks the tonnes, calories and
 * speed bars for both workouts. Two free workouts from HistoryTest come first, to show the graphs
 * leave them out. The manager and its builder serve both the template and the recordings.
 * HistoryTest's chart helpers wait for and read the page.
 */
package de.bravovia.android.ui.screens.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.github.mikephil.charting.charts.BarChart;

import app.connection.SyncJobs;
import app.connection.WithBackend;
import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.Workout;
import de.bravovia.database.metrics.WorkoutMetrics;

/**
 * A workout made from a template is compared with the other workouts of its template: moved
 * tonnes, calories and speed.
 */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class WorkoutGraphsTest extends WithBackend {

    @Test
    public void theAnalyzeButtonOfATemplateWorkoutShowsOneBarPerWorkoutOfItsTemplate() throws Exception {
        // Two free workouts, which are not of the template and stay out of its graphs.
        List<Workout> free = HistoryTest.twoWorkouts();
        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        WorkoutManager2.WorkoutBuilder builder = manager.getWorkoutBuilder();
        builder.reset();
        // The template uses the exercise specification of the first free workout, so template and
        // free workouts share an exercise.
        builder.createTemplate("Push day");
        builder.createExercise(HistoryTest.exerciseOf(free.get(0)).getExerciseSpecification());
        Workout template = builder.buildWorkout();
        // The set is added to the template's own exercise, which exists only after the first
        // buildWorkout. The second buildWorkout follows the change, and reset clears the builder
        // before the recordings.
        builder.addSetWithDetails(HistoryTest.exerciseOf(template), 1, 10, 50.0, 60);
        builder.buildWorkout();
        builder.reset();

        // Each recording follows createWorkoutFromTemplate, so recordSet runs in ROUTINE mode on
        // the workout just made from the template.
        manager.createWorkoutFromTemplate(template, template.getName());
        Workout older = SyncJobs.recordSet(WorkoutMode.ROUTINE, 50.0, 10);
        // The 20 ms gap gives the two recordings distinct start times, so the older one comes
        // first.
        Thread.sleep(20);
        manager.createWorkoutFromTemplate(template, template.getName());
        Workout newer = SyncJobs.recordSet(WorkoutMode.ROUTINE, 70.0, 6);

        // The older workout's detail: its analyze button opens the graphs.
        ActivityHistoryDetail_new detail = Robolectric.buildActivity(ActivityHistoryDetail_new.class,
                new Intent().putExtra("workoutId", older.getId())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        detail.workoutLayout.findViewById(R.id.workout_list_item_analyze_icon).performClick();
        Intent graphsIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityHistoryWorkoutGraphs.class.getName(), graphsIntent.getComponent().getClassName());
        ActivityHistoryWorkoutGraphs graphs = Robolectric.buildActivity(ActivityHistoryWorkoutGraphs.class, graphsIntent).setup().get();

        // The workout graph page is matched by a null id.
        List<BarChart> charts = HistoryTest.waitForCharts(graphs, null, 3);
        WorkoutMetrics o = older.getMetrics();
        WorkoutMetrics n = newer.getMetrics();
        // Tonnes pass through toDisplayWeight as the chart's values do. The zero bar before the
        // older one shows that the free workouts get no bar.
        HistoryTest.assertLastBars(charts.get(0), CommonUtils.toDisplayWeight(o.getTotalVolume()), CommonUtils.toDisplayWeight(n.getTotalVolume()));
        HistoryTest.assertLastBars(charts.get(1), o.getTotalCalories(), n.getTotalCalories());
        HistoryTest.assertLastBars(charts.get(2), o.getAverageMet(), n.getAverageMet());
        // The workout shown is the accent bar, the other one white.
        List<Integer> tonnesBars = HistoryTest.drawnBars(charts.get(0));
        // The graphs were opened from the older workout, so the accent color sits on the
        // second-last bar and white on the last: the reverse of HistoryTest.
        assertEquals(graphs.getResources().getColor(R.color.bravovia_id_20), (int) tonnesBars.get(tonnesBars.size() - 2));
        assertEquals(Color.WHITE, (int) tonnesBars.get(tonnesBars.size() - 1));
    }
}
