/*
 * Stores a calorie override on a set, persists the set and notifies the builder's listeners.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Set;

class SetCaloriesTask implements Runnable {

    final WorkoutBuilder builder;
    final Set set;
    final Double calories;

    SetCaloriesTask(final WorkoutBuilder builder, final Set set, final Double calories) {
        this.builder = builder;
        this.set = set;
        this.calories = calories;
    }

    @Override
    public void run() {
        // calories is a boxed Double and is passed through as given, including null.
        set.setOverrideCalories(calories);
        builder.setDao.update(set);
        builder.notifySetUpdated(set);
    }

}
