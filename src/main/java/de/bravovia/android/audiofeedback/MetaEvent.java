/*
 * Queue item that changes the player's feedback window once it reaches the head of the queue and
 * is due. START_PLAY_WINDOW opens a window of duration milliseconds beginning at startTime, and
 * START_WINDOW_UNCONSTRAINED clears it.
 */
package de.bravovia.android.audiofeedback;

import de.bravovia.common.log.AppLog;

public class MetaEvent extends FeedbackClock {

    private static final String TAG = "AudioMetaEvent";

    public enum MetaEventType {
        START_PLAY_WINDOW,
        START_WINDOW_UNCONSTRAINED,
    }

    /**
     * Serves as the scheduling time and, for START_PLAY_WINDOW, also as the window's start.
     */
    private long startTime;
    private long duration;
    private MetaEventType type;

    public MetaEvent(long duration, MetaEventType type, long startTime) {
        this.startTime = startTime;
        this.type = type;
        this.duration = duration;
    }

    @Override
    public long timeMillis() {
        return startTime;
    }

    protected void applyTo(AudioFeedbackPlayer feedbackPlayer) {
        switch (type) {
            case START_WINDOW_UNCONSTRAINED:
                AppLog.debug(TAG, "Cleared Feedback Window (now unconstrained)");
                feedbackPlayer.clearWindow();
                break;

            case START_PLAY_WINDOW:
                long delay = System.currentTimeMillis() - startTime;
                AppLog.debug(TAG, "Started new feedback window (" + duration + " ms) with delay: " + delay + " ms");
                feedbackPlayer.startWindow(startTime, duration);
                break;
        }
    }

    /**
     * Leaves duration at 0, which suits START_WINDOW_UNCONSTRAINED, where duration is not read.
     */
    public MetaEvent(MetaEventType type, long startTime) {
        this.startTime = startTime;
        this.type = type;
    }
}
