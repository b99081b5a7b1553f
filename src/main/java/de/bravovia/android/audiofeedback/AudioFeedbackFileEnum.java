/*
 * Lists the audio feedback clip types and maps each to a relative path under a group folder, plus
 * an optional fallback type. Types named by hasParameter have a path ending in a slash.
 * AudioFeedbackFile appends a variant number to that path. All other types name a single clip or a
 * folder of alternatives directly.
 */
package de.bravovia.android.audiofeedback;

public enum AudioFeedbackFileEnum {

    KUDOS, FOR_THE_NEXT_EXERCISE, GO, GO_INTO_STARTING_POS, GO_INTO_STARTING_POS_HOLD_STILL,

    HOLD_STILL, LETS_GO, REST_TIME, REST_TIME_FINISHED, SET_FINISHED, START_NEXT_EXERCISE_IN,
    START_NEXT_SET_IN, START_WORKOUT_IN, WORKOUT_PAUSED, TOO_FAST, TOO_SLOW,

    GREAT, PARTIAL_REP, PERFECT, TOO_HIGH, TOO_LOW, WRONG_EXECUTION,

    AND, NUMBER, PUT_SENSOR_POSITION,

    REPETITION_COUNT,

    REPETITIONS_LEFT,

    LEFT, MINUTE, MINUTES, SECONDS









    ;

    /**
     * Types whose path is a folder that is completed by a numeric parameter.
     */
    public boolean hasParameter() {
        // These four are exactly the types whose getPath ends in a slash, and AudioFeedbackFile's
        // constructors require a variant for them and reject one for all others.
        return this == REPETITION_COUNT || this == REPETITIONS_LEFT
                || this == PUT_SENSOR_POSITION || this == NUMBER;
    }

    public String getPath() {
        // Every constant has a case here. Paths are relative to a group folder, and a .mp3 suffix
        // may be added when the files are looked up.
        switch (this) {
            case REPETITION_COUNT:
                return "reps/";
            case REPETITIONS_LEFT:
                return "reps_left/";
            case PUT_SENSOR_POSITION:
                return "put_sensor_position/";
            case KUDOS:
                return "commands/kudos";
            case FOR_THE_NEXT_EXERCISE:
                return "commands/for_the_next_exercise";
            case GO:
                return "commands/go";
            case GO_INTO_STARTING_POS:
                return "commands/go_into_starting_position";
            case GO_INTO_STARTING_POS_HOLD_STILL:
                return "commands/go_into_starting_position_hold_stil";

            case HOLD_STILL:
                return "commands/hold_stil";
            case LETS_GO:
                return "commands/lets_go";

            case REST_TIME:
                return "commands/rest_time";
            case REST_TIME_FINISHED:
                return "commands/rest_time_finished";
            case SET_FINISHED:
                return "commands/set_finished";
            case START_NEXT_EXERCISE_IN:
                return "commands/start_your_next_exercise_in";
            case START_NEXT_SET_IN:
                return "commands/start_your_next_set_in";
            case START_WORKOUT_IN:
                return "commands/start_your_workout_in";
            case WORKOUT_PAUSED:
                return "commands/workout_paused";
            case TOO_FAST:
                return "feedback/too_fast";
            case TOO_SLOW:
                return "feedback/too_slow";
            case GREAT:
                return "feedback/great";
            case PARTIAL_REP:
                return "feedback/partial_rep";
            case PERFECT:
                return "feedback/perfect";
            case TOO_HIGH:
                return "feedback/too_high";
            case TOO_LOW:
                return "feedback/too_low";
            case WRONG_EXECUTION:
                return "feedback/wrong_execution";
            case AND:
                return "misc/and";

            case NUMBER:
                return "number/";
            case LEFT:
                return "time/left";
            case MINUTE:
                return "time/minute";
            case MINUTES:
                return "time/minutes";
            case SECONDS:
                return "time/seconds";

        }
        // Reached only by a constant added without a matching case.
        throw new RuntimeException("Unknown path for " + this);
    }

    public AudioFeedbackFileEnum getFallback() {
        // Both types take a variant, so a repetition count with no clip of its own falls back to
        // the number clip for the same value, e.g. "reps/7" to "number/7".
        if (this == REPETITION_COUNT) {
            return NUMBER;
        }
        // No other type has a fallback, so its lookup ends after one attempt.
        return null;

    }
}
