/*
 * Single no-argument callback signalling that an operation completed.
 */
package app.sync.callbacks;

public interface CompletionListener {
    void onComplete();
}
