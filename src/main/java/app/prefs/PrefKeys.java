/*
 * Declares the typed preference definitions, each pairing a SharedPreferences key name with the
 * default returned while that key is absent. LocalPrefManager registers each of them by name in
 * its constructor and throws on reads or stores of unregistered definitions. A key added here
 * therefore also needs an addPreference call there, and its name must not repeat another one.
 */
package app.prefs;

import app.preference.type.BooleanPreference;
import app.preference.type.IntegerPreference;
import app.preference.type.LongPreference;
import app.preference.type.StringPreference;

import java.util.Locale;

/**
 * All Android Preferences used by the app
 */
public class PrefKeys {

    /**
     * Default 0 means a file without this key counts as unmigrated, so LocalPrefManager runs its
     * incompatible-type cleanup and then stores 1.
     */
    public static IntegerPreference prefsVersion =
            new IntegerPreference("prefs_version", 0);
    /**
     * Long definitions: a value stored under these names with putInt is rejected by the exact
     * class check in readPreference.
     */
    public static final LongPreference lastUpdate =
            new LongPreference("last_update", 0L);
    public static final LongPreference userId =
            new LongPreference("user_id", 0L);

    public static final StringPreference securityToken =
            new StringPreference("security_token", "", true);

    public static final BooleanPreference newsletterSubscribed =
            new BooleanPreference("newsletter_subscribed", false);

    /**
     * deviceName and deviceSerialNo are the only keys that LocalPrefManager.clearPreserving keeps.
     */
    public static final  StringPreference deviceName =
            new StringPreference("device_name", "");
    public static final  StringPreference deviceSerialNo =
            new StringPreference("device_serial_no", "");
    public static final StringPreference deviceToken =
            new StringPreference("pref_device_token", "");
    public static final IntegerPreference prefVersionCode =
            new IntegerPreference("pref_version_code", 0);

    /**
     * The default is computed once from the device locale when this class is loaded, not on each
     * read.
     */
    public static StringPreference appLocaleLanguage =
            new StringPreference("pref_app_locale_language", Locale.getDefault().getLanguage());

    public static final BooleanPreference sentGcmTokenToServer =
            new BooleanPreference("sent_gcm_token_to_server", false);

    /**
     * Read together with appVersion: getRegistrationId returns "" when appVersion differs from the
     * current version code.
     */
    public static final StringPreference registrationId = new StringPreference("registration_id", "");

    public static final IntegerPreference appVersion = new IntegerPreference("app_version", 0);

    public static final BooleanPreference mediaNeedDownload =
            new BooleanPreference("media_need_download", false);
    /**
     * Defaults to true, so until false is stored it reads as already shown.
     */
    public static final BooleanPreference playErrorShown =
            new BooleanPreference("play_error_shown", true);

    public static final BooleanPreference checkAppVersion =
            new BooleanPreference("pref_check_app_version", false);

    public static final BooleanPreference downloadUsingMobile =
            new BooleanPreference("pref_download_using_mobile", false);

    public static BooleanPreference crashlyticsAsked =
            new BooleanPreference("pref_user_consent_crashlytics_asked",false);
    /**
     * Reads false both when unanswered and when answered no; hasUserConsentCrashlyticsAnswer tells
     * the two apart.
     */
    public static final BooleanPreference crashlyticsAnswer =
            new BooleanPreference("pref_user_consent_crashlytics_answer",false);
    /**
     * This and showPermissionRationale default to true until a value is stored.
     */
    public static final BooleanPreference crashlyticsAgreementRequired =
            new BooleanPreference("pref_crashlytics_agreement_required", true);
    public static final BooleanPreference showPermissionRationale =
            new BooleanPreference("pref_show_permission_rationale", true);

    public static BooleanPreference exceptionOccurred =
            new BooleanPreference("pref_exception_occurred", false);

    public static BooleanPreference googleFitEnabled =
            new BooleanPreference("google_fit_enabled_on_device", true);

    /** On until the no-Play-services dialog's "don't show again" turns it off. */
    public static final BooleanPreference checkPlayServices =
            new BooleanPreference("check_play_services", true);

    public static BooleanPreference wrongCredentials =
            new BooleanPreference("wrong_credentials", false);

    public static BooleanPreference userSyncPending =
            new BooleanPreference("user_sync_pending", false);

    public static BooleanPreference initialized =
            new BooleanPreference("initialized", false);

    public static BooleanPreference googleAnalyticsOptIn =
            new BooleanPreference("google_analytics_opt_in", false);
    /** The scheduled local notifications as a JSON object keyed by type name. */
    public static StringPreference localNotifications =
            new StringPreference("local_notifications", "{}");


}
