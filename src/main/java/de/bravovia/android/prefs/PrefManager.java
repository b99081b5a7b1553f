package de.bravovia.android.prefs;

import static de.bravovia.android.prefs.PrefKeys.*;

import android.content.Context;

import de.bravovia.common.enums.AudioFeedbackVoiceType;
import de.bravovia.common.enums.AutoStopSetting;
import de.bravovia.common.enums.RepetitionFeedbackMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Preference;
import de.bravovia.database.User;
import de.bravovia.database.dao.PreferenceDao;
import de.bravovia.database.enums.UserSpeed;
import app.prefs.LocalPrefManager;
import app.prefs.PrefListeners;
import app.preference.type.EnumPreference;
import app.preference.type.PreferenceDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Per-user preferences stored through PreferenceDao. Keys registered here are loaded and saved
 * locally. Any other string key falls through to LocalPrefManager.
 */
public class PrefManager extends LocalPrefManager {


    private User user;
    /**
     * A TreeMap keeps the keys in name order, and getKeys returns them in that order.
     */
    private Map<String, PreferenceDefinition> prefsByKey = new TreeMap<>();

    /**
     * Taken from the DatabaseHelper singleton when the instance is created, so the database must
     * be ready by then.
     */
    private PreferenceDao dao = DatabaseHelper.getInstance().getPreferenceDao();

    public PrefManager(Context context, PrefListeners prefListeners) {
        super(context, prefListeners);
        // Runs in the constructor, so every key is registered before any getter or setter calls
        // checkRegistered.
        registerTutorialKeys();
    }

    /**
     * Registers every key used by this class, not only the tutorial ones. A new key in PrefKeys is
     * handled here only once it is listed.
     */
    private void registerTutorialKeys() {
        registerKey(tutorialRoutineCompleted);
        registerKey(tutorialRoutineMainButtonHintCompleted);
        registerKey(tutorialRoutineSetDataOverlayCardio1Completed);
        registerKey(tutorialRoutineSetDataOverlay2Completed);
        registerKey(tutorialRoutineSetDataOverlay3Completed);
        registerKey(tutorialRoutineMainButtonResttimeCompleted);
        registerKey(tutorialRoutineExerciseNextLongpressCompleted);
        registerKey(tutorialRoutineExerciseDetailsCompleted);
        registerKey(tutorialRoutineReopenSetdataCompleted);

        registerKey(tutorialFreeCompleted);
        registerKey(tutorialFreeExerciseCatalogCompleted);
        registerKey(tutorialFreeAddExercisesCompleted);
        registerKey(tutorialFreeAddSetsCompleted);
        registerKey(tutorialFreeSwipeMenuCompleted);

        registerKey(tutorialWorkoutmodeSelectionCompleted);
        registerKey(tutorialSensorConnectCompleted);
        registerKey(tutorialSensorWorkoutCompleted);
        registerKey(tutorialRemindConnectSensorCompleted);

        registerKey(prefSensorBrightness);
        registerKey(prefShowNextExerciseOverlay);
        registerKey(prefContinuousFlow);

        registerKey(prefAudioRepMode);
        registerKey(prefAudioCoaching);
        registerKey(prefAudioCommands);
        registerKey(prefAudioFeedbackEngine);

        //Auto stop
        registerKey(prefAbortSetOnStatic);
        registerKey(prefAbortSetOnNoRep);
        registerKey(prefAbortSetOnAxisExceeded);
        registerKey(prefAbortSetOnRomError);

        registerKey(googleFitConnected);

        registerKey(prefUserSpeed);
    }

    private void registerKey(PreferenceDefinition name) {
        registerPreference(prefsByKey, name);
    }

    /**
     * Returns a sorted copy, so changes to the list don't touch the registry.
     */
    public List<String> getKeys() {
        return new ArrayList<>(prefsByKey.keySet());
    }

    public boolean isAudioCoachingEnabled() {
        return loadPreference(prefAudioCoaching);
    }

    public boolean isAudioCommandsEnabled() {
        return loadPreference(prefAudioCommands);
    }

    public AudioFeedbackVoiceType getAudioFeedbackVoiceType() {
        return loadPreference(prefAudioFeedbackEngine);
    }

    public Boolean getContinuousFlow() {
        return loadPreference(prefContinuousFlow);
    }


    public boolean isSensorWorkoutCompleted() {
        return loadPreference(tutorialSensorWorkoutCompleted);
    }

    public boolean isRemindConnectSensorCompleted() {
        return loadPreference(tutorialRemindConnectSensorCompleted);
    }

    public RepetitionFeedbackMode getRepetitionFeedbackMode() {
        return loadPreference(prefAudioRepMode);
    }

    public float getSensorBrightness() {
        return loadPreference(prefSensorBrightness);
    }

    public boolean isSensorConnectCompleted() {
        return loadPreference(tutorialSensorConnectCompleted);
    }

    /**
     * When the workout is running, do we show next exercise (name and description) before starting the
     * rest time countdown?
     */
    public boolean isShowNextExerciseOverlay() {
        return loadPreference(prefShowNextExerciseOverlay);
    }

    public UserSpeed getUserSpeed() {
        return loadPreference(prefUserSpeed);
    }

    public boolean isWorkoutModeSelectionCompleted() {
        return loadPreference(tutorialWorkoutmodeSelectionCompleted);
    }

    public boolean isGoogleFitEnabled() {
        // Both the stored flag and the device check must be true. The device check runs only when
        // the flag is true.
        return loadPreference(googleFitConnected) && isGoogleFitEnabledOnDevice();
    }

    /* setter */

    public void resetTutorials() {
        // Deletes this user's rows whose key starts with TUTORIAL. Later loads of those keys then
        // return their defaults, which are all false.
        dao.deleteByPrefix(user, "TUTORIAL");
    }

    public void setSensorWorkoutCompleted() {
        savePref(tutorialSensorWorkoutCompleted, true);
    }

    public void setRemindConnectSensorCompleted() {
        savePref(tutorialRemindConnectSensorCompleted, true);
    }

    public void setSensorConnectCompleted() {
        savePref(tutorialSensorConnectCompleted, true);
    }

    public void setWorkoutModeSelectionCompleted() {
        savePref(tutorialWorkoutmodeSelectionCompleted, true);
    }

    /**
     * Store preferences for a user. This has to be set before any saving or reading actions occur.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * @param key name of the preference
     * @return {@link PreferenceDefinition} declared in this class, otherwise the one found by the superclass
     */
    @Override
    protected PreferenceDefinition findPreference(String key) {
        // Local definitions take precedence over the superclass for the same key.
        PreferenceDefinition definition = prefsByKey.get(key);
        if (definition == null) {
            definition = super.findPreference(key);
        }
        return definition;
    }

    public void setGoogleFitConnected(boolean connected) {
        savePref(googleFitConnected, connected);
    }

    public void setShowNextExerciseOverlay(boolean enabled) {
        savePref(prefShowNextExerciseOverlay, enabled);
    }

    public AutoStopSetting getAxisExceededSetting() {
        return loadPreference(prefAbortSetOnAxisExceeded);
    }

    public boolean isAbortOnNoRep() {
        return loadPreference(prefAbortSetOnNoRep);
    }

    public AutoStopSetting getRomErrorSetting() {
        return loadPreference(prefAbortSetOnRomError);
    }

    public boolean isAbortOnStatic() {
        return loadPreference(prefAbortSetOnStatic);
    }

    public void setUserSpeed(UserSpeed mode) {
        savePref(prefUserSpeed, mode);
    }

    /**
     * Save preference value to the database.
     * Any subsequent calls to {@link #loadPreference(PreferenceDefinition)} will return the saved value
     * until the next call to this method.
     *
     * @param key   preference name
     * @param value new value. For enum preferences a String value is parsed first
     */
    public <T> void savePref(PreferenceDefinition<T> key, T value) {
        checkRegistered(key, prefsByKey);
        // Lets a String reach an enum key, for example through setPreference. It is parsed into
        // the enum before formatting.
        if ((key instanceof EnumPreference) && (value instanceof String)) {
            value = key.parse((String) value);
        }

        // Stored as the key's formatted string under the current user. A user set later does not
        // see this row.
        dao.save(user, key.getName(), key.formatValue(value));
        // Persistent keys are logged as xxx so their values never reach the log.
        AppLog.debug("PrefManager", "Saved pref \"" + key.getName() + "\"=" + (key.isPersistent() ? "xxx" : key.formatValue(value)));
        // Listeners run after the write and receive the parsed value, not the formatted string.
        notifyListeners(key, value);
    }

    /**
     * Save preference value to the database.
     * Keys not declared in this class are handled by the superclass.
     *
     * @param key   preference name
     * @param value new value. Type should match the definition type
     */
    @Override
    public <T> void setPreference(String key, T value) {
        // Keys registered here go through savePref. Every other key is left to LocalPrefManager.
        PreferenceDefinition<T> desc = prefsByKey.get(key);
        if (desc != null) {
            savePref(desc, value);
        } else {
            super.setPreference(key, value);
        }
    }

    /**
     * Load preference value from the database.
     * If no value was saved to the database, then the default value defined in the key is returned.
     *
     * @param key preference name
     * @return the preference value. Type is derived from the definition.
     */
    public <T> T loadPreference(PreferenceDefinition<T> key) {
        checkRegistered(key, prefsByKey);
        T result;
        Preference pref = dao.findByUserAndKey(user, key.getName());
        // With no stored row, the key's default is returned. For example, prefAudioCoaching yields
        // true.
        if (pref == null) {
            result = key.getDefaultValue();
            AppLog.debug("PrefManager", "Get default value for \"" + key.getName() + "\": " + result);
        } else {
            String saved = pref.getValue();
            AppLog.debug("PrefManager", "Get value for \"" + key.getName() + "\": " + (key.isPersistent() ? "xxx" : saved));
            // Reverses formatValue from savePref, so a saved enum comes back as the same constant.
            result = key.parse(saved);
        }

        return result;
    }

    /**
     * Load preference value from the database.
     * If no value was saved to the database, then the default value defined in the key is returned.
     *
     * @param key preference name
     * @return the preference value. Type is derived from the definition.
     */
    @Override
    public <T> T getPreference(String key) {
        // Same dispatch as setPreference: local keys are handled here and all others by the
        // superclass.
        PreferenceDefinition<T> desc = prefsByKey.get(key);
        if (desc != null) {
            return loadPreference(desc);
        }
        return super.getPreference(key);
    }

}
