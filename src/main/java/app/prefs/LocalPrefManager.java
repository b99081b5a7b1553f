/*
 * Reads and writes typed app settings in one private SharedPreferences file, each key described by
 * a PreferenceDefinition that must be registered by name before use. The constructor registers the
 * PrefKeys definitions, opens the file and a single shared Editor, and on a stored version below 1
 * removes values of incompatible types before recording version 1. The typed getters and setters
 * delegate to readPreference and storePreference. Those check registration, convert enums to and
 * from their names and enforce exact value types, and each store applies the editor and then
 * notifies the PrefListeners given at construction.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.sync.StringResources;
import app.preference.type.EnumPreference;
import app.preference.type.PreferenceDefinition;
import app.util.AppVersion;

import de.bravovia.android.backend.LocalNotification;
import de.bravovia.common.enums.LocalNotificationType;
import de.bravovia.common.log.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * User preference access and edit manager
 */
public class LocalPrefManager {

    private static final String APP_TAG = "LocalPrefManager";
    private static final String GCM_TAG = "GCM LocalPrefManager";

    private final PrefListeners listeners;
    /**
     * Definitions keyed by preference name, in a TreeMap. They are filled by registerAll before
     * any read or store, since both check membership here.
     */
    private Map<String, PreferenceDefinition> preferences;

    private SharedPreferences prefs;

    /**
     * One Editor shared by every write; each store puts its value and calls apply on its own.
     */
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public LocalPrefManager(Context ctx, PrefListeners listeners) {
        this.listeners = listeners;
        preferences = new TreeMap<>();
        // Must run before the version read below, since readPreference throws for any definition
        // missing from the map.
        registerAll();
        // latest prefs version, change it after any incompatible change in preference list
        // increment after incompatible preferences update, see #checkMigration
        prefs = ctx.getSharedPreferences(ctx.getResources().getString(StringResources.gw_sharedprefs),
                Context.MODE_PRIVATE);
        // Must exist before the version check, because removeIncompatiblePrefs and storePreference
        // write through it.
        editor = prefs.edit();

        // A file without this key reads the default 0 and runs the one-time cleanup. Version 1 is
        // then stored, so later constructions skip it.
        final Integer prefs_version = readPreference(PrefKeys.prefsVersion);
        if (prefs_version < 1) {
            checkMigration(prefs_version, 1);
            storePreference(PrefKeys.prefsVersion, 1);
        }
    }

    /**
     * Each key is read with its expected getter; SharedPreferences throws ClassCastException when
     * the stored value has another type. That key is then removed so later typed reads don't fail,
     * e.g. a "user_id" stored as a String is deleted instead of being read as a Long.
     */
    private void removeIncompatiblePrefs() {
        try {
            prefs.getLong(PrefKeys.lastUpdate.getName(), 0L);
        } catch (ClassCastException e) {
            editor.remove(PrefKeys.lastUpdate.getName());
            AppLog.debug(APP_TAG, "Deleted prefs_last_update due to incompatible type");
        }

        try {
            prefs.getLong(PrefKeys.userId.getName(), 0L);
        } catch (ClassCastException e) {
            editor.remove(PrefKeys.userId.getName());
            AppLog.debug(APP_TAG, "Deleted prefs_user_id due to incompatible type");
        }

        try {
            prefs.getString(PrefKeys.securityToken.getName(),"");
        } catch (ClassCastException e) {
            editor.remove(PrefKeys.securityToken.getName());
            AppLog.debug(APP_TAG, "Deleted prefs_security_token due to incompatible type");
        }

        try {
            prefs.getString(PrefKeys.deviceName.getName(), "");
        } catch (ClassCastException e) {
            editor.remove(PrefKeys.deviceName.getName());
            AppLog.debug(APP_TAG, "Deleted prefs_device_name due to incompatible type");
        }

        try {
            prefs.getString(PrefKeys.deviceSerialNo.getName(), "");
        } catch (ClassCastException e) {
            editor.remove(PrefKeys.deviceSerialNo.getName());
            AppLog.debug(APP_TAG, "Deleted prefs_device_serial_no due to incompatible type");
        }

        //old unused values
        editor.remove("user_password");

        // apply makes the removals visible to reads in this process at once and writes them to
        // disk in the background.
        editor.apply();
    }

    private void registerAll() {
        addPreference(PrefKeys.prefsVersion);
        addPreference(PrefKeys.lastUpdate);
        addPreference(PrefKeys.userId);
        addPreference(PrefKeys.securityToken);
        addPreference(PrefKeys.newsletterSubscribed);
        addPreference(PrefKeys.deviceName);
        addPreference(PrefKeys.deviceSerialNo);
        addPreference(PrefKeys.deviceToken);
        addPreference(PrefKeys.prefVersionCode);
        addPreference(PrefKeys.appLocaleLanguage);
        addPreference(PrefKeys.sentGcmTokenToServer);
        addPreference(PrefKeys.registrationId);
        addPreference(PrefKeys.appVersion);
        addPreference(PrefKeys.mediaNeedDownload);
        addPreference(PrefKeys.playErrorShown);
        addPreference(PrefKeys.checkAppVersion);
        addPreference(PrefKeys.downloadUsingMobile);
        addPreference(PrefKeys.crashlyticsAsked);
        addPreference(PrefKeys.crashlyticsAnswer);
        addPreference(PrefKeys.crashlyticsAgreementRequired);
        addPreference(PrefKeys.showPermissionRationale);
        addPreference(PrefKeys.exceptionOccurred);
        addPreference(PrefKeys.googleFitEnabled);
        addPreference(PrefKeys.checkPlayServices);
        addPreference(PrefKeys.wrongCredentials);
        addPreference(PrefKeys.userSyncPending);
        addPreference(PrefKeys.initialized);
        addPreference(PrefKeys.googleAnalyticsOptIn);
        addPreference(PrefKeys.localNotifications);
    }

    public void addListener(PrefChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PrefChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Re-reads the stored value, or the default, and pushes it to the listeners without writing
     * anything. An unregistered key throws from getPreference before any listener is called.
     */
    public void reloadPref(String key) {
        notifyListeners(findPreference(key), getPreference(key));
    }

    public void setDeviceName(String deviceName){
        storePreference(PrefKeys.deviceName, deviceName);
    }

    public void setDeviceSerialNo(String deviceSerialNo){
        storePreference(PrefKeys.deviceSerialNo, deviceSerialNo);
    }

    public void setDeviceToken(String deviceToken){
        storePreference(PrefKeys.deviceToken, deviceToken);
    }

    public void setSecurityToken(String securityToken){
        storePreference(PrefKeys.securityToken, securityToken);
    }

    public String getDeviceSerialNo(){
        return readPreference(PrefKeys.deviceSerialNo);
    }

    public String getDeviceToken() {
        return readPreference(PrefKeys.deviceToken);
    }

    public boolean isDownloadUsingMobile() {
        return readPreference(PrefKeys.downloadUsingMobile);
    }

    public boolean isExceptionOccurred() {
        return readPreference(PrefKeys.exceptionOccurred);
    }

    /**
     * Returns "" when no id is stored or when it was stored under another app version code;
     * setRegistrationId saves the current version code next to the id for this check. Example: an
     * id saved at version 41 while the app now runs 42 yields "".
     */
    public String getRegistrationId() {
        final String registrationId = readPreference(PrefKeys.registrationId);
        if (registrationId.isEmpty()) {
            AppLog.debug(GCM_TAG, "Registration not found.");
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        final int registeredVersion = readPreference(PrefKeys.appVersion);
        final int currentVersion = AppVersion.getVersionCode();
        if (registeredVersion != currentVersion) {
            AppLog.debug(GCM_TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    public boolean isGoogleAnalyticsOptIn(){
        return readPreference(PrefKeys.googleAnalyticsOptIn);
    }

    public boolean isMediaNeedDownload() {
        return readPreference(PrefKeys.mediaNeedDownload);
    }

    public boolean isNewsletterSubscribed() {
        return readPreference(PrefKeys.newsletterSubscribed);
    }

    public String getSecurityToken() {
        return readPreference(PrefKeys.securityToken);
    }

    public boolean isSentGcmTokenToServer() {
        return readPreference(PrefKeys.sentGcmTokenToServer);
    }

    public boolean isPlayErrorShown() {
        return readPreference(PrefKeys.playErrorShown);
    }

    public Long getUserId(){
        return readPreference(PrefKeys.userId);
    }

    public boolean isWrongCredentials(){
        return readPreference(PrefKeys.wrongCredentials);
    }

    public boolean isGoogleFitEnabledOnDevice(){
        return readPreference(PrefKeys.googleFitEnabled);
    }

    public boolean isCheckPlayServices() {
        return readPreference(PrefKeys.checkPlayServices);
    }

    /**
     * The two puts survive because an editor's clear is applied first on commit, whatever the call
     * order. Every other key is removed, including prefs_version, so the next LocalPrefManager
     * built runs the incompatible-type cleanup again. commit writes synchronously, and no listener
     * is notified.
     */
    public void  clearPreserving(){
        //Need to save internal values
        editor.putString(PrefKeys.deviceName.getName(), prefs.getString(PrefKeys.deviceName.getName(), ""));
        editor.putString(PrefKeys.deviceSerialNo.getName(), prefs.getString(PrefKeys.deviceSerialNo.getName(),""));

        editor.clear();
        editor.commit();
    }

    /**
     * Called when on one of preference changed
     * @param pb Preference
     * @param value new value
     */
    protected void notifyListeners(PreferenceDefinition pb, Object value) {
        listeners.notifyChanged(pb, value);
    }

    /**
     * Find prefrence for key
     * @param key preference key
     * @return preference
     */
    protected PreferenceDefinition findPreference(String key) {
        return preferences.get(key);
    }

    /**
     * The local notifications that wait for their time, one per type (see LocalNotification).
     */
    public HashMap<LocalNotificationType, LocalNotification> getLocalNotifications() {
        // Parses the stored JSON string, where the default "{}" gives an empty map. A key naming
        // no LocalNotificationType is logged and skipped. A JSONException, such as an entry that
        // is not an object, ends the loop and returns the entries read so far.
        HashMap<LocalNotificationType, LocalNotification> notifications = new HashMap<>();
        try {
            JSONObject stored = new JSONObject(readPreference(PrefKeys.localNotifications));
            for (Iterator<String> types = stored.keys(); types.hasNext(); ) {
                String type = types.next();
                LocalNotificationType notificationType;
                try {
                    notificationType = LocalNotificationType.valueOf(type);
                } catch (IllegalArgumentException e) {
                    AppLog.error(APP_TAG, "Stored local notification type unknown: " + type);
                    continue;
                }
                notifications.put(notificationType, LocalNotification.fromJson(stored.getJSONObject(type)));
            }
        } catch (JSONException e) {
            AppLog.error(APP_TAG, "Stored local notifications unreadable: " + e.getMessage());
        }
        return notifications;
    }

    /**
     * Replaces the whole stored value with an object keyed by type name, the shape
     * getLocalNotifications reads back. If any entry fails to convert, nothing is stored and the
     * previous value stays.
     */
    public void setLocalNotifications(Map<LocalNotificationType, LocalNotification> notifications) {
        JSONObject stored = new JSONObject();
        try {
            for (Map.Entry<LocalNotificationType, LocalNotification> entry : notifications.entrySet()) {
                stored.put(entry.getKey().name(), entry.getValue().toJson());
            }
        } catch (JSONException e) {
            AppLog.error(APP_TAG, "Local notifications not stored: " + e.getMessage());
            return;
        }
        storePreference(PrefKeys.localNotifications, stored.toString());
    }

    public boolean isCheckAppVersion() {
        return readPreference(PrefKeys.checkAppVersion);
    }

    public boolean isUserConsentCrashlyticsAsked() {
        return readPreference(PrefKeys.crashlyticsAsked);
    }

    public boolean isCrashlyticsAgreementRequired() {
        return readPreference(PrefKeys.crashlyticsAgreementRequired);
    }

    public boolean isUserConsentCrashlyticsAnswered(){
        return readPreference(PrefKeys.crashlyticsAnswer);
    }

    /**
     * Tells a stored false apart from no answer, since isUserConsentCrashlyticsAnswered returns
     * the default false in both cases.
     */
    public boolean hasUserConsentCrashlyticsAnswer(){
        return prefs.contains(PrefKeys.crashlyticsAnswer.getName());
    }

    public void setUserConsentCrashlyticsAnswer(boolean answer) {
        storePreference(PrefKeys.crashlyticsAnswer, answer);
    }

    public void setExceptionOccurred(boolean exceptionOccurred) {
        storePreference(PrefKeys.exceptionOccurred, exceptionOccurred);
    }

    public void setGoogleFitEnabledOnDevice(boolean enabled) {
        storePreference(PrefKeys.googleFitEnabled, enabled);
    }

    public void setCheckPlayServices(boolean check) {
        storePreference(PrefKeys.checkPlayServices, check);
    }

    public void setMediaNeedDownload(boolean mediaNeedDownload) {
        storePreference(PrefKeys.mediaNeedDownload, mediaNeedDownload);
    }

    public String getDeviceName() {
        return readPreference(PrefKeys.deviceName);
    }

    public void setNewsletterSubscribed(boolean subscribed) {
        storePreference(PrefKeys.newsletterSubscribed, subscribed);
    }

    /**
     * Stores the current app version code alongside the id, so getRegistrationId can drop the id
     * after an update. Each of the two stores notifies the listeners separately.
     */
    public void setRegistrationId(String regId) {
        storePreference(PrefKeys.registrationId, regId);
        storePreference(PrefKeys.appVersion, AppVersion.getVersionCode());
    }

    public void setSentGcmTokenToServer(boolean sent) {
        storePreference(PrefKeys.sentGcmTokenToServer, sent);
    }

    public void setPlayErrorShown(boolean shown) {
        storePreference(PrefKeys.playErrorShown, shown);
    }

    public void setWrongCredentials(boolean error){
        storePreference(PrefKeys.wrongCredentials, error);
    }

    public void setUserSyncPending(boolean pending) {
        storePreference(PrefKeys.userSyncPending, pending);
    }

    public void setInitialized(boolean initialized) {
        storePreference(PrefKeys.initialized, initialized);
    }

    public void setShowPermissionRationale(boolean show) {
        storePreference(PrefKeys.showPermissionRationale, show);
    }

    public void setUserConsentCrashlyticsAsked(boolean asked) {
        storePreference(PrefKeys.crashlyticsAsked, asked);
    }

    public void setCheckAppVersion(boolean check) {
        storePreference(PrefKeys.checkAppVersion, check);
    }

    public void setPrefVersionCode(int newVersion) {
        storePreference(PrefKeys.prefVersionCode, newVersion);
    }

    public void setLastUpdate(long lastUpdate) {
        storePreference(PrefKeys.lastUpdate, lastUpdate);
    }

    public void setUserId(Long id) {
        storePreference(PrefKeys.userId, id);
    }

    public int getPrefVersionCode() {
        return readPreference(PrefKeys.prefVersionCode);
    }

    public void setAppLocale(Locale locale) {
        // Only the language part is stored, so country and variant are lost: en-GB comes back as a
        // Locale with language "en".
        storePreference(PrefKeys.appLocaleLanguage, locale.getLanguage());
    }

    public Locale getAppLocale() {
        // Without a stored value this uses the PrefKeys default, taken from the device locale when
        // PrefKeys was loaded.
        return new Locale(readPreference(PrefKeys.appLocaleLanguage));
    }

    /**
     * T is not checked against the definition, so the value's runtime type decides how
     * storePreference writes it and whether a later read passes the class check.
     */
    public <T> void setPreference(String name, T value) {
        final PreferenceDefinition<T> pb = preferences.get(name);
        if (pb == null) {
            throw new RuntimeException("Preference: " + name + " not registered in LocalPrefManager");
        }
        storePreference(pb, value);
    }

    public <T> T getPreference(String name) {
        final PreferenceDefinition<T> pb = preferences.get(name);
        if (pb == null) {
            throw new RuntimeException("Preference: " + name + " not registered in LocalPrefManager");
        }
        return readPreference(pb);
    }

    /**
     * Static and given the map explicitly; a second definition with an already registered name
     * throws RuntimeException.
     */
    protected static void registerPreference(Map<String, PreferenceDefinition> preferences, PreferenceDefinition pb) {
        PreferenceDefinition pd = preferences.put(pb.getName(), pb);
        if (pd != null) {
            throw new RuntimeException("Duplicate preference! old: " + pd + " new: " + pb);
        }
    }


    private void addPreference(PreferenceDefinition pb) {
        registerPreference(preferences, pb);
    }

    /**
     * An EnumPreference accepts a constant's name as a String and parses it first, so the enum is
     * stored as its name() and listeners receive the parsed constant. Types other than String,
     * Integer, Boolean, Long, Float and Enum throw IllegalArgumentException.
     */
    public <T> void storePreference(PreferenceDefinition<T> pb, T value) {
        checkRegistered(pb, preferences);
        if (pb instanceof EnumPreference && value instanceof String) {
            value = pb.parse((String)value);
        }

        final String name = pb.getName();
        if (value instanceof String)  {
            editor.putString(name, (String)value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean)value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long)value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float)value);
        } else if (value instanceof Enum) {
            editor.putString(name, ((Enum) value).name());
        } else {
            throw new IllegalArgumentException("Type; " + value.getClass() + " not supported");
        }

        editor.apply();
        // Values of definitions whose isPersistent() is true are logged as "xxx" instead of their
        // content.
        AppLog.debug(APP_TAG, "Saved pref \"" + name + "\"=" + (pb.isPersistent() ? "xxx" : value));

        // Runs after apply, so a listener that reads the preference already sees the new value.
        notifyListeners(pb, value);
    }

    public <T> T readPreference(PreferenceDefinition<T> pb) {
        checkRegistered(pb, preferences);

        T value = null;

        // getAll gives a snapshot of every stored entry; looking the name up there instead of
        // using a typed getter avoids ClassCastException and leaves the type decision to the check
        // below.
        final Map map = prefs.getAll();
        final Object res = map.get(pb.getName());

        // A missing key returns the definition's default, which skips the class check below.
        if (res == null) {
            // return default value
            value = pb.getDefaultValue();
            AppLog.debug( APP_TAG, "Get default value for \"" + pb.getName() + "\": "  + value);
            return value;
        }

        AppLog.debug(APP_TAG, "Get value for \"" + pb.getName() + "\": " + (pb.isPersistent() ? "xxx" : res));

        // Enum preferences are stored as names and parsed back here. Other values are cast
        // unchecked, so a type mismatch only shows up in the class check.
        if (pb instanceof EnumPreference) {
            value = pb.parse((String)res);
        } else {
            value = (T)res;
        }

        // Requires an exact class match, so a subclass of the expected type is rejected too; an enum
        // constant with its own body counts as its enum.
        if (!value.getClass().equals(pb.getType()) && !(value instanceof Enum && ((Enum) value).getDeclaringClass().equals(pb.getType()))) {
            // Example: an Integer 5 stored under "user_id", a LongPreference, fails because
            // Integer is not Long, even though the number would fit.
            throw new RuntimeException("Class cast Exception, have: " + value.getClass() + " expected: " + pb.getType());
        }
        return value;
    }

    /**
     * Checks by name only, so a different definition object sharing a registered name passes.
     */
    protected static void checkRegistered(PreferenceDefinition pb, Map<String, PreferenceDefinition> preferences) {
        if (!preferences.containsKey(pb.getName())) {
            throw new RuntimeException("Preference: " + pb.getName() + " not found in " + preferences);
        }
    }

    /**
     * Only a stored version of 0 runs removeIncompatiblePrefs; the constructor then records
     * version 1.
     */
    private void checkMigration(int prefsVersion, int nextVersion) {
        if (prefsVersion == 0) {
            removeIncompatiblePrefs();
        }

    }
}
