/*
 * Turns the add-sets form into new sets on the plan.
 */
package de.bravovia.android.ui.screens.overlay;

import android.view.View;
import android.widget.EditText;

import de.bravovia.android.CommonUtils;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.enums.ExerciseType;

/**
 * Reads the add-sets form and adds sets through owner.workoutBuilder. Set count and rest seconds
 * are required. Reps, load and rest minutes fall back to 0 when they cannot be parsed.
 */
class SaveSetClickListener implements View.OnClickListener {
    private final AddSetsOverlay owner;

    SaveSetClickListener(AddSetsOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {


        EditText suppInput= owner.getSetCountInput();
        EditText restMinutesInput =owner.getBreakMinutesInput();
        EditText restSecondsInput =owner.getBreakSecondsInput();

        // validate suppInput
        int setCount = 0;
        try {
            setCount = Integer.valueOf(suppInput.getText().toString());
            // 30 is still accepted; 31 and above stop with an error and leave the overlay open.
            if (setCount > 30) {
                owner.showError(suppInput, "at maximum 30 sets");
                return;
            }
        } catch (NumberFormatException e) {
            owner.showError(suppInput, "empty");
            return;
        }

        int repetitions = 0;
        try {
            repetitions = Integer.valueOf(owner.getRepsInput().getText().toString());
        } catch (NumberFormatException e) {}

        double load = 0;
        try {
            // A comma decimal separator is turned into a point first, so "62,5" parses as 62.5
            // before it is converted to the stored weight.
            load = CommonUtils.toStorageWeight(Double.valueOf(owner.getLoadInput().getText().toString().replace(',', '.')));
        } catch (NumberFormatException e) {
            // do nothing
        }

        long restMinutes = 0;
        try {
            restMinutes = Integer.valueOf(restMinutesInput.getText().toString()) * 60 * 1000;
        } catch (NumberFormatException e) {
            // The range watcher empties a zero, so an empty field is 0 minutes.
        }

        int restSeconds = 0;
        try {
            restSeconds = Integer.valueOf(restSecondsInput.getText().toString());
        } catch (NumberFormatException e) {
            owner.showError(restSecondsInput, "empty");
            return;
        }


        // Example: 2 minutes and 30 seconds give 120000 + 30 * 1000 = 150000 ms.
        long setBreak = restMinutes + restSeconds * 1000;

        EditText planDurationInput = owner.getPlanDurationInput();
        long planDuration = 0;

        if (planDurationInput.getTag() != null) {
            // The tag is cast to long, so it must hold a Long when set; without a tag the duration
            // stays 0.
            planDuration = (long) planDurationInput.getTag();
        }



        // A count of 0 saves nothing and leaves the overlay open.
        if (setCount != 0) {

            // if data set
            Exercise exercise = owner.getExercise();
            ExerciseSpecification exSpec = exercise.getExerciseSpecification();
            // Without a specification, the exercise counts as strength.
            ExerciseType exerciseType = ExerciseType.STRENGTH;
            if (exSpec != null) {
                exerciseType = exSpec.getExerciseType();
            }
            switch (exerciseType) {
                case STRENGTH:
                    owner.workoutBuilder.addSetWithDetails(exercise, setCount, repetitions, load, setBreak);
                    break;
                case CARDIO:
                    // Cardio sets are added from duration and break only; the count, reps and load
                    // read above are not passed.
                    owner.workoutBuilder.addSetsByTime(exercise,planDuration,setBreak);
                    break;
            }
            // Types other than strength and cardio add nothing but still close the overlay.
            owner.close();
        }

    }
}
