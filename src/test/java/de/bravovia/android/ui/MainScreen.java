package de.bravovia.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import app.image.loader.ServerConnector;
import de.bravovia.android.R;
import de.bravovia.database.BodySegment;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseCategory;
import de.bravovia.database.ExerciseMuscle;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Muscle;
import de.bravovia.database.SubBodySegment;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.enums.ExerciseForce;
import de.bravovia.database.enums.ExerciseSpecificationStatus;
import de.bravovia.database.enums.ExerciseType;
import de.bravovia.database.enums.Mechanics;
import de.bravovia.database.enums.MuscleType;

/**
 * The main screen of a user signed in with a temporary account on the backend stand-in (started
 * by the test class with ServerSyncTest.startBackend()), with a small catalogue stored the way the
 * exercise sync stores it. One main screen a test class: the app's singletons live as long as the
 * process.
 */
public final class MainScreen {

    private MainScreen() {
    }

    public static ActivityMain open() throws InterruptedException {
        // Frames follow the clock.
        ShadowChoreographer.setPaused(true);
        ServerConnector.getInstance().createTempAccount();
        for (int i = 0; ServerConnector.getInstance().isCreatingAccount(); i++) {
            assertTrue("no account", i < 100);
            idle();
            Thread.sleep(100);
        }
        storeCatalogue();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        return main;
    }

    public static void clickDrawerRow(ActivityMain main, int row) {
        ListView drawer = main.findViewById(R.id.drawer_list);
        shadowOf(drawer).performItemClick(row);
        idle();
    }

    public static Fragment top(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
    }

    /** Runs the main looper for two seconds: what a step posts, and the frame after it (such as a menu rebuild). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles while background work (filters, server tasks) finishes. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /**
     * Two chest exercises of one category, "Bench Press (Barbell)" and "Push-up", each with a
     * target and a synergist muscle, stored by remote id as the exercise sync stores them.
     */
    private static void storeCatalogue() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        BodySegment chest = db.getBodySegmentDao().create(1L);
        chest.setEnName("Chest");
        db.getBodySegmentDao().update(chest);
        SubBodySegment upperChest = db.getSubBodySegmentDao().create(1L);
        upperChest.setEnName("Upper chest");
        upperChest.setBodySegment(chest);
        db.getSubBodySegmentDao().update(upperChest);
        ExerciseCategory presses = db.getExerciseCategoryDao().create(1L);
        presses.setEnName("Presses");
        db.getExerciseCategoryDao().update(presses);
        Muscle pectoralis = muscle(1L, "Pectoralis major", upperChest);
        Muscle triceps = muscle(2L, "Triceps", upperChest);
        exercise(1L, "Bench Press (Barbell)", presses, pectoralis, triceps);
        exercise(2L, "Push-up", presses, pectoralis, triceps);
    }

    private static Muscle muscle(long id, String name, SubBodySegment segment) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        Muscle muscle = db.getMuscleDao().create(id);
        muscle.setEnName(name);
        muscle.setLocName(name);
        muscle.setSubBodySegment(segment);
        db.getMuscleDao().update(muscle);
        return muscle;
    }

    private static void exercise(long id, String name, ExerciseCategory category, Muscle target, Muscle synergist) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        ExerciseSpecification spec = db.getExerciseSpecificationDao().create(id);
        spec.setEnName(name);
        spec.setExerciseCategory(category);
        spec.setStatus(ExerciseSpecificationStatus.PRODUCTIVE);
        spec.setExerciseType(ExerciseType.STRENGTH);
        spec.setEquipmentCategory(EquipmentCategory.FREE_WEIGHTS);
        spec.setForce(ExerciseForce.PUSH);
        spec.setMechanic(Mechanics.COMPOUND);
        db.getExerciseSpecificationDao().update(spec);
        MuscleType[] types = {MuscleType.TARGET, MuscleType.SYNERGISTIC};
        Muscle[] muscles = {target, synergist};
        for (int i = 0; i < types.length; i++) {
            ExerciseMuscle link = db.getExerciseMuscleDao().create(id * 10 + i);
            link.setExerciseSpecification(spec);
            link.setMuscle(muscles[i]);
            link.setMuscleType(types[i]);
            db.getExerciseMuscleDao().update(link);
        }
    }
}
