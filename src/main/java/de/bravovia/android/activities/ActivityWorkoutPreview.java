/*
 * Shows a workout chosen by the "workout_id" extra: a header, an HTML description, the list of
 * exercises with separators between them, and the equipment they need. For each planned exercise,
 * its first exercise is re-read from DatabaseHelper by id, and entries not found are skipped. The
 * equipment names are gathered in a HashSet, so each appears once, in no fixed order, before being
 * joined with commas. The start button returns result 89 with the workout id, and back returns 88.
 */
package de.bravovia.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.database.DatabaseHelper;
import de.bravovia.android.database.Exercise;
import de.bravovia.android.database.PlannedExercise;
import de.bravovia.android.database.Workout;
import de.bravovia.android.layout.ExerciseView;
import de.bravovia.android.layout.WorkoutHeaderView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Activity that shows a preview of a workout with its description, its exercises
 * and the required equipment.
 */
public class ActivityWorkoutPreview extends BaseActivity {

    private Workout workout;
    private DatabaseHelper databaseHelper;
    private HashSet<String> equipmentSet;
    private LayoutInflater inflater;
    TextView equipmentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_preview);
        databaseHelper = DatabaseHelper.getInstance();
        Intent i = getIntent();
        // When the extra is missing, the id defaults to 0 and that id is passed to getWorkoutById.
        long id = i.getLongExtra("workout_id", 0);

        workout = databaseHelper.getWorkoutById(id);

        inflater = getLayoutInflater();
        equipmentSet = new HashSet<>();
        LinearLayout headerContainer = (LinearLayout) findViewById(R.id.workout_preview_container);
        WorkoutHeaderView headerView = new WorkoutHeaderView(this, workout);
        headerContainer.addView(headerView);

        equipmentText = (TextView)findViewById(R.id.workout_preview_equipment);

        String description = workout.getDescription();
        // The description is hidden when it is null, the literal text "null" in any letter case,
        // or three characters or fewer; "abc" is hidden, while "abcd" is rendered as HTML.
        if(description==null || description.equalsIgnoreCase("null") || description.length() <= 3)
        {
            findViewById(R.id.workout_preview_description_container).setVisibility(View.GONE);
        }
        else
        {
            TextView descriptionText = (TextView)findViewById(R.id.workout_preview_description);
            Spanned span = Html.fromHtml(description);
            descriptionText.setText(span);
        }

        LinearLayout exerciseListLayout = (LinearLayout)findViewById(R.id.workout_exerciselist);

        Context context = exerciseListLayout.getContext();
        ArrayList<PlannedExercise> exercises = (ArrayList<PlannedExercise>)workout.getPlannedExercises();
        View trailingSeparator = null;
        for(int l = 0; l < exercises.size(); l++)
        {
            List<Exercise> containedExercises = exercises.get(l).getExercises();
            // Only the first exercise of each planned exercise is shown; it is re-read through
            // getExerciseById, and a null result adds neither a view nor a separator.
            Exercise e = containedExercises.get(0);
            e = databaseHelper.getExerciseById(e.getId());
            if(e == null)
            {
                continue;
            }
            ExerciseView exerciseViewEntry = new ExerciseView(this, context,inflater,e);
            exerciseListLayout.addView(exerciseViewEntry);
            // Reset after every added exercise view, so after the loop it is non-null only when a
            // separator is not followed by any exercise. For example, with three entries where the
            // third is missing from the database, the separator after the second stays trailing
            // and is removed below.
            trailingSeparator = null;

            String[] equipment = exerciseViewEntry.getEquipment();
            for(String item : equipment)
            {
                equipmentSet.add(item);
            }

            if(l < exercises.size() -1 )
            //add a separator after every element with exception of the last one
            {
                View separator = getLayoutInflater().inflate(R.layout.separator_horizontal_white, exerciseListLayout, false);
                separator.setPadding(0, 10, 0, 10);
                exerciseListLayout.addView(separator);
                trailingSeparator = separator;
            }
        }
        if(trailingSeparator != null)
        {
            exerciseListLayout.removeView(trailingSeparator);
        }
        StringBuilder equipmentTextBuilder = new StringBuilder();
        // HashSet iteration order decides the order in which the equipment names appear.
        for(String item : equipmentSet)
        {
            equipmentTextBuilder.append(item+", ");
        }
        try {
            // Removes the final comma and the space after it. For example, "Bar, Mat, "
            // (length 10) becomes delete(8, 10), giving "Bar, Mat". With no equipment the range is
            // negative, the call throws, and the warning is logged.
            equipmentTextBuilder.delete(equipmentTextBuilder.length() -2, equipmentTextBuilder.length());
        }
        catch (IndexOutOfBoundsException e)
        {
            AppLog.warning("WorkoutPreview","No equipment set for workout "+workout.getName() +" with ID "+workout.getId());
        }
        equipmentText.setText(equipmentTextBuilder.toString());

        Button buttonStartWorkout = (Button) findViewById(R.id.workout_preview_start);
        buttonStartWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("workout_id", workout.getId());
                // Result code 89 together with the workout id tells the caller to start this
                // workout.
                setResult(89, i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Result code 88 is set before the default back handling finishes the activity.
        setResult(88);
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
