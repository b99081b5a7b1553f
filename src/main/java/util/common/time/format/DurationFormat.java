package util.common.time.format;

import java.util.Locale;

/**
 * Splits and formats durations given in milliseconds.
 */
public class DurationFormat {

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The whole minutes of the duration.
     */
    public static int getMinutesPart(long millis) {
        return (int) (millis / 60000);
    }

    /**
     * The seconds past the whole minutes.
     */
    public static int getSecondsPart(long millis) {
        return (int) (millis / 1000 % 60);
    }
}
