/*
 * Contract of the old database helper: it takes a server calculation result for a set, clears logs
 * and user data, fills and checks workouts, counts today's workouts, lists recent loads for an
 * exercise, and brackets work in transactions.
 */
package de.bravovia.android.backend;

import de.bravovia.android.database.ExerciseSpecification;
import de.bravovia.android.database.Set;
import de.bravovia.android.database.Workout;

import java.util.List;

import org.json.JSONObject;

/**
 * Database operations of the old helper (de.bravovia.android.database.DatabaseHelper).
 */
public interface DatabaseProvider {
	void serverCalculationFinished(JSONObject json, Set set);

	void clearLogs();

	void wipeUserData();

	void setWorkoutData(Workout template, Workout currentWorkout);

	void assignCollections(Set set);

	void calculateWorkoutIsMissingData(Workout workout);

	int getNumberOfWorkoutsToday();

	List<Double> getLastLoadsForExercise(ExerciseSpecification specification);

	void beginTransaction();

	void setTransactionSuccessful();

	void endTransaction();
}
