/*
 * Models one audio cue: a FeedbackType, a list of integer values and the time it was created,
 * turned on demand into localized sentences (buildSpeechTexts) or a list of recorded voice clips
 * for a chosen voice (buildMessages). The type alone also fixes a priority, an intention and a
 * category through parallel switch statements, so each FeedbackType constant needs a case in each
 * of them. Values must be set before either build method runs, and setVolume must come before
 * buildMessages because the volume is applied to every clip as it is built. getDuration measures
 * the built clips once and caches the total, and the optional start and end callbacks are posted
 * to the main thread.
 */
package de.bravovia.android.audiofeedback;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import de.bravovia.common.enums.AudioFeedbackVoiceType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.SensorPosition;
import de.bravovia.database.exercise.ExerciseSpecificationHelper;
import de.bravovia.android.app.IntegerIds;
import de.bravovia.android.app.StringIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AudioFeedback extends FeedbackClock {

    /**
     * Bound to the main looper, so start and end callbacks run on the UI thread whichever thread
     * calls runStartCallback or runEndCallback, and they run later, not inside that call.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private FeedbackType type;
    /**
     * Index 0 holds the main value read by getValue; the two combined exercise types expect
     * exactly two entries, the exercise id at index 0 and the sensor position id at index 1.
     */
    private ArrayList<Integer> values;
    private long timestamp; // when this feedback was initialized
    /**
     * Starts at 0.0f until setVolume is called, and is always kept within 0.0 to 1.0 by that
     * setter; buildMessages hands it to every clip it creates.
     */
    private float volume;

    private static final String TAG = AudioFeedback.class.getSimpleName();
    /**
     * Shared by all instances and created lazily; getDuration falls back to it when the caller
     * passes no retriever.
     */
    private static MediaMetadataRetriever retriever;

    /**
     * Creates the retriever on the first call and returns that same instance on every later call.
     */
    private static MediaMetadataRetriever getRetriever() {
        if (retriever == null) {
            return (retriever = new MediaMetadataRetriever());
        } else {
            return retriever;
        }
    }

    /**
     * Optional; null means runStartCallback does nothing.
     */
    private Runnable startCallback;

    public void setStartCallback(Runnable callback) {
        startCallback = callback;
    }

    /**
     * Optional; null means runEndCallback does nothing.
     */
    private Runnable endCallback;

    public void setEndCallback(Runnable callback) {
        endCallback = callback;
    }

    /**
     * Values start empty, so getValue returns 0 until setValue or setValues is called.
     */
    public AudioFeedback(FeedbackType type, long timestamp) {
        this.timestamp = timestamp;
        this.type = type;
        values = new ArrayList<Integer>();
    }

    /**
     * Stamps the cue with the current wall-clock time in milliseconds.
     */
    public AudioFeedback(FeedbackType type) {
        this(type, System.currentTimeMillis());
    }

    public AudioFeedback(int value, FeedbackType type) {
        this(type);
        setValue(value);
    }



    /**
     * Reports the creation timestamp, not the time the cue is played.
     */
    @Override
    public long timeMillis() {
        return timestamp;
    }

    /**
     * Returns zero or more localized strings for the type, looking up exercises and sensor
     * positions in the database by the stored ids; a record that is not found adds no sentence, so
     * the list can be empty.
     */
    List<CharSequence> buildSpeechTexts(Context context) {
        List<CharSequence> texts = new LinkedList<CharSequence>();
        final Resources r = context.getResources();

        switch (type) {
            // Adds no text, although buildMessages plays the WRONG_EXECUTION clip for this type.
            case AXIS_ERROR: break;
            case MOVEMENT_LOW: {
                texts.add(context.getString(StringIds.audiofeedback_wrong_execution));
                break;
            }
            case MOVEMENT_HIGH: {
                texts.add(context.getString(StringIds.audiofeedback_wrong_execution));
                break;
            }
            case ROM_LOW: {
                texts.add(context.getString(StringIds.audiofeedback_rom_too_low));
                break;
            }
            case ROM_HIGH: {
                texts.add(context.getString(StringIds.audiofeedback_rom_too_high));
                break;
            }
            case REPS_LEFT: {
                texts.add(context.getString(StringIds.audiofeedback_reps_left, getValue()));
                break;
            }
            case REP: {
                texts.add(String.valueOf(getValue()));
                break;
            }
            case PART_REP: {
                texts.add(context.getString(StringIds.audiofeedback_partial_rep));
                break;
            }
            case SPEED_LOW: {
                texts.add(context.getString(StringIds.audiofeedback_speed_low1));
                break;
            }
            case SPEED_HIGH: {
                texts.add(context.getString(StringIds.audiofeedback_speed_high1));
                break;
            }
            case PERFECT: {
                texts.add(context.getString(StringIds.audiofeedback_perfect));
                break;
            }
            // Splits the value in seconds into minutes and remaining seconds and appends quantity
            // strings chosen by count. Example: 125 gives minutes 2 and seconds 5, so the prefix,
            // the plural minutes phrase, the "and" string and the seconds phrase; 60 gives minutes
            // 1 and seconds 0, so no "and" and no seconds part; 0 leaves only the prefix.
            case REST_TIME: {
                final int value = getValue();
                final int minutes = value / 60;
                final int seconds = value % 60;

                String msg = context.getString(StringIds.audiofeedback_resttime);
                if (minutes > 0) {
                    msg += r.getQuantityString(IntegerIds.audiofeedback_minutes, minutes, minutes);
                }

                if (seconds > 0) {
                    if (minutes > 0) {
                        msg += context.getString(StringIds.audiofeedback_and);
                    }
                    msg += r.getQuantityString(IntegerIds.audiofeedback_seconds, seconds, seconds);
                }

                texts.add(msg);
                break;
            }
            case LETS_GO: {
                texts.add(context.getString(StringIds.audiofeedback_lets_go));
                break;
            }
            case NEXT_EX_IN: {
                texts.add(context.getString(StringIds.audiofeedback_start_next_exercise_in));
                break;
            }
            case NEXT_SET_IN: {
                texts.add(context.getString(StringIds.audiofeedback_start_next_set_in));
                break;
            }
            case SECONDS: {
                texts.add(String.valueOf(getValue()));
                break;
            }
            case STARTING_POS: {
                texts.add(context.getString(StringIds.audiofeedback_starting_position));
                break;
            }
            case STARTING_POS_HOLD_STIL: {
                texts.add(context.getString(StringIds.audiofeedback_starting_pos_hold_stil));
                break;
            }
            case HOLD_STIL: {
                texts.add(context.getString(StringIds.audiofeedback_hold_stil));
                break;
            }
            case GO: {
                texts.add(context.getString(StringIds.audiofeedback_go));
                break;
            }
            case WORKOUT_FINISHED: {
                texts.add(context.getString(StringIds.audiofeedback_workout_finished));
                break;
            }
            case PUT_SENSOR: {
                // The value is a sensor position id; an id of 0 or an unknown id finds nothing and
                // the list stays empty.
                final SensorPosition pos = DatabaseHelper.getInstance().getSensorPositionDao().findById(getValue());
                if (pos != null)
                {
                    texts.add(context.getString(StringIds.audiofeedback_next_exercise_sensor_position, pos.getName()));
                }
                break;
            }
            case WORKOUT_IN: {
                texts.add(context.getString(StringIds.audiofeedback_start_workout_in));
                break;
            }
            case WORKOUT_PAUSED: {
                texts.add(context.getString(StringIds.audiofeedback_workout_paused));
                break;
            }
            case SET_FINISHED: {
                texts.add(context.getString(StringIds.audiofeedback_set_finished));
                break;
            }
            case REST_TIME_OVER: {
                texts.add(context.getString(StringIds.audiofeedback_rest_time_over));
                break;
            }
            case NEXT_EXERCISE_NAME: {
                // The value is an exercise id; its short name, not its full name, is spoken.
                final ExerciseSpecification ex = DatabaseHelper.getInstance().getExerciseSpecificationDao().findById(getValue());
                if (ex != null)
                {
                    texts.add(context.getString(StringIds.audiofeedback_next_exercise_is, ExerciseSpecificationHelper.getShortName(ex)));
                }
                break;
            }
            case NEXT_EXERCISE_NAME_AND_PUT_SENSOR: {
                // Both records must be found for the single combined sentence to be added; if
                // either lookup fails nothing is spoken and nothing is logged.
                if (values.size() == 2)
                {
                    final ExerciseSpecification ex = DatabaseHelper.getInstance().getExerciseSpecificationDao().findById(values.get(0));
                    final SensorPosition pos = DatabaseHelper.getInstance().getSensorPositionDao().findById(values.get(1));
                    if (ex != null && pos != null)
                    {
                        texts.add(context.getString(StringIds.audiofeedback_next_exercise_and_sensor_position, ExerciseSpecificationHelper.getShortName(ex), pos.getName()));
                    }
                }
                else
                {
                    AppLog.error(TAG, "Wrong number of arguments for AudioFeedback '" + type + "' (" + values.size() + ")");
                }
                break;
            }
            case CURRENT_EXERCISE_AND_EQUIPMENT_AND_SENSORPOS: {
                // Unlike the case above, each record found adds its own sentence, so this yields
                // zero, one or two texts, and the full exercise name is used here.
                if (values.size() == 2)
                {
                    final ExerciseSpecification ex = DatabaseHelper.getInstance().getExerciseSpecificationDao().findById(values.get(0));
                    final SensorPosition pos = DatabaseHelper.getInstance().getSensorPositionDao().findById(values.get(1));
                    if (ex != null)
                    {
                        texts.add(context.getString(StringIds.audiofeedback_current_exercise_is, ex.getName()));
                    }

                    if (pos != null)
                    {
                        texts.add(context.getString(StringIds.audiofeedback_current_sensorpos, pos.getName()));
                    }
                }
                else
                {
                    AppLog.error(TAG, "Wrong number of arguments for AudioFeedback '" + type + "' (" + values.size() + ")");
                }
                break;
            }
        }
        return texts;
    }

    /**
     * Builds the correct voice-family resources. These can be played using MediaPlayer
     * 
     * @param category id of the voice to use
     * @return List of AudioFeedbackFile to be played
     */
    List<AudioFeedbackFile> buildMessages(long category) {
        // Maps the type to a sequence of clip identifiers in the given voice category; numeric
        // clips carry the value so the matching number or position recording is chosen.
        List<AudioFeedbackFile> msgs = new LinkedList<AudioFeedbackFile>();

        switch (type) {
            case AXIS_ERROR: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.WRONG_EXECUTION, category));
                break;
            }
            case MOVEMENT_LOW: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.WRONG_EXECUTION, category));
                break;
            }
            case MOVEMENT_HIGH: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.WRONG_EXECUTION, category));
                break;
            }
            case ROM_LOW: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.TOO_LOW, category));
                break;
            }
            case ROM_HIGH: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.TOO_HIGH, category));
                break;
            }
            case REPS_LEFT: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.REPETITIONS_LEFT, category, getValue()));
                break;
            }
            case REP: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.REPETITION_COUNT, category, getValue()));
                break;
            }
            case PART_REP: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.PARTIAL_REP, category));
                break;
            }
            case SPEED_LOW: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.TOO_SLOW, category));
                break;
            }
            case SPEED_HIGH: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.TOO_FAST, category));
                break;
            }
            case PERFECT: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.PERFECT, category));
                break;
            }
            case REST_TIME: {
                // Clip order for 125 seconds: REST_TIME, NUMBER 2, MINUTES, AND, NUMBER 5,
                // SECONDS; for 60 seconds: REST_TIME, NUMBER 1, MINUTE; for 0 seconds only
                // REST_TIME.
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.REST_TIME, category));

                final int value = getValue();
                final int minutes = value / 60;
                final int seconds = value % 60;
                if (minutes > 0) {
                    msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.NUMBER, category, minutes));
                    // Only the minutes pick singular or plural; the seconds part uses the SECONDS
                    // clip for any count, including one.
                    if (minutes == 1) {
                        msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.MINUTE, category));
                    } else {
                        msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.MINUTES, category));
                    }
                }

                if (seconds > 0) {
                    if (minutes > 0) {
                        msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.AND, category));
                    }
                    msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.NUMBER, category, seconds));
                    msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.SECONDS, category));
                }
                break;
            }
            case LETS_GO: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.LETS_GO, category));
                break;
            }
            case NEXT_EX_IN: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.START_NEXT_EXERCISE_IN, category));
                break;
            }
            case NEXT_SET_IN: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.START_NEXT_SET_IN, category));
                break;
            }
            case SECONDS: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.NUMBER, category, getValue()));
                break;
            }
            case STARTING_POS: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.GO_INTO_STARTING_POS, category));
                break;
            }
            case STARTING_POS_HOLD_STIL: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.GO_INTO_STARTING_POS_HOLD_STILL, category));
                break;
            }
            case HOLD_STIL: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.HOLD_STILL, category));
                break;
            }
            case GO: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.GO, category));
                break;
            }
            case WORKOUT_FINISHED: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.KUDOS, category));
                break;
            }
            case PUT_SENSOR: {
                // A value of 0, which is what getValue returns when no value was set, produces no
                // clips at all for this type.
                if (getValue() > 0)
                {
                    msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.FOR_THE_NEXT_EXERCISE, category));
                    msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.PUT_SENSOR_POSITION, category, getValue()));
                }
                break;
            }
            case WORKOUT_IN: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.START_WORKOUT_IN, category));
                break;
            }
            case WORKOUT_PAUSED: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.WORKOUT_PAUSED, category));
                break;
            }
            case SET_FINISHED: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.SET_FINISHED, category));
                break;
            }
            case REST_TIME_OVER: {
                msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.REST_TIME_FINISHED, category));
                break;
            }
            // Produces no clips, so this type is silent on the clip path and its computed duration
            // is 0 unless the metadata manager supplies one.
            case NEXT_EXERCISE_NAME: {
                break;
            }

            // Both combined types play the same two clips and use only the sensor position id at
            // index 1; the exercise id at index 0 is not used here.
            case NEXT_EXERCISE_NAME_AND_PUT_SENSOR:
            case CURRENT_EXERCISE_AND_EQUIPMENT_AND_SENSORPOS: {
                if (values.size() == 2) {
                    try {
                        msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.FOR_THE_NEXT_EXERCISE, category));
                        msgs.add(new AudioFeedbackFile(AudioFeedbackFileEnum.PUT_SENSOR_POSITION, category, values.get(1)));
                    } catch (Exception e)
                    {
                        AppLog.error(TAG, "There was an error trying to tell the user to put the sensor on position " + values.get(1));
                    }
                }

                break;
            }
            // Every current FeedbackType constant has a case above, so this runs only for a
            // constant added later without one, and then the list stays empty.
            default:
                AppLog.error(TAG, "Unknown Feedback: " + type);
        }

        // Applies the current volume to each clip, so a later setVolume call does not change clips
        // already built.
        for(AudioFeedbackFile file : msgs)
        {
            file.setRandomPosition(volume);
        }
        return msgs;
    }

    /**
     * Posts rather than runs the callback, so it executes on the main thread after the caller
     * returns.
     */
    void runStartCallback()
    {
        if (startCallback != null)
        {
            handler.post(startCallback);
        }
    }

    void runEndCallback()
    {
        if (endCallback != null)
        {
            handler.post(endCallback);
        }
    }

    /**
     * Returns the first value, or 0 when no values were set.
     */
    public int getValue() {
        return values.size() > 0 ? values.get(0) : 0;
    }

    /**
     * Replaces any existing values, so a combined type loses its second id after this call.
     */
    public void setValue(int value) {
        values.clear();
        values.add(value);
    }

    /**
     * Replaces all values with the arguments in the given order; the combined exercise types rely
     * on that order.
     */
    public void setValues(Integer... values) {
        this.values.clear();
        Collections.addAll(this.values, values);
    }

    /**
     * Zero means not yet computed; a total that really is 0 is therefore recomputed on every call.
     */
    private long durationCache = 0;

    /**
     * Resolves the total playback length in milliseconds: first the cache, then the metadata
     * manager, then measuring each clip from buildMessages and summing the results.
     */
    public long getDuration(Context ctx, AudioFeedbackVoiceType voice, MediaMetadataRetriever retriever)
    {
        if (durationCache != 0)
        {
            return durationCache;
        }

        // The manager's answer is cast to long and kept only if it is non-zero; otherwise the
        // clips are measured.
        durationCache = (long) AudioFeedbackMetadataManager.getInstance().queryDuration(this, voice);
        if (durationCache != 0)
        {
            return durationCache;
        }
        else
        {
            // A caller may pass its own retriever; without one the shared static instance is used.
            if (retriever == null)
            {
                retriever = getRetriever();
            }
            long duration = 0L;
            // The voice id serves as the clip category, so the durations measured are those of
            // that voice's recordings.
            final List<AudioFeedbackFile> messages = buildMessages(voice.getId());
            for(final AudioFeedbackFile aff : messages)
            {
                final Uri uri = aff.toUri(ctx);
                if (uri != null)
                {
                    // The same retriever is pointed at each clip in turn, so clips are read one at
                    // a time in list order.
                    retriever.setDataSource(ctx, uri);
                    final String timeS = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (timeS != null)
                    {
                        duration += Long.parseLong(timeS);
                    }
                    else
                    {
                        AppLog.warning(TAG, "Could not get Duration via MediaMetadataRetriever for file: " + aff);

                        // Fallback when the metadata has no duration: MediaPlayer.create returns
                        // null on failure, which maps to -1 and adds nothing; a created player is
                        // released right after its duration is read.
                        final MediaPlayer mp = MediaPlayer.create(ctx, uri);
                        final int x = mp != null ? mp.getDuration() : -1;
                        if (mp != null)
                        {
                            mp.release();
                        }
                        if (x != -1)
                        {
                            duration += x;
                        }
                        else
                        {
                            AppLog.error(TAG, "Could not get Duration via MediaPlayer for file: " + aff);
                        }
                    }
                }
                else
                {
                    // A clip with no URI adds nothing, so the total is shorter than the real
                    // playback.
                    AppLog.error(TAG, type + ": Resource 0 in playlist found! Duration will be wrong");
                }
            }
            AppLog.debug(TAG, "Calculated Duration for " + describe() + ": " + duration);

            // cache it
            durationCache = duration;
            return duration;
        }
    }

    /**
     * Clamps into 0.0 to 1.0, for example 1.5 becomes 1.0 and -0.2 becomes 0.0, and returns this
     * instance so the call can be chained after construction.
     */
    public AudioFeedback setVolume(float volume) {
        if (volume > 1.0f)
        {
            volume = 1.0f;
        }

        if (volume < 0.0f)
        {
            volume = 0.0f;
        }

        this.volume = volume;
        return this;
    }

    /**
     * Fixed priority per type: Integer.MAX_VALUE for counting and command cues, 10 for axis and
     * movement errors, 9 for partial reps, 8 for range of motion, 7 for speed, 2 for PERFECT, 1
     * for REP and 0 for PUT_SENSOR.
     */
    int getPriority() {
        int priority = 0;
        switch (type) {
            case AXIS_ERROR: return 10;
            case MOVEMENT_LOW: return 10;
            case MOVEMENT_HIGH: return 10;
            case ROM_LOW: return 8;
            case ROM_HIGH: return 8;
            case REPS_LEFT: return Integer.MAX_VALUE;
            case REP: return 1;
            case PART_REP: return 9;
            case SPEED_LOW: return 7;
            case SPEED_HIGH: return 7;
            case PERFECT: return 2;
            case REST_TIME: return Integer.MAX_VALUE;
            case LETS_GO: return Integer.MAX_VALUE;
            case NEXT_EX_IN: return Integer.MAX_VALUE;
            case NEXT_SET_IN: return Integer.MAX_VALUE;
            case SECONDS: return Integer.MAX_VALUE;
            case STARTING_POS: return Integer.MAX_VALUE;
            case STARTING_POS_HOLD_STIL: return Integer.MAX_VALUE;
            case HOLD_STIL: return Integer.MAX_VALUE;
            case GO: return Integer.MAX_VALUE;
            case WORKOUT_FINISHED: return Integer.MAX_VALUE;
            case PUT_SENSOR: return 0;
            case WORKOUT_IN: return Integer.MAX_VALUE;
            case WORKOUT_PAUSED: return Integer.MAX_VALUE;
            case SET_FINISHED: return Integer.MAX_VALUE;
            case REST_TIME_OVER: return Integer.MAX_VALUE;
            case NEXT_EXERCISE_NAME: return Integer.MAX_VALUE;
            case NEXT_EXERCISE_NAME_AND_PUT_SENSOR: return Integer.MAX_VALUE;
            case CURRENT_EXERCISE_AND_EQUIPMENT_AND_SENSORPOS: return Integer.MAX_VALUE;
        }
        // Reached only for a type without a case above; it logs and returns 0, the same priority
        // as PUT_SENSOR.
        AppLog.error(TAG, "Unknown Feedback: " + type);
        return priority;
    }

    /**
     * PERFECT is the only positive type; form, range, speed and partial-rep cues are negative and
     * the rest are neutral.
     */
    FeedbackIntention getIntention()
    {
        switch(type)
        {
            case AXIS_ERROR: return FeedbackIntention.NEGATIVE;
            case MOVEMENT_LOW: return FeedbackIntention.NEGATIVE;
            case MOVEMENT_HIGH: return FeedbackIntention.NEGATIVE;
            case ROM_LOW: return FeedbackIntention.NEGATIVE;
            case ROM_HIGH: return FeedbackIntention.NEGATIVE;
            case REPS_LEFT: return FeedbackIntention.NEUTRAL;
            case REP: return FeedbackIntention.NEUTRAL;
            case PART_REP: return FeedbackIntention.NEGATIVE;
            case SPEED_LOW: return FeedbackIntention.NEGATIVE;
            case SPEED_HIGH: return FeedbackIntention.NEGATIVE;
            case PERFECT: return FeedbackIntention.POSITIVE;
            case REST_TIME: return FeedbackIntention.NEUTRAL;
            case LETS_GO: return FeedbackIntention.NEUTRAL;
            case NEXT_EX_IN: return FeedbackIntention.NEUTRAL;
            case NEXT_SET_IN: return FeedbackIntention.NEUTRAL;
            case SECONDS: return FeedbackIntention.NEUTRAL;
            case STARTING_POS: return FeedbackIntention.NEUTRAL;
            case STARTING_POS_HOLD_STIL: return FeedbackIntention.NEUTRAL;
            case HOLD_STIL: return FeedbackIntention.NEUTRAL;
            case GO: return FeedbackIntention.NEUTRAL;
            case WORKOUT_FINISHED: return FeedbackIntention.NEUTRAL;
            case PUT_SENSOR: return FeedbackIntention.NEUTRAL;
            case WORKOUT_IN: return FeedbackIntention.NEUTRAL;
            case WORKOUT_PAUSED: return FeedbackIntention.NEUTRAL;
            case SET_FINISHED: return FeedbackIntention.NEUTRAL;
            case REST_TIME_OVER: return FeedbackIntention.NEUTRAL;
            case NEXT_EXERCISE_NAME: return FeedbackIntention.NEUTRAL;
            case NEXT_EXERCISE_NAME_AND_PUT_SENSOR: return FeedbackIntention.NEUTRAL;
            case CURRENT_EXERCISE_AND_EQUIPMENT_AND_SENSORPOS: return FeedbackIntention.NEUTRAL;
        }

        // A type without a case is logged and treated as neutral.
        AppLog.error(TAG, "Unknown Feedback: " + type);
        return FeedbackIntention.NEUTRAL;
    }

    /**
     * Groups types into rep counting (REPS_LEFT, REP), coaching on execution, and commands for the
     * workout flow.
     */
    FeedbackCategory getCategory()
    {
        switch(type)
        {
            case AXIS_ERROR: return FeedbackCategory.COACH;
            case MOVEMENT_LOW: return FeedbackCategory.COACH;
            case MOVEMENT_HIGH: return FeedbackCategory.COACH;
            case ROM_LOW: return FeedbackCategory.COACH;
            case ROM_HIGH: return FeedbackCategory.COACH;
            case REPS_LEFT: return FeedbackCategory.REPS;
            case REP: return FeedbackCategory.REPS;
            case PART_REP: return FeedbackCategory.COACH;
            case SPEED_LOW: return FeedbackCategory.COACH;
            case SPEED_HIGH: return FeedbackCategory.COACH;
            case PERFECT: return FeedbackCategory.COACH;
            case REST_TIME: return FeedbackCategory.COMMANDS;
            case LETS_GO: return FeedbackCategory.COMMANDS;
            case NEXT_EX_IN: return FeedbackCategory.COMMANDS;
            case NEXT_SET_IN: return FeedbackCategory.COMMANDS;
            case SECONDS: return FeedbackCategory.COMMANDS;
            case STARTING_POS: return FeedbackCategory.COMMANDS;
            case STARTING_POS_HOLD_STIL: return FeedbackCategory.COMMANDS;
            case HOLD_STIL: return FeedbackCategory.COMMANDS;
            case GO: return FeedbackCategory.COMMANDS;
            case WORKOUT_FINISHED: return FeedbackCategory.COMMANDS;
            case PUT_SENSOR: return FeedbackCategory.COMMANDS;
            case WORKOUT_IN: return FeedbackCategory.COMMANDS;
            case WORKOUT_PAUSED: return FeedbackCategory.COMMANDS;
            case SET_FINISHED: return FeedbackCategory.COMMANDS;
            case REST_TIME_OVER: return FeedbackCategory.COMMANDS;
            case NEXT_EXERCISE_NAME: return FeedbackCategory.COMMANDS;
            case NEXT_EXERCISE_NAME_AND_PUT_SENSOR: return FeedbackCategory.COMMANDS;
            case CURRENT_EXERCISE_AND_EQUIPMENT_AND_SENSORPOS: return FeedbackCategory.COMMANDS;
        }

        // NONE is returned only here, for a type missing from the switch.
        AppLog.error(TAG, "Unknown AudioFeedback, can not determine Category!");
        return FeedbackCategory.NONE;
    }

    public String describe() {
        // The list's own string form is appended, so REP with value 3 gives "REP[3]", two ids give
        // something like "CURRENT_EXERCISE_AND_EQUIPMENT_AND_SENSORPOS[12, 4]", and no values
        // gives just "REP".
        String values = this.values.size() > 0 ? this.values + "" : "";
        return type.name() + values;
    }

    @Override
    public String toString() {
        // Adds the creation time, formatted by the Android DateFormat helper, to the description
        // for log output.
        return describe() + " " + DateFormat.format("HH:mm:ss.SSS", timestamp);
    }

    public FeedbackType getType() {
        return type;
    }

    /**
     * How this audiofeedback will be perceived to the user.
     */
    public enum FeedbackIntention
    {
        POSITIVE,
        NEGATIVE,
        NEUTRAL
    }

    /**
     * Adding a constant requires a case in buildSpeechTexts, buildMessages, getPriority,
     * getIntention and getCategory; without them it speaks no text, builds no clips, gets priority
     * 0, intention NEUTRAL and category NONE.
     */
    public enum FeedbackType {
        AXIS_ERROR, MOVEMENT_LOW, MOVEMENT_HIGH, ROM_LOW, ROM_HIGH, REPS_LEFT, REP, PART_REP, SPEED_LOW, SPEED_HIGH, PERFECT,
        REST_TIME, LETS_GO, NEXT_EX_IN, NEXT_SET_IN, SECONDS, STARTING_POS, STARTING_POS_HOLD_STIL, HOLD_STIL, GO,
        WORKOUT_FINISHED, PUT_SENSOR, WORKOUT_IN, WORKOUT_PAUSED, SET_FINISHED, REST_TIME_OVER,
        NEXT_EXERCISE_NAME, NEXT_EXERCISE_NAME_AND_PUT_SENSOR, CURRENT_EXERCISE_AND_EQUIPMENT_AND_SENSORPOS
    }

    /**
     * Categories into which audiofeedback can be classified.
     */
    public enum FeedbackCategory
    {
        /**
         * What counts the reps?
         */
        REPS,

        /**
         * What is about the coaching?
         */
        COACH,

        /**
         * What tells the user what to do or when to do something?
         */
        COMMANDS,

        /**
         * Marks a cue whose type has no category mapping.
         */
        NONE
    }
}
