/*
 * Declares every preference key with its stored name and default value: tutorial completion flags,
 * sensor and audio settings, auto-stop rules, the Google Fit link and the user's speed.
 * PrefManager registers each key in its constructor and refuses to load or save a key that is not
 * registered, so a new key must also be added there. Values are stored per user under the name
 * string and read back through the key's parse. When no row exists, the default given here is
 * returned, so changing a name string drops the saved value back to its default.
 */
package de.bravovia.android.prefs;

import de.bravovia.common.enums.AudioFeedbackVoiceType;
import de.bravovia.common.enums.AutoStopSetting;
import de.bravovia.common.enums.RepetitionFeedbackMode;
import de.bravovia.database.enums.UserSpeed;
import app.preference.type.BooleanPreference;
import app.preference.type.EnumPreference;
import app.preference.type.FloatPreference;

public class PrefKeys {

    /* Tutorial: only bool keys */
    /**
     * The routine tutorial was completed
     */
    public static final BooleanPreference tutorialRoutineCompleted = new BooleanPreference("TUTORIAL_routine_completed", false);
    /**
     * Every tutorial key starts with TUTORIAL, so the prefix delete in resetTutorials
     * covers all of them.
     */
    public static final BooleanPreference tutorialRoutineMainButtonHintCompleted = new BooleanPreference("TUTORIAL_routine_main_button_hint_completed", false);
    public static final BooleanPreference tutorialRoutineSetDataOverlayCardio1Completed = new BooleanPreference("TUTORIAL_routine_set_data_overlay_cardio_1_completed", false);
    public static final BooleanPreference tutorialRoutineSetDataOverlay2Completed = new BooleanPreference("TUTORIAL_routine_set_data_overlay2_completed", false);
    public static final BooleanPreference tutorialRoutineSetDataOverlay3Completed = new BooleanPreference("TUTORIAL_routine_set_data_overlay3_completed", false);
    public static final BooleanPreference tutorialRoutineMainButtonResttimeCompleted = new BooleanPreference("TUTORIAL_routine_main_button_resttime_completed", false);
    public static final BooleanPreference tutorialRoutineExerciseNextLongpressCompleted = new BooleanPreference("TUTORIAL_routine_exercise_next_longpress_completed", false);
    public static final BooleanPreference tutorialRoutineExerciseDetailsCompleted = new BooleanPreference("TUTORIAL_routine_exercise_details_completed", false);
    public static final BooleanPreference tutorialRoutineReopenSetdataCompleted = new BooleanPreference("TUTORIAL_routine_reopen_setdata_completed", false);

    /**
     * These are the free-mode flags; like all TUTORIAL_ keys they read false again after
     * resetTutorials deletes their rows, because the default then applies.
     */
    public static final BooleanPreference tutorialFreeCompleted = new BooleanPreference("TUTORIAL_free_completed", false);
    public static final BooleanPreference tutorialFreeExerciseCatalogCompleted = new BooleanPreference("TUTORIAL_free_exercise_catalog_completed", false);
    public static final BooleanPreference tutorialFreeAddExercisesCompleted = new BooleanPreference("TUTORIAL_free_add_exercises_completed", false);
    public static final BooleanPreference tutorialFreeAddSetsCompleted = new BooleanPreference("TUTORIAL_free_add_sets_completed", false);
    public static final BooleanPreference tutorialFreeSwipeMenuCompleted = new BooleanPreference("TUTORIAL_free_swipe_menu_completed", false);

    /**
     * These four have dedicated setters in PrefManager that save true; the other flags have no
     * setter there and can be written by name through setPreference.
     */
    public static final BooleanPreference tutorialWorkoutmodeSelectionCompleted = new BooleanPreference("TUTORIAL_workoutmode_selection_completed", false);
    public static final BooleanPreference tutorialSensorConnectCompleted = new BooleanPreference("TUTORIAL_sensor_connect_completed", false);
    public static final BooleanPreference tutorialSensorWorkoutCompleted = new BooleanPreference("TUTORIAL_sensor_workout_completed", false);
    public static final BooleanPreference tutorialRemindConnectSensorCompleted = new BooleanPreference("TUTORIAL_remind_connect_sensor_completed", false);

    /**
     * Stored as a float with default 1f; getSensorBrightness returns it unboxed.
     */
    public static final FloatPreference prefSensorBrightness = new FloatPreference("pref_sensor_brightness", 1f);

    //Show this exercise in overlay before starting rest countdown
    public static final BooleanPreference prefShowNextExerciseOverlay = new BooleanPreference("pref_show_next_exercise_overlay", true);


    //questionable, if that belongs in here
    public static final BooleanPreference prefContinuousFlow = new BooleanPreference("pref_continuous_flow", false);

    /**
     * Enum preferences store the formatted value; savePref also accepts a String for them and
     * parses it into the enum first.
     */
    public static final EnumPreference<RepetitionFeedbackMode> prefAudioRepMode = new EnumPreference<>("pref_audio_rep_mode", RepetitionFeedbackMode.FULL);
    public static final BooleanPreference prefAudioCoaching = new BooleanPreference("pref_audio_coaching", true);

    public static final BooleanPreference prefAudioCommands = new BooleanPreference("pref_audio_commands", true);

    public static final EnumPreference<AudioFeedbackVoiceType> prefAudioFeedbackEngine = new EnumPreference<>("pref_audio_feedback_engine", AudioFeedbackVoiceType.SAMPLED);


    // When to abort the current set?

    public static final BooleanPreference prefAbortSetOnStatic = new BooleanPreference("pref_abort_set_on_static", true);
    /**
     * Read by isAbortOnNoRep; both boolean auto-stop rules default to on.
     */
    public static final BooleanPreference prefAbortSetOnNoRep = new BooleanPreference("pref_abort_set_on_no_rep", true);
    /**
     * The two enum rules use AutoStopSetting: axis exceeded defaults to OFF and ROM error to STOP.
     */
    public static final EnumPreference<AutoStopSetting> prefAbortSetOnAxisExceeded = new EnumPreference<>("pref_abort_set_on_axis_exceeded", AutoStopSetting.OFF);
    public static final EnumPreference<AutoStopSetting> prefAbortSetOnRomError = new EnumPreference<>("pref_abort_set_on_rom_error", AutoStopSetting.STOP);

    /**
     * Its name lacks the TUTORIAL prefix, so resetTutorials keeps it; isGoogleFitEnabled also
     * requires isGoogleFitEnabledOnDevice to be true.
     */
    public static final BooleanPreference googleFitConnected = new BooleanPreference("ANDROID_isConnectedToGoogleFit", false);

    /**
     * Read and written through getUserSpeed and setUserSpeed, with MODERATE as the default.
     */
    public static final EnumPreference<UserSpeed> prefUserSpeed = new EnumPreference<>("pref_user_speed", UserSpeed.MODERATE);

}
