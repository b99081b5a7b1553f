/*
 * Both hooks are empty and the constructor keeps nothing, so compute() and reset() only change the
 * inherited flags.
 */
package de.bravovia.database.metrics;

import de.bravovia.database.PlannedExercise;

public class PlannedExerciseMetrics extends CachedMetrics {

	public PlannedExerciseMetrics(PlannedExercise plannedExercise) {

	}
	
	@Override
	protected void computeValues() {
		
	}
	
	@Override
	protected void resetValues() {
		
	}
}
