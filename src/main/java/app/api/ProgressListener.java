/*
 * Callback through which a task reports its maximum and then its current progress.
 */
package app.api;

public interface ProgressListener {
	void setMax(int maxProgress);
	void setProgress(int value);
}
