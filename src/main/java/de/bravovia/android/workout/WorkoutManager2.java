/*
 * Runs one workout session as a lazily created singleton. It holds the current workout, planned
 * exercise, exercise, set, last set and repetition, and it turns most changes into task objects
 * queued on a WorkoutExecutor. Most query methods call waitUntilIdle first, so they read state
 * only after earlier queued tasks have run, while most mutators only enqueue. The nested
 * WorkoutBuilder works the same way for creating and editing workouts and reports through
 * WorkoutListener callbacks. The manager subscribes to these in its constructor and forwards them
 * to its own weakly held WorkoutEventListener list. Public methods check preconditions first and
 * throw nested checked WorkoutException subclasses before anything is queued.
 */
package de.bravovia.android.workout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.injection.DependencyInjectionHelper;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.core.workout.WorkoutManager;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.SetCardioData;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.ExerciseDao;
import de.bravovia.database.dao.PlannedExerciseDao;
import de.bravovia.database.dao.RepetitionDao;
import de.bravovia.database.dao.ScheduleDao;
import de.bravovia.database.dao.SetCardioDataDao;
import de.bravovia.database.dao.SetDao;
import de.bravovia.database.dao.SyncResourcesDao;
import de.bravovia.database.dao.WorkoutDao;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.enums.RepetitionType;
import de.bravovia.database.enums.SetStopReason;
import de.bravovia.database.exercise.ExerciseHelper;
import de.bravovia.database.exercise.SetHelper;
import de.bravovia.database.metrics.Statistics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements WorkoutListener so that it can receive the builder's callbacks and fan them out to
 * its own listeners, each call wrapped in a try/catch.
 */
public class WorkoutManager2 implements WorkoutListener {

    /**
     * Assigned only inside the synchronized getInstance, so every caller shares this one manager.
     */
    private static WorkoutManager2 instance;
    AnalyticsReporter eventBus;
    PrefManager observer;
    /**
     * Volatile so that a value written by one thread is visible to a later read on another. The
     * getters read these fields after waitUntilIdle.
     */
    volatile Workout currentWorkout;
    volatile PlannedExercise currentPlannedExercise;
    volatile Exercise currentExercise;
    volatile Set currentSet;
    /**
     * Set handed to SetSelectTask by startSet as the previous set, and saved under "lastSetId" by
     * saveInstanceState.
     */
    volatile Set lastSet;
    volatile Repetition currentRepetition;
    SetCardioData currentCardioData;
    long timestamp;
    /**
     * Written directly by setMode and restoreInstanceState without going through the executor. It
     * is saved and restored by enum name.
     */
    WorkoutMode mode = WorkoutMode.NONE;
    /**
     * Start position for getNextExercise when there is no current planned exercise. Its value of
     * -1 is out of range, so that search wraps to index 0.
     */
    private int currentExerciseIndex = -1;
    /**
     * Capped at 24000 entries by addAngle and emptied by resetAngleData.
     */
    LinkedList<Float> angleData = new LinkedList<>();
    /**
     * Makes addAngle log the overflow error only once until resetAngleData clears it.
     */
    private boolean angleLimitReported = false;
    WorkoutBuilder builder;
    final WorkoutDao workoutDao;
    final PlannedExerciseDao plannedExerciseDao;
    final ExerciseDao exerciseDao;
    final SetDao setDao;
    final RepetitionDao repetitionDao;
    final SetCardioDataDao cardioDataDao;
    /**
     * Weak references, so the singleton does not keep registered listeners reachable. An entry
     * whose referent has been collected is dropped the next time a notification loop or
     * removeListener reaches it.
     */
    private List<WeakReference<WorkoutEventListener>> listeners;
    private WorkoutExecutor executor;
    List<PlannedExercise> plannedExercises;
    /**
     * Receives the exercise of every onSpecificationChanged call whose begin flag is true. It is
     * an ArrayList, so the same exercise can be added twice.
     */
    List<de.bravovia.database.Exercise> addedExercises;
    List<de.bravovia.database.Set> sets;
    List<de.bravovia.database.Repetition> repetitions;

    /**
     * Private, so the only way in is getInstance. Registering this manager on the builder routes
     * every builder notification through the on... overrides below to the manager's own listeners.
     */
    private WorkoutManager2() {
        DependencyInjectionHelper.getComponent(ContextHolder.context).inject(this);
        DatabaseHelper database = DatabaseHelper.getInstance();
        builder = new WorkoutBuilder();
        builder.addListener(this);
        workoutDao = database.getWorkoutDao();
        plannedExerciseDao = database.getPlannedExerciseDao();
        exerciseDao = database.getExerciseDao();
        setDao = database.getSetDao();
        repetitionDao = database.getRepetitionDao();
        cardioDataDao = database.getSetCardioDataDao();
        // A plain CopyOnWriteArrayList iterator throws UnsupportedOperationException from
        // remove(). This override lets the i.remove() calls in the notification loops and in
        // removeListener work.
        listeners = new CopyOnWriteArrayList<WeakReference<WorkoutEventListener>>() {
            @Override
            public Iterator<WeakReference<WorkoutEventListener>> iterator() {
                // iterates a snapshot; remove() takes the entry out of the live list
                final List<WeakReference<WorkoutEventListener>> list = this;
                // Snapshot taken when iteration starts: entries added or removed during the loop
                // do not change what this loop visits.
                final Iterator<WeakReference<WorkoutEventListener>> snapshot = super.iterator();
                return new Iterator<WeakReference<WorkoutEventListener>>() {
                    // Entry last returned by next(). WeakReference keeps Object identity equality,
                    // so list.remove(last) takes out exactly this entry. Called before next(), it
                    // tries to remove null and normally removes nothing.
                    private WeakReference<WorkoutEventListener> last;

                    @Override
                    public boolean hasNext() {
                        return snapshot.hasNext();
                    }

                    @Override
                    public WeakReference<WorkoutEventListener> next() {
                        last = snapshot.next();
                        return last;
                    }

                    @Override
                    public void remove() {
                        list.remove(last);
                    }
                };
            }
        };
        executor = WorkoutExecutor.getInstance();
        plannedExercises = new ArrayList<>();
        addedExercises = new ArrayList<>();
        sets = new ArrayList<>();
        repetitions = new ArrayList<>();
    }

    /**
     * Synchronized, so two threads that both see a null instance cannot create two managers. A
     * non-null listener is added only if no live referent equals it. A null listener just returns
     * the instance. Cleared references met in this scan are not pruned here.
     */
    public static synchronized WorkoutManager2 getInstance(WorkoutEventListener listener) {
        if (instance == null) {
            instance = new WorkoutManager2();
        }
        if (listener != null) {
            boolean isNew = true;
            for (WeakReference<WorkoutEventListener> reference : instance.listeners) {
                WorkoutEventListener existing = reference.get();
                if (existing != null && existing.equals(listener)) {
                    isNew = false;
                }
            }
            if (isNew) {
                instance.listeners.add(new WeakReference<>(listener));
            }
        }
        return instance;
    }

    /**
     * Static nested class, so each builder has its own listener list and build state. Its queries
     * also wait on the executor before reading fields that tasks may change.
     */
    public static class WorkoutBuilder {

        enum BuildMode {TEMPLATE, WORKOUT}

        AnalyticsReporter eventBus;
        BuildMode buildMode;
        /**
         * Non-null while a build is in progress. ensureNotBuilding and isBuilding test it, and
         * reset clears it.
         */
        Workout workout;
        private WorkoutExecutor executor = WorkoutExecutor.getInstance();
        private List<WorkoutListener> listeners;
        final DatabaseHelper database;
        final WorkoutDao workoutDao;
        final PlannedExerciseDao plannedExerciseDao;
        final ExerciseDao exerciseDao;
        final SetDao setDao;
        final RepetitionDao repetitionDao;
        ScheduleDao templateDao;
        final SyncResourcesDao setupDao;
        /**
         * Cleared by reset and read by getCount only after the executor is idle.
         */
        int count;
        /**
         * Bound to the main looper, so anything posted through it runs on the Android UI thread,
         * whichever thread created the builder.
         */
        private Handler handler;

        public WorkoutBuilder() {
            DependencyInjectionHelper.getComponent(ContextHolder.context).inject(this);
            listeners = new CopyOnWriteArrayList<>();
            database = DatabaseHelper.getInstance();
            workoutDao = database.getWorkoutDao();
            plannedExerciseDao = database.getPlannedExerciseDao();
            exerciseDao = database.getExerciseDao();
            setDao = database.getSetDao();
            repetitionDao = database.getRepetitionDao();
            templateDao = database.getScheduleDao();
            setupDao = database.getSyncResourcesDao();
            count = 0;
            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * The contains check uses equals, so registering an equal listener twice leaves a single
         * entry.
         */
        public void addListener(WorkoutListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(WorkoutListener listener) {
            listeners.remove(listener);
        }

        /**
         * Throws an unchecked RuntimeException, unlike the manager's checked WorkoutException
         * types, so callers are not forced to handle it.
         */
        private void ensureNotBuilding() {
            if (workout != null)
                throw new RuntimeException("Already creating Workout in process");
        }

        /**
         * Waits first so that a queued task which sets or clears workout has run before the
         * in-progress check.
         */
        public void createTemplate(String name) {
            executor.waitUntilIdle();
            ensureNotBuilding();
            executor.execute(new CreateTemplateTask(this, name));
        }

        /**
         * These builder notifications do not catch exceptions, unlike the manager's. An exception
         * from one listener skips the rest and propagates into the running task. The loops run
         * over a snapshot, so listeners may be added or removed meanwhile.
         */
        void notifyWorkoutUpdated(Workout workout) {
            Iterator<WorkoutListener> l = listeners.iterator();
            while (l.hasNext()) {
                l.next().onWorkoutUpdated(workout);
            }
        }

        /**
         * The unmodifiable view's iterator walks the same copy-on-write snapshot and cannot remove
         * entries.
         */
        void notifyWorkoutFinished(final Workout workout) {
            Iterator<WorkoutListener> l = Collections
                    .unmodifiableCollection(listeners)
                    .iterator();
            while (l.hasNext()) {
                WorkoutListener listener = l.next();
                listener.onWorkoutFinished(workout);
            }
        }

        void notifySetUpdated(Set set) {
            Iterator<WorkoutListener> l = listeners.iterator();
            while (l.hasNext()) {
                l.next().onSetUpdated(set);
            }
        }

        /**
         * Delivers onSetRemoved to the builder's listeners. For the manager, that arrives in its
         * onSetRemoved and goes on through notifySetCompleted.
         */
        void notifySetFinished(Set set) {
            Iterator<WorkoutListener> l = listeners.iterator();
            while (l.hasNext()) {
                l.next().onSetRemoved(set);
            }
        }

        void notifyExerciseCurrent(Exercise exercise, boolean isCurrentExercise) {
            Iterator<WorkoutListener> l = listeners.iterator();
            while (l.hasNext()) {
                l.next().onExerciseUpdated(exercise, isCurrentExercise);
            }
        }

        void notifyExerciseAdded(boolean added, Exercise exercise, ExerciseSpecification spec) {
            Iterator<WorkoutListener> l = listeners.iterator();
            while (l.hasNext()) {
                l.next().onSpecificationChanged(added, exercise, spec);
            }
        }

        /**
         * Delivers onExerciseRemoved. The manager forwards it to its listeners through
         * notifyExerciseRemoved.
         */
        final void notifyExerciseChanged(Exercise exercise) {
            Iterator<WorkoutListener> l = listeners.iterator();
            while (l.hasNext()) {
                l.next().onExerciseRemoved(exercise);
            }
        }

        public void createWorkout(final String name) {
            executor.waitUntilIdle();
            ensureNotBuilding();
            executor.execute(new SetWorkoutNameTask(this, name));
        }

        /**
         * Queues an UpdateWorkoutTask without waiting, so the build state changes only when that
         * task runs.
         */
        public void discardBuild() {
            executor.execute(new UpdateWorkoutTask(this));
        }

        public void removeExercise(final Exercise exercise) {
            executor.execute(new RemoveExerciseTask2(this, exercise));
        }

        public void createExercise(ExerciseSpecification spec) {
            executor.execute(new AddExerciseTask(this, spec));
        }

        public void setWorkoutStart(Workout workout, long start) {
            executor.execute(new TemplateCopyStartTask(this, workout, start));
        }

        public void setWorkoutPicture(File file) {
            executor.execute(new SetWorkoutPictureTask(this, file));
        }

        /**
         * The task fills the array on the executor. The wait makes sure it has run before the
         * array is returned; without it, the caller could get an empty or half-filled array.
         */
        public LongSparseArray<Integer> getExerciseSetCounts() {
            LongSparseArray<Integer> array = new LongSparseArray<>();
            executor.execute(new SpecificationCountTask(this, array));
            executor.waitUntilIdle();
            return array;
        }

        public void setWorkoutName(String name) {
            executor.execute(new RenameWorkoutTask(this, name));
        }

        public void setSetTimes(Set set, long duration, long breakTime) {
            executor.execute(new UpdateCardioSetTask(this, set, duration, breakTime));
        }

        /**
         * The first wait drains earlier edits. The flag starts as true (incomplete), so the method
         * returns true only if the check task sets it to false. If the task never writes to it,
         * the answer is false.
         */
        public boolean isComplete() {
            executor.waitUntilIdle();
            // One-element array, so the queued task can write a result that this method reads
            // after the second wait.
            final boolean[] incomplete = new boolean[]{true};
            executor.execute(new IncompleteCheckTask(this, incomplete));
            executor.waitUntilIdle();
            return !incomplete[0];
        }

        public void removeSet(Set set) {
            executor.execute(new RemoveSetTask(this, set));
        }

        public int getCount() {
            executor.waitUntilIdle();
            return count;
        }

        /**
         * The task's constructor takes breakTime before duration, the reverse of this method's
         * parameter order.
         */
        public void addSetsByTime(final Exercise exercise, final long duration, final long breakTime) {
            executor.execute(new CardioExerciseTask(this, breakTime, duration, exercise));
        }

        public void updateSet(Set set, int reps, double load, long breakTime) {
            executor.execute(new UpdateStrengthSetTask(this, set, reps, load, breakTime));
        }

        public void updateWorkout(Workout workout) {
            executor.execute(new SetMissingDataTask(this, workout));
        }

        /**
         * Arguments are reordered for the task: reps, load, duration, breakTime, then exercise.
         */
        public void addSetWithDetails(final Exercise exercise, final int reps, final int breakTime,
                                      final double load, final long duration) {
            executor.execute(new StrengthExerciseTask(this, reps, load, duration, breakTime, exercise));
        }

        /**
         * Waits first so that no queued task writes workout or count after they have been cleared
         * here.
         */
        public void reset() {
            executor.waitUntilIdle();
            buildMode = null;
            workout = null;
            count = 0;
        }

        /**
         * A missing specification gives 3. CARDIO gives 1. Every other type shares the STRENGTH
         * branch through default and gives 3. A null exercise type makes the enum switch throw
         * NullPointerException.
         */
        public int getDefaultSets(Exercise exercise) {
            ExerciseSpecification spec = exercise.getExerciseSpecification();
            if (spec == null)
                return 3;
            switch (spec.getExerciseType()) {
                case CARDIO:
                    return 1;
                default:
                case STRENGTH:
                    return 3;
            }
        }

        /**
         * Same branching as getDefaultSets: 1 for CARDIO, otherwise 30, and also 30 when there is
         * no specification.
         */
        public int getMaxSets(Exercise exercise) {
            ExerciseSpecification spec = exercise.getExerciseSpecification();
            if (spec != null) {
                switch (spec.getExerciseType()) {
                    case CARDIO:
                        return 1;
                    default:
                    case STRENGTH:
                        return 30;
                }
            }
            return 30;
        }

        /**
         * Counts all existing sets, finished or not. For example, a strength exercise with 4 sets
         * gives 30 - 4 = 26, and a cardio exercise with 1 set gives 0. The result goes negative if
         * more sets exist than the maximum. A null exercise gives 0.
         */
        public int getRemainingSets(Exercise exercise) {
            if (exercise != null) {
                int size = exercise.getSets().size();
                return getMaxSets(exercise) - size;
            }
            return 0;
        }

        /**
         * CARDIO gives 0 repetitions. Strength, other types and a missing specification give 12.
         */
        public int getDefaultRepetitions(Exercise exercise) {
            ExerciseSpecification spec = exercise.getExerciseSpecification();
            if (spec != null) {
                switch (spec.getExerciseType()) {
                    case CARDIO:
                        return 0;
                    default:
                    case STRENGTH:
                        return 12;
                }
            }
            return 12;
        }

        public void setSetCounts(Set set, final int reps, final int partialReps) {
            executor.execute(new SetRepCountTask(this, set, reps, partialReps));
        }

        public void setSetLoad(Set set, double load) {
            executor.execute(new SetLoadTask(this, load, set));
        }

        /**
         * Runs on the calling thread, not through the executor. It needs the set's exercise and
         * specification to be non-null, and it writes the set through setDao whether or not the
         * load was changed.
         */
        void prepareSet(Set set) {

            // body weight exercises carry no extra load
            if (set.getExercise()
                    .getExerciseSpecification()
                    .getEquipmentCategory() == EquipmentCategory.BODY) {
                set.setLoad(0d);
            }
            setDao.update(set);
        }

        /**
         * Queues a SetCaloriesTask with the given value.
         */
        public void setSetLoadValue(Set set, Double burnedCalories) {
            executor.execute(new SetCaloriesTask(this, set, burnedCalories));
        }

        public boolean isBuilding() {
            executor.waitUntilIdle();
            return workout != null;
        }

        public void setExerciseSpecification(Exercise exercise, ExerciseSpecification specification) {
            executor.execute(new ExerciseSetupTask(this, specification, exercise));
        }

        /**
         * Returns whatever the persist task left in workout, read after the queue has drained.
         */
        public Workout buildWorkout() {
            executor.execute(new PersistWorkoutTask(this));
            executor.waitUntilIdle();
            return workout;
        }


        public void saveWorkout(Workout workout) {
            executor.execute(new SaveWorkoutTask(this, workout));
        }


        /**
         * The same-id case only logs a message. The load task is queued in both cases, and the
         * primitive id is boxed to Long for the equals comparison.
         */
        public void resumeWorkout(long id) {
            executor.waitUntilIdle();
            if (workout != null && workout.getId().equals(id)) {
                AppLog.debug("WorkoutManager", "Resuming workout which is still running " +
                        "in WorkoutBuilder");
            }
            executor.execute(new WorkoutLoadTask(this, id));
        }

    }

    /**
     * Cleans up a finished set in two passes. First it drops every repetition of type NONE, from
     * the set through SetHelper and from this list through the iterator. Then it takes the medians
     * of the remaining values and trims outliers from the end of the set. getRom and getSpeed are
     * unboxed, so a null value in either throws.
     */
    void validateRepetitions(de.bravovia.database.Set set) {
        List<Repetition> reps = set.getRepetitions();
        List<Integer> durations = new ArrayList<>(reps.size());
        List<Float> romData = new ArrayList<>(reps.size());
        List<Float> speedData = new ArrayList<>(reps.size());

        for (Iterator<Repetition> iterator = reps.iterator(); iterator.hasNext(); ) {
            Repetition r = iterator.next();
            if (r.getType() == RepetitionType.NONE) {
                SetHelper.removeRepetition(set, r);
                iterator.remove();
            } else {
                // Repetitions without a duration still count toward the ROM and speed medians, but
                // not toward the duration median.
                if (r.getDuration() != null) {
                    durations.add(r.getDuration());
                }
                romData.add(r.getRom().floatValue());
                speedData.add(r.getSpeed().floatValue());
            }
        }
        // The medians are taken after the NONE repetitions have been removed, so those repetitions
        // do not shift the reference values.
        double medDuration = Statistics.medianInteger(durations);
        double medRom = Statistics.medianFloat(romData);
        double medSpeed = Statistics.medianFloat(speedData);
        AppLog.debug("WorkoutManager", "ValidateReps: medDuration=" + medDuration
                + " medRom=" + medRom
                + " medSpeed=" + medSpeed);

        // walk back from the last repetition through the second half and stop at the first valid one
        for (int i = reps.size() - 1;
             i > (reps.size() / 2); i--) {
            Repetition r = reps.get(i);
            if (r.getRom() > 1.5 * medRom || r.getRom() < 0.5 * medRom) {
                AppLog.debug("WorkoutManager", "Delete Rep because of invalid ROM");
                SetHelper.removeRepetition(set, r);
            } else if (r.getDuration() != null && (int) (r.getDuration()) < 0.5 * medDuration) {
                AppLog.debug("WorkoutManager", "Delete Rep because of invalid Duration");
                SetHelper.removeRepetition(set, r);
            } else if (r.getSpeed() < 0.5 * medSpeed) {
                AppLog.debug("WorkoutManager", "Delete Rep because of invalid Speed");
                SetHelper.removeRepetition(set, r);
            } else {
                AppLog.debug("WorkoutManager", "No further rep to delete");
                return;
            }
        }
    }

    /**
     * Queues an UploadWorkoutTask without waiting.
     */
    final void clearState() {
        executor.execute(new UploadWorkoutTask(this));
    }

    /**
     * Counts PART_UP and PART_DOWN repetitions in currentSet without waiting on the executor, so
     * it sees the set as it is at call time. A null currentSet throws NullPointerException.
     */
    final int countPartialRepetitions() {
        int partialReps = 0;
        for (Repetition r : currentSet.getRepetitions()) {
            if (r.getType() == RepetitionType.PART_UP ||
                    r.getType() == RepetitionType.PART_DOWN) {
                partialReps++;
            }
        }
        return partialReps;
    }

    /**
     * Queues a SetRomTask with the given value. The declared exception is not thrown in this
     * method.
     */
    public void setTargetLoad(final double rom) throws NoCurrentRepetitionException {
        executor.execute(new SetRomTask(this, rom));
    }

    /**
     * Each listener receives currentWorkout as it is at delivery time. Listeners that have been
     * garbage-collected are removed along the way.
     */
    final void broadcastWorkout() {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onWorkoutStopped(currentWorkout);
                } catch (Exception e) {
                    e.printStackTrace();
                    // a crashing listener must not keep the others from being notified
                }
            } else {
                i.remove();
            }

        }
    }

    /**
     * If the current planned exercise belongs to the workout, returns the first exercise of the
     * next planned exercise, or null when the current one is last. Otherwise it scans from the
     * start and returns the first exercise of the first planned entry that is non-cardio, or
     * cardio with fewer finished sets than getMaxSets allows (1). For example, with a finished
     * cardio entry followed by a strength entry, it returns the strength exercise.
     */
    @Deprecated
    public Exercise getUpcomingExercise() throws NoCurrentWorkoutException {
        executor.waitUntilIdle();
        Exercise upcoming = null;

        if (currentWorkout == null) {
            throw new NoCurrentWorkoutException();
        }

        List<PlannedExercise> plannedExercises = currentWorkout.getPlannedExercises();
        if (currentPlannedExercise != null && plannedExercises.contains(currentPlannedExercise)) {
            int index = plannedExercises.indexOf(currentPlannedExercise);
            if (plannedExercises.size() > index + 1) {
                upcoming = plannedExercises.get(index + 1).getExercises().get(0);
            }
        } else if (plannedExercises.size() > 0) {
            for (PlannedExercise p : plannedExercises) {
                // get(0) throws IndexOutOfBoundsException for a planned exercise that has no
                // exercises.
                Exercise candidate = p.getExercises().get(0);
                if (ExerciseHelper.isCardio(candidate)) {
                    int sets = countFinishedSets(candidate);
                    int maxSets = getWorkoutBuilder().getMaxSets(candidate);
                    if (sets < maxSets) {
                        upcoming = candidate;
                        break;
                    }
                } else {
                    upcoming = candidate;
                    break;
                }
            }
        }
        return upcoming;
    }

    final void resetAngleData() {
        angleData.clear();
        angleLimitReported = false;
    }

    public WorkoutBuilder getWorkoutBuilder() {
        return builder;
    }

    /**
     * With no current workout, the answer is false, not an exception.
     */
    public boolean isWorkoutFinished() {
        executor.waitUntilIdle();
        if (currentWorkout != null) {
            return currentWorkout.isFinished();
        }
        return false;
    }

    /**
     * Reports true when there is no current set, or when either the current exercise or the
     * current planned exercise is missing. SetHelper is consulted only when all three are present.
     */
    public boolean isCurrentSetFinished() {
        executor.waitUntilIdle();
        if (currentSet == null) {
            return true;
        }
        if (currentExercise != null && currentPlannedExercise != null) {
            return SetHelper.isFinished(currentSet);
        }
        return true;
    }

    /**
     * Checks run in order: no workout, workout finished, exercise from another workout, cardio
     * exercise already at its set limit. A null exercise skips the last two checks. Because cardio
     * allows one set, one finished set is enough to reject it. Passing the checks queues a
     * SelectExerciseTask.
     */
    public void addSet(Exercise e) throws NoCurrentWorkoutException, ModifyingFinishedWorkoutException,
            PlannedExerciseNotinWorkoutException, ModifyingFinishedExerciseException {
        executor.waitUntilIdle();
        if (currentWorkout == null) {
            throw new NoCurrentWorkoutException();
        }
        if (isWorkoutFinished()) {
            throw new ModifyingFinishedWorkoutException();
        }
        if (e != null && !e.getPlannedExercise().getWorkout().equals(currentWorkout)) {
            throw new PlannedExerciseNotinWorkoutException();
        }
        if (e != null && ExerciseHelper.isCardio(e) && countFinishedSets(e) >= getWorkoutBuilder().getMaxSets(e)) {
            throw new ModifyingFinishedExerciseException();
        }
        executor.execute(new SelectExerciseTask(this, e));
    }

    /**
     * The parameter currentSet shadows the field, so the field is read through this.currentSet. A
     * null set passes every check after the first two and is handed to StartSetTask as is.
     */
    public void setSetLoad(Set set, final int currentSet)
            throws
            SetNotFinishedException,
            NoCurrentExerciseException, ModifyingFinishedExerciseException,
            ModifyingFinishedSetException, SetNotInTemplateExecption {
        executor.waitUntilIdle();
        if (this.currentSet != null && !SetHelper.isFinished(this.currentSet)) {
            throw new SetNotFinishedException();
        }
        if (currentExercise == null || currentPlannedExercise == null) {
            throw new NoCurrentExerciseException();
        } else if (set != null && SetHelper.isFinished(set)) {
            throw new ModifyingFinishedSetException();
        } else if (set != null && !set.getExercise().equals(currentExercise)) {
            throw new SetNotInTemplateExecption();
        } else {
            executor.execute(new StartSetTask(this, set, currentSet));
        }
    }

    /**
     * Passes true as the second argument of loadSet, which queues a StopRepetitionTask.
     */
    public void selectSetById(long setId) {
        loadSet(setId, true);
    }

    public void finishExercise() throws NoCurrentExerciseException {
        executor.waitUntilIdle();
        if (currentExercise == null || currentPlannedExercise == null) {
            throw new NoCurrentExerciseException();
        }
        executor.execute(new SaveExerciseTask(this));
    }

    /**
     * The WorkoutNotFinishedException here signals that there is no current workout at all.
     * Otherwise a FinishWorkoutTask is queued.
     */
    public void cancelWorkout() throws WorkoutNotFinishedException {
        executor.waitUntilIdle();
        if (currentWorkout == null) {
            throw new WorkoutNotFinishedException();
        }
        executor.execute(new FinishWorkoutTask(this));
    }

    /**
     * Only the missing workout and the missing exercise or planned exercise are checked here. The
     * other declared exceptions are not thrown by this method.
     */
    public void removeExercise(final Exercise exercise) throws NoCurrentWorkoutException, ExerciseNotFoundException,
            NoCurrentExerciseException, ModifyingFinishedExerciseException, ModifyingFinishedSetException {
        executor.waitUntilIdle();
        if (currentWorkout == null) {
            throw new NoCurrentWorkoutException();
        }
        if (exercise == null || exercise.getPlannedExercise() == null) {
            throw new ExerciseNotFoundException();
        }
        executor.execute(new RemoveExerciseTask(this, exercise));
    }


    /**
     * Removes every entry whose referent equals the given listener, and also prunes references
     * that have already been cleared.
     */
    public void removeListener(WorkoutEventListener listener) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> l = i.next();
            WorkoutEventListener o = l.get();
            if (o == null || o.equals(listener)) {
                i.remove();
            }
        }
    }

    public void finishWorkout() throws NoCurrentWorkoutException, NoCurrentExerciseException,
            WorkoutManager.ExerciseNotFinishedException, WorkoutNotFinishedException {
        endWorkout(true);
    }

    /**
     * Requires a current workout that is already finished. The flag goes unchanged to
     * ScheduleSyncTask, and finishWorkout always passes true.
     */
    public void endWorkout(boolean b) throws NoCurrentWorkoutException, NoCurrentExerciseException,
            WorkoutManager.ExerciseNotFinishedException, WorkoutNotFinishedException {
        executor.waitUntilIdle();
        if (currentWorkout != null) {
            if (isWorkoutFinished()) {
                executor.execute(new ScheduleSyncTask(this, b));
            } else {
                throw new WorkoutNotFinishedException();
            }
        } else {
            throw new NoCurrentWorkoutException();
        }
    }

    /**
     * No precondition: the queued task receives the given workout whatever session is active.
     * Waiting first puts it behind all earlier work.
     */
    public void setCurrentWorkout(final Workout loadedWorkout) {
        executor.waitUntilIdle();
        executor.execute(new WorkoutRestartTask(this, loadedWorkout));
    }

    /**
     * Returns the first unfinished set in the current exercise's list order, or null when every
     * set is finished.
     */
    public Set getNextSet() throws NoCurrentExerciseException {
        executor.waitUntilIdle();
        if (currentExercise == null || currentPlannedExercise == null) {
            throw new NoCurrentExerciseException();
        } else {
            for (Set set : currentExercise.getSets()) {
                if (!SetHelper.isFinished(set)) {
                    return set;
                }
            }
        }
        return null;
    }

    /**
     * Membership is tested by the exercise's planned exercise. A null currentWorkout or
     * selectedExercise throws NullPointerException rather than a WorkoutException.
     */
    public void updateExerciseSpecification(
            final Exercise selectedExercise,
            final ExerciseSpecification newSpec) throws NoCurrentExerciseException, ExerciseNotFoundException {
        executor.waitUntilIdle();
        if (currentWorkout.getPlannedExercises().contains(selectedExercise.getPlannedExercise())) {
            executor.execute(new UpdateExerciseSpecificationTask(this, selectedExercise, newSpec));
        } else {
            throw new ExerciseNotFoundException("The given Exercise was not found in the current" +
                    " Workout");
        }
    }

    /**
     * Failures here go to ErrorReporter instead of printStackTrace, and the loop continues with
     * the next listener.
     */
    @Override
    public void onWorkoutFinished(Workout workout) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onWorkoutFinished(workout);
                } catch (Exception ex) {
                    ErrorReporter.report(ex);
                }
            } else {
                i.remove();
            }
        }
    }

    /**
     * A builder update reaches the manager's listeners as onWorkoutStarted, through
     * notifyWorkoutStarted, not as onWorkoutUpdated.
     */
    @Override
    public void onWorkoutUpdated(Workout workout) {
        notifyWorkoutStarted(workout);
    }

    @Override
    public void onExerciseRemoved(Exercise exercise) {
        notifyExerciseRemoved(exercise);
    }

    /**
     * Ignores the builder's flag and recomputes it by comparing with currentExercise. A null
     * exercise throws NullPointerException.
     */
    @Override
    public void onExerciseUpdated(Exercise exercise, boolean isCurrentExercise) {
        notifyExerciseUpdated(exercise, exercise.equals(currentExercise));
    }

    /**
     * Compares with the exercise's first set, so an exercise with no sets throws
     * IndexOutOfBoundsException.
     */
    public boolean isFirstSet(Set set) {
        Set firstSet = set.getExercise().getSets().get(0);
        return firstSet.equals(set);
    }

    /**
     * Reads lastSet when startSet is called, without waiting, so the task gets the previous set as
     * it is before earlier queued tasks finish.
     */
    public void startSet(final Set set) {
        executor.execute(new SetSelectTask(this, set, lastSet));
    }

    /**
     * Delivers onSetRemoved, which is also how the builder's onSetRemoved callback reaches the
     * manager's listeners.
     */
    void notifySetCompleted(Set set) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onSetRemoved(set);
                } catch (Exception e) {
                    e.printStackTrace();
                    // a crashing listener must not keep the others from being notified
                }
            } else {
                i.remove();
            }
        }
    }

    void notifySetAdded(Set set) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onSetAdded(set);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                i.remove();
            }
        }
    }

    void notifySetUpdated(Set set) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onSetUpdated(set);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                i.remove();
            }
        }
    }

    /**
     * Delivers onSetAddedWithFlag with the flag unchanged.
     */
    void notifySetChanged(Set set, boolean flag) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onSetAddedWithFlag(set, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                i.remove();
            }
        }
    }

    /**
     * Records the exercise only when begin is true. The callback is forwarded to the manager's
     * listeners in both cases.
     */
    @Override
    public void onSpecificationChanged(boolean begin, Exercise selectedExercise,
                                       ExerciseSpecification spec) {
        if (begin) {
            addedExercises.add(selectedExercise);
        }
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onSpecificationChanged(begin, selectedExercise, spec);
                } catch (Exception e) {
                    e.printStackTrace();
                    // a crashing listener must not keep the others from being notified
                }
            } else {
                i.remove();
            }
        }
    }

    @Override
    public void onSetUpdated(Set set) {
        notifySetUpdated(set);
    }

    @Override
    public void onSetRemoved(Set set) {
        notifySetCompleted(set);
    }

    public Set getCurrentSet() throws NoCurrentSetException {
        executor.waitUntilIdle();
        if (currentSet == null) {
            throw new NoCurrentSetException();
        } else {
            return currentSet;
        }
    }

    /**
     * Searches the planned exercises in a ring and returns the first exercise that has an
     * unfinished set, never one from the current planned exercise. For example, with 4 entries and
     * the current one at index 2, it visits 2 (skipped), 3, then wraps to 0 and 1. An index of -1
     * or one past the end wraps to 0. An entry whose lookup throws is skipped. It returns null
     * when nothing matches.
     */
    public Exercise getNextExercise() {
        executor.waitUntilIdle();
        AppLog.debug("NEWEX", "Getting next exercise");
        if (currentWorkout != null) {
            List<PlannedExercise> exercises = currentWorkout.getPlannedExercises();
            int counter = 0;
            int max = exercises.size();
            int index;
            // If the current planned exercise is not in the list, indexOf gives -1, so the search
            // starts at 0.
            if (currentPlannedExercise != null) {
                index = exercises.indexOf(currentPlannedExercise);
            } else {
                index = currentExerciseIndex;
            }
            while (counter < max) {
                if (index >= max || index < 0) {
                    index = 0;
                }
                try {
                    PlannedExercise candidate = exercises.get(index);
                    if (!candidate.equals(currentPlannedExercise) && candidate.getExercises().size() > 0) {
                        for (Exercise e : candidate.getExercises()) {
                            for (Set s : e.getSets()) {
                                if (!SetHelper.isFinished(s)) {
                                    return e;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                index++;
                counter++;
            }
        }
        return null;
    }

    public Workout getCurrentWorkout() throws NoCurrentWorkoutException {
        executor.waitUntilIdle();
        if (currentWorkout == null) {
            throw new NoCurrentWorkoutException();
        } else {
            return currentWorkout;
        }
    }

    /**
     * Allowed when there is no workout or the current one is finished. The given workout goes to a
     * WorkoutResumeTask.
     */
    public void startWorkout(Workout workout) throws WorkoutNotFinishedException {
        executor.waitUntilIdle();
        if (currentWorkout != null && !currentWorkout.isFinished()) {
            throw new WorkoutNotFinishedException();
        } else {
            executor.execute(new WorkoutResumeTask(this, workout));
        }
    }

    /**
     * Checks for an unfinished session before the template flag. A null template throws
     * NullPointerException.
     */
    public void createWorkoutFromTemplate(Workout template, String workoutname)
            throws WorkoutNotFinishedException, WorkoutNoTemplateException {
        executor.waitUntilIdle();
        if (currentWorkout != null && !currentWorkout.isFinished()) {
            throw new WorkoutNotFinishedException();
        } else if (!template.isTemplate()) {
            throw new WorkoutNoTemplateException();
        } else {
            executor.execute(new InstantiateTemplateTask(this, workoutname, template));
        }
    }

    /**
     * This and the other exception classes are inner, not static, so they are created as
     * manager.new WorkoutNoTemplateException() and hold a reference to the manager.
     */
    public class WorkoutNoTemplateException extends WorkoutException {
        private static final long serialVersionUID = 6289168721179428966L;

        public WorkoutNoTemplateException() {
            super();
        }
    }

    public class PlannedExerciseNotinWorkoutException extends WorkoutException {
        private static final long serialVersionUID = -6524470939074238059L;

        public PlannedExerciseNotinWorkoutException() {
            super();
        }
    }

    public class ModifyingFinishedExerciseException extends WorkoutException {
        private static final long serialVersionUID = 3157372144507334681L;

        public ModifyingFinishedExerciseException() {
            super();
        }
    }

    public class ModifyingFinishedWorkoutException extends WorkoutException {
        private static final long serialVersionUID = -5605052247751690126L;

        public ModifyingFinishedWorkoutException() {
            super();
        }
    }

    public class NoCurrentExerciseException extends WorkoutException {
        private static final long serialVersionUID = -716290334188454685L;

        public NoCurrentExerciseException() {
            super();
        }
    }

    /**
     * The message constructor is the one updateExerciseSpecification uses.
     */
    public class ExerciseNotFoundException extends WorkoutException {
        private static final long serialVersionUID = 7023229768711759865L;

        public ExerciseNotFoundException() {
            super();
        }

        public ExerciseNotFoundException(String message) {
            super(message);
        }


    }

    public class WorkoutNotFinishedException extends WorkoutException {
        private static final long serialVersionUID = -191272119972116165L;

        public WorkoutNotFinishedException() {
            super();
        }
    }

    public class NoCurrentWorkoutException extends WorkoutException {
        private static final long serialVersionUID = -2777671986609578683L;

        public NoCurrentWorkoutException() {
            super();
        }
    }

    public class ModifyingFinishedSetException extends WorkoutException {
        private static final long serialVersionUID = 8403511088659220804L;

        public ModifyingFinishedSetException() {
            super();
        }
    }

    public class NoCurrentRepetitionException extends WorkoutException {
        private static final long serialVersionUID = 810058329068139506L;

        /**
         * The protected constructor limits creation to this package and to subclasses.
         */
        protected NoCurrentRepetitionException() {
            super();
        }
    }

    public class NoCurrentSetException extends WorkoutException {
        private static final long serialVersionUID = -6396577307271629580L;

        public NoCurrentSetException() {
            super();
        }
    }

    public class SetNotInTemplateExecption extends WorkoutException {
        private static final long serialVersionUID = -8362942297048446471L;

        public SetNotInTemplateExecption() {
            super();
        }
    }

    public class SetNotFinishedException extends WorkoutException {
        private static final long serialVersionUID = 5824544860198749072L;

        public SetNotFinishedException() {
            super();
        }

    }

    /**
     * Common checked base of every exception above. Catching it handles them all, as
     * saveInstanceState and restoreInstanceState do.
     */
    public class WorkoutException extends Exception {
        private static final long serialVersionUID = 7229877938812567383L;

        public WorkoutException() {
            super();
        }

        public WorkoutException(String string) {
            super(string);
        }

    }

    /**
     * Counts only sets that SetHelper reports as finished. An exercise with no sets gives 0.
     */
    private int countFinishedSets(Exercise exercise) {
        int sets = 0;
        for (Set set : exercise.getSets()) {
            if (SetHelper.isFinished(set)) {
                sets++;
            }
        }
        return sets;
    }

    static void updateRepetitionStatistics(de.bravovia.database.Set set) {
    }

    public Set getLastSet() {
        executor.waitUntilIdle();
        return lastSet;
    }

    /**
     * Queues a StartCardioDataTask with the exercise id.
     */
    public void setCadenceResetTime(long exerciseId) {
        executor.execute(new StartCardioDataTask(this, exerciseId));
    }

    /**
     * Returns the last started set in workout order (planned exercise, then exercise, then set),
     * not the one with the latest start time. For example, if sets A and C have start times and B
     * does not, it returns C. It returns null if no set has started.
     */
    Set findLastStartedSet(Workout workout) {
        Set rset = null;
        List<PlannedExercise> planned = workout.getPlannedExercises();
        for (PlannedExercise p : planned) {
            for (Exercise e : p.getExercises()) {
                List<Set> sets = e.getSets();
                for (Set s : sets) {
                    if (s.getStartTime() != null) {
                        rset = s;
                    }
                }
            }
        }
        return rset;
    }

    void notifyWorkoutUpdated(Workout w) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onWorkoutUpdated(w);
                } catch (Exception e) {
                    e.printStackTrace();
                    // a crashing listener must not keep the others from being notified
                }
            } else {
                i.remove();
            }

        }
    }

    void notifyWorkoutStarted(Workout w) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onWorkoutStarted(w);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                i.remove();
            }
        }
    }

    /**
     * Delivers onWorkoutSaved. Failures go to ErrorReporter, and the remaining listeners are still
     * notified.
     */
    void notifyWorkoutClosed(Workout w) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onWorkoutSaved(w);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            } else {
                i.remove();
            }
        }
    }

    /**
     * Queues a SetRepetitionTypeTask with the flag.
     */
    public void setVoiceEnabled(boolean detectingFullReps) {
        executor.execute(new SetRepetitionTypeTask(this, detectingFullReps));
    }

    /**
     * Queues a SetErrorTask with the flag.
     */
    public void setRecording(boolean error) {
        executor.execute(new SetErrorTask(this, error));
    }

    /**
     * Throws when either the current exercise or the current planned exercise is missing, even if
     * the other is set.
     */
    public Exercise getCurrentExercise() throws NoCurrentExerciseException {
        executor.waitUntilIdle();
        if (currentExercise == null || currentPlannedExercise == null) {
            throw new NoCurrentExerciseException();
        }
        return currentExercise;
    }

    public void addAngleSamples(float[] angleSamples) {
        executor.execute(new AddSensorDataTask(this, angleSamples));
    }

    /**
     * Keeps at most 24000 samples. The 24001st sample and later ones are dropped, and the error is
     * logged only for the first dropped sample.
     */
    void addAngle(Float angle) {
        if (angleData.size() < 24000) {
            angleData.add(angle);
        } else if (!angleLimitReported) {
            AppLog.error("WorkoutManager",
                    "Discarded angle data, hit the limit of 24000 data points (this is only printed once)");
            angleLimitReported = true;
        }
    }

    /**
     * The break leaves only the inner loop. The outer loop keeps going, but the result cannot go
     * back to false.
     */
    public boolean hasUnfinishedSets(PlannedExercise plEx) {
        boolean hasUnfinishedSets = false;
        List<Exercise> exercises = plEx.getExercises();
        for (Exercise exercise : exercises) {
            for (Set set : exercise.getSets()) {
                if (!SetHelper.isFinished(set)) {
                    hasUnfinishedSets = true;
                    break;
                }
            }
        }
        return hasUnfinishedSets;
    }

    /**
     * Queues a StartWorkoutTask with mode, nextExerciseIndex and finish, in that order.
     */
    public void stopMode(WorkoutMode mode, SetStopReason finish, int nextExerciseIndex) {
        executor.execute(new StartWorkoutTask(this, mode, nextExerciseIndex, finish));
    }

    void loadSet(long setId, boolean setAutoWorkoutPaused) {
        executor.execute(new StopRepetitionTask(
                this,
                setId,
                setAutoWorkoutPaused
        ));
    }

    /**
     * Queues a NextExerciseTask with the mode and the index.
     */
    public void startMode(WorkoutMode newMode, int mode1) {
        executor.execute(new NextExerciseTask(
                this,
                newMode,
                mode1));
    }

    /**
     * The task takes duration before the index, the reverse of this method's order.
     */
    public void setExerciseDuration(int exIndx, long duration) {
        executor.execute(new UpdateCardioDataTask(this, duration, exIndx));
    }

    /**
     * Queues a StartRepetitionTask with the workout id.
     */
    public void loadWorkoutById(long id) {
        executor.execute(new StartRepetitionTask(
                this,
                id
        ));
    }

    /**
     * Reads currentSet at call time without waiting and hands it to the builder's setSetCounts,
     * which queues a SetRepCountTask.
     */
    public void updateSetReps(int currentRepCount, int currentMaxOne) {
        builder.setSetCounts(currentSet, currentRepCount, currentMaxOne);
    }

    void removeRepetition(Repetition lastRepetition) {
        executor.execute(new RemoveRepetitionTask(this, lastRepetition));
    }

    public void setRestTime(long rest) {
        executor.execute(new SetDurationTask(this, rest));
    }

    /**
     * Throws only when a current set exists and is finished. A null current set passes. The task
     * receives position, load and reason in that order.
     */
    public void stopSet(double load, SetStopReason r, int position) throws ModifyingFinishedSetException {
        executor.waitUntilIdle();
        if (currentSet != null && SetHelper.isFinished(currentSet)) {
            throw new ModifyingFinishedSetException();
        }
        executor.execute(new StopSetTask(
                this,
                position,
                load,
                r));
    }

    /**
     * Writes the field immediately on the calling thread, not through the executor.
     */
    public void setMode(WorkoutMode mode) {
        this.mode = mode;
    }

    /**
     * Queues a SetSpeedTask with the given value.
     */
    public void setRepetitionRom(double speed) {
        executor.execute(new SetSpeedTask(this, speed));
    }

    /**
     * workoutMode is always written. The ids follow in order, and the first getter that throws
     * stops the rest. For example, with a workout but no current exercise, only workoutMode and
     * currentWorkoutId are stored. lastSetId is written only when all three ids were saved.
     */
    public void saveInstanceState(Bundle outState) {
        outState.putString("workoutMode", mode.name());
        try {
            outState.putLong("currentWorkoutId", getCurrentWorkout().getId());
            outState.putLong("currentExerciseId", getCurrentExercise().getId());
            outState.putLong("currentSetId", getCurrentSet().getId());
            if (lastSet != null)
                outState.putLong("lastSetId", lastSet.getId());
        } catch (WorkoutException e) {
        }
    }

    /**
     * Bundle.getLong returns 0 for a missing key, so ids that were never saved are looked up as 0.
     * A missing workoutMode makes valueOf throw.
     */
    public void restoreInstanceState(Bundle inState, int selectedExerciseIndex) {
        mode = WorkoutMode.valueOf(inState.getString("workoutMode"));
        long workoutId = inState.getLong("currentWorkoutId");
        Workout w = workoutDao.findById(workoutId);
        if (w != null) {
            setCurrentWorkout(w);
        }
        long exerciseId = inState.getLong("currentExerciseId");
        Exercise e = DatabaseHelper.getInstance().getExerciseDao().findById(exerciseId);
        if (e != null) {
            try {
                // addSet waits for the queued WorkoutRestartTask, so its checks see the restored
                // workout. If any WorkoutException is thrown, the method falls back to startMode
                // with the given index.
                addSet(e);
                long currentSetId = inState.getLong("currentSetId");
                long lastSetId = inState.getLong("lastSetId");
                Set cs = (Set) setDao.findById(currentSetId);
                Set ls = (Set) setDao.findById(lastSetId);
                // The set state is restored only for a current set that still exists and is
                // unfinished. ls is null if no last set was stored.
                if (cs != null && !SetHelper.isFinished(cs)) {
                    restoreSetState(cs, ls);
                }
            } catch (WorkoutException e1) {
                startMode(mode, selectedExerciseIndex);
            }
        }
    }

    /**
     * Waits first, so the selection runs after the restore steps queued earlier.
     */
    private void restoreSetState(Set set, Set previousSet) {
        executor.waitUntilIdle();
        executor.execute(new SetSelectTask(this, set, previousSet));
    }

    /**
     * Queues a StopWorkoutTask2 with the flag, but only when a workout is current.
     */
    public void setAutoMode(boolean autoPause) throws NoCurrentWorkoutException {
        executor.waitUntilIdle();
        if (currentWorkout != null) {
            executor.execute(new StopWorkoutTask2(this, autoPause));
        } else {
            throw new NoCurrentWorkoutException();
        }
    }

    /**
     * Renames and writes through workoutDao on the calling thread, bypassing the executor, unlike
     * the builder's setWorkoutName.
     */
    public void renameWorkout(Workout workout, String name) {
        workout.setName(name);
        workoutDao.update(workout);
    }

    /**
     * Queues a SaveWorkoutDataTask without waiting.
     */
    public void pauseWorkout() {
        executor.execute(new SaveWorkoutDataTask(this));
    }

    /**
     * Waits first, so the reset task runs after everything queued before it.
     */
    public void clearSession() {
        executor.waitUntilIdle();
        executor.execute(new ResetWorkoutManagerTask(this));
    }

    /**
     * Always passes false as the log flag.
     */
    public void startWorkoutByName(String name) throws WorkoutNotFinishedException {
        startNamedWorkout(name, false);
    }

    /**
     * Refuses to start while an unfinished workout is current. Otherwise it queues a
     * WorkoutStartTask with the name and the flag.
     */
    void startNamedWorkout(String name, boolean log) throws WorkoutNotFinishedException {
        executor.waitUntilIdle();
        if (currentWorkout != null && !currentWorkout.isFinished()) {
            throw new WorkoutNotFinishedException();
        } else {
            executor.execute(new WorkoutStartTask(this, name, log));
        }
    }

    /**
     * Queues a StopWorkoutTask with the index.
     */
    public void selectExerciseIndex(int selectedExerciseIndex) {

        executor.execute(new StopWorkoutTask(this, selectedExerciseIndex));
    }

    /**
     * Delivers onExerciseAdded to each live listener.
     */
    void notifyExerciseStarted(Exercise exercise) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onExerciseAdded(exercise);
                } catch (Exception e) {
                    e.printStackTrace();
                    // a crashing listener must not keep the others from being notified
                }
            } else {
                i.remove();
            }
        }
    }

    /**
     * Delivers onExerciseDeleted to each live listener.
     */
    void notifyExerciseFinished(Exercise exercise) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onExerciseDeleted(exercise);
                } catch (Exception e) {
                    e.printStackTrace();
                    // a crashing listener must not keep the others from being notified
                }
            } else {
                i.remove();
            }
        }
    }

    /**
     * Delivers onExerciseRemoved. This is the end point of the builder's notifyExerciseChanged.
     */
    void notifyExerciseRemoved(Exercise exercise) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onExerciseRemoved(exercise);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                i.remove();
            }
        }
    }

    /**
     * Private. It is reached only through onExerciseUpdated, which supplies the recomputed flag.
     */
    private void notifyExerciseUpdated(Exercise exercise, boolean isCurrentExercise) {
        Iterator<WeakReference<WorkoutEventListener>> i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<WorkoutEventListener> r = i.next();
            WorkoutEventListener listener = r.get();
            if (listener != null) {
                try {
                    listener.onExerciseUpdated(exercise, isCurrentExercise);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                i.remove();
            }
        }
    }

}
