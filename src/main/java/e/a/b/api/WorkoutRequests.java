/*
 * Serialises one workout and every object beneath it into a single request whose params hold the
 * workout plus four flat arrays instead of a nested tree. The per-type ValueMappers come from the
 * DAO caches of DatabaseHelper. A depth-first walk over planned exercises, exercises, sets and
 * repetitions appends each object's params to the matching array.
 */
package e.a.b.api;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;

import app.api.request.ApiRequest;
import app.net.codec.JsonArray;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.ValueMapper;

/**
 * Simple helper class for workout related requests
 */
public class WorkoutRequests extends ApiRequest {

    public static JsonObject buildWorkoutRequest(Workout workout) throws JsonException {
        // Creates the request with an empty method name, unlike the account builders.
        JsonObject request = newRequest("");
        final DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        ValueMapper<Workout> workoutMapper = dbHelper.getWorkoutDao().getCache();
        ValueMapper<PlannedExercise> plannedExerciseMapper = dbHelper.getPlannedExerciseDao().getCache();
        ValueMapper<Exercise> exerciseMapper = dbHelper.getExerciseDao().getCache();
        ValueMapper<Set> setMapper = dbHelper.getSetDao().getCache();
        ValueMapper<Repetition> repetitionMapper = dbHelper.getRepetitionDao().getCache();

        JsonObject params = new JsonObject();

        // Every mapper call in this method passes false as the second argument.
        JsonObject workoutParams = workoutMapper.toParams(workout, false);

        JsonArray plannedExercises = new JsonArray();
        JsonArray exercises = new JsonArray();
        JsonArray sets = new JsonArray();
        JsonArray repetitions = new JsonArray();

        // The arrays fill in traversal order with no nesting. For example, two planned exercises,
        // each holding one exercise of three sets of ten repetitions, yield arrays of 2, 2, 6 and
        // 60 entries.
        for(PlannedExercise plannedExercise : workout.getPlannedExercises()){
            plannedExercises.add(plannedExerciseMapper.toParams(plannedExercise,false));

            for(Exercise exercise : plannedExercise.getExercises()){
                exercises.add(exerciseMapper.toParams(exercise, false));

                for(Set set : exercise.getSets()){
                    sets.add(setMapper.toParams(set, false));

                    for(Repetition repetition : set.getRepetitions()){
                        repetitions.add(repetitionMapper.toParams(repetition, false));
                    }
                }
            }
        }

        params.put("workout", workoutParams);
        params.put("plannedExercises", plannedExercises);
        params.put("exercises", exercises);
        params.put("sets", sets);
        params.put("repetitions", repetitions);

        request.put("params", params);
        return request;
    }

}
