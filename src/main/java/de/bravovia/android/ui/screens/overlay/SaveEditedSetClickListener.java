package de.bravovia.android.ui.screens.overlay;

import android.view.View;
import android.widget.EditText;

import de.bravovia.android.CommonUtils;
import de.bravovia.database.enums.ExerciseType;

/**
 * Writes the edited values back to owner.plannedSet. Unlike adding, no set count is read, and reps,
 * load and rest minutes default to 0.
 */
class SaveEditedSetClickListener implements View.OnClickListener {
    private final EditPlannedSetOverlay owner;

    SaveEditedSetClickListener(EditPlannedSetOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        EditText restMinutesInput = owner.getBreakMinutesInput();
        EditText restSecondsInput =owner.getBreakSecondsInput();


        int repetitions = 0;
        try {
            repetitions = Integer.valueOf(owner.getRepsInput().getText().toString());
        } catch (NumberFormatException e) {}

        double load = 0;
        try {
            load =  CommonUtils.toStorageWeight(Double.valueOf(owner.getLoadInput().getText().toString().replace(',', '.')));
        } catch (NumberFormatException e) {
            // do nothing
        }

        long restMinutes = 0;
        try {
            // Minutes to milliseconds: 3 -> 180000.
            restMinutes =  Integer.valueOf(restMinutesInput.getText().toString()) * 60 * 1000;
        } catch (NumberFormatException e) {
            // The range watcher empties a zero, so an empty field is 0 minutes.
        }

        int restSeconds = 0;
        try {
            restSeconds =  Integer.valueOf(restSecondsInput.getText().toString());
        } catch (NumberFormatException e) {
            owner.showError(restSecondsInput, "empty");
            return;
        }

        // 3 min and 15 s -> 180000 + 15000 = 195000 ms.
        long setBreak = restMinutes + restSeconds * 1000;

        EditText planDurationInput = owner.getPlanDurationInput();
        long planDuration = 0;

        if (planDurationInput.getTag() != null) {
            planDuration = (long) planDurationInput.getTag();
        }

        // Without a specification the exercise is treated as strength. Types other
        // than cardio and strength change nothing, but the overlay is still closed.
        ExerciseType exerciseType = ExerciseType.STRENGTH;
        if (owner.getExercise().getExerciseSpecification() != null) {
            exerciseType = owner.getExercise().getExerciseSpecification().getExerciseType();
        }
        switch (exerciseType) {
            case CARDIO:
                owner.workoutBuilder.setSetTimes(owner.plannedSet,planDuration,setBreak);
                break;
            case STRENGTH:
                owner.workoutBuilder.updateSet(owner.plannedSet,repetitions,load,setBreak);
                break;
        }
        owner.close();

    }
}
