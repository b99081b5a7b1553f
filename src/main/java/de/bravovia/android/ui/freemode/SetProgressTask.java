package de.bravovia.android.ui.freemode;

import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.enums.SetExerciseType;

/**
 * Shows a set's new counts: the set row is refreshed, and for a strength set the wheel shows the
 * full repetition count. The values were read on the calling thread; the wheel needs only the count.
 */
class SetProgressTask implements Runnable {
    final AbstractWorkoutFragment fragment;
    final Set set;
    final SetExerciseType setType;
    final int repetitionCount;

    SetProgressTask(AbstractWorkoutFragment fragment, Set set, SetExerciseType setType, Repetition lastRepetition,
                    int repetitionCount, int partialRepetitionCount, boolean hasError) {
        this.fragment = fragment;
        this.set = set;
        this.setType = setType;
        this.repetitionCount = repetitionCount;
    }

    @Override
    public void run() {
        if (setType == SetExerciseType.STRENGTH && fragment.startWheel != null) {
            fragment.startWheel.setRepetitions(repetitionCount);
        }
        fragment.exerciseList.refreshSet(set);
    }
}
