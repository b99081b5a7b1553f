/*
 * Progress as current of total, single steps, and a clearing signal.
 */
package app.sync.callbacks;

public interface TaskProgressListener {
    void onProgress(int current, int total);
    void onStep(int step);
    void onProgressCleared();
}
