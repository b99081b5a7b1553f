/*
 * Subclasses must implement timeMillis, which returns a long value; no default implementation
 * exists.
 */
package de.bravovia.android.audiofeedback;

public abstract class FeedbackClock {
    public abstract long timeMillis();
}
