package de.bravovia.android.backend;

import android.content.Context;

import de.bravovia.android.database.DatabaseHelper;
import de.bravovia.android.database.Exercise;
import de.bravovia.android.database.PlannedExercise;
import de.bravovia.android.database.Set;

import java.util.ArrayList;
import java.util.List;

/**
 * Workout manager of the older generation: loads and changes the entities of the old
 * DatabaseHelper and tells its callbacks about changed sets.
 */
public class SyncManager {

	private static SyncManager instance;

	private final List<SyncCallback> callbacks = new ArrayList<SyncCallback>();

	private final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();

	/**
	 * The context is not kept; callers that only want the instance pass null.
	 */
	public static synchronized SyncManager getInstance(Context context) {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	public void addCallback(SyncCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(SyncCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Loads the exercise's sets and their repetitions from the database.
	 */
	public void loadExercise(Exercise exercise) {
		for (Set set : exercise.getSets()) {
			databaseHelper.refreshSet(set);
		}
	}

	public void setSetLoad(Set set, Double load) {
		set.setLoad(load);
		databaseHelper.updateSet(set);
		for (SyncCallback callback : new ArrayList<SyncCallback>(callbacks)) {
			callback.onSetUpdated(set);
		}
	}

	/**
	 * Gives every set of the planned exercise's exercises the same load. The planned exercise may
	 * be the shell of a set's exercise, so its exercises are loaded first.
	 */
	public void fillPlannedExerciseLoad(PlannedExercise plannedExercise, Double load) {
		databaseHelper.refreshPlannedExercise(plannedExercise);
		for (Exercise exercise : plannedExercise.getExercises()) {
			for (Set set : exercise.getSets()) {
				setSetLoad(set, load);
			}
		}
	}
}
