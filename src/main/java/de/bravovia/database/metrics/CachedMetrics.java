/*
 * Base for metrics filled on demand: subclasses supply computeValues and resetValues, while the
 * synchronized compute and reset keep the ready flags in step.
 */
package de.bravovia.database.metrics;

public abstract class CachedMetrics<T> {

	private boolean calculated, calculating;

	boolean estimated;

	protected abstract void computeValues();

	protected abstract void resetValues();

	public synchronized void compute() {
		calculating = true;
		computeValues();
		calculated = true;
		calculating = false;
	}

	public synchronized void reset() {
		estimated = true;
		calculated = calculating = false;
		resetValues();
	}

	public synchronized boolean isCalculated() {
		// Also true mid-computation, which only reentrant calls from the computing thread can
		// observe.
		return calculated || calculating;
	}

	public final boolean isEstimated() {	//Some values are estimated, e.g. because of missing values
		return estimated;
	}
	
}
