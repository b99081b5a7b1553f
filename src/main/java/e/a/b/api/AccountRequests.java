/*
 * Static builders that each assemble one JSON API request without sending it, for account, login,
 * sync, sensor, preference and error-report calls. Each builder starts from the inherited
 * newRequest with a method name, fills a separate params object and attaches it under the "params"
 * key before returning. Device token, device name, newsletter flag, user id and registration id
 * come from the inherited prefs, and the language comes from AppVersion's locale, all read when
 * the request is built. syncUser also reads the current user from DatabaseHelper. No builder keeps
 * state between calls, so they can be called in any order.
 */
package e.a.b.api;

import android.os.Build;

import com.facebook.AccessToken;

import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.enums.LoginType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.User;
import de.bravovia.database.enums.AccountType;

import app.sync.ErrorReporter;
import app.api.request.ApiRequest;
import app.net.codec.JsonArray;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.util.AppVersion;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class AccountRequests extends ApiRequest {

    /**
     * Builds a createAccount request of type EMAIL. account_id is always an empty string here,
     * whereas createFacebookAccount fills it from its accountId argument, and id is passed through
     * as given.
     */
    public static JsonObject createEmailAccount(String email, String password, Long id) throws Exception {
        // Passes false as the second argument to newRequest, as do createTempAccount,
        // checkAppVersion, createFacebookAccount, login and loginWithFacebook; the other builders
        // use the one-argument form.
        JsonObject request = newRequest("createAccount", false);
        JsonObject params = new JsonObject();
        params.put("email", email);
        params.put("password", password);
        params.put("type", AccountType.EMAIL);
        params.put("account_id", "");
        // The device token is sent under the key imei. Device token, name and language are read
        // when the request is built, so a request built before these preferences change carries
        // the old values.
        params.put("imei", prefs.getDeviceToken());
        params.put("device_name", prefs.getDeviceName());
        params.put("lang", AppVersion.getLocale().getLanguage());
        // The newsletter choice comes from prefs rather than from an argument, so it must be
        // stored there before this request is built.
        params.put("newsletter_subscribed", prefs.isNewsletterSubscribed());
        params.put("id", id);
        request.put("params", params);
        return request;
    }

    /**
     * Builds a request that checks the given sensor
     *
     * @param sensorId The id of the sensor
     * @return the request
     */
    public static JsonObject checkSensor(String sensorId) throws JsonException {
        JsonObject singleRequest = newRequest("checkSensor");
        JsonObject params = new JsonObject();
        params.put("sensor_id", sensorId);
        singleRequest.put("params", params);
        return singleRequest;
    }

    /**
     * Gets the list of the countries.
     *
     * @return the request
     */
    public static JsonObject getCountryList() throws JsonException {
        JsonObject singleRequest = newRequest("getCountryList");
        // An empty params object is still attached, so every request from this class carries a
        // params key even when there are no arguments.
        singleRequest.put("params", new JsonObject());
        return singleRequest;
    }

    /**
     * Builds a createTempAccount request whose token AppVersion.generateToken derives from the
     * current local time, formatted to the minute.
     */
    public static JsonObject createTempAccount() throws Exception {
        JsonObject request = newRequest("createTempAccount", false);
        JsonObject params = new JsonObject();
        Calendar c = Calendar.getInstance();
        // Zeroing the seconds makes the formatted string, and so the token, change only once a
        // minute. Milliseconds are not in the pattern, so they need no reset.
        c.set(Calendar.SECOND, 0);
        String pattern = "dd.MMMM.yyyy HH:mm:ss";
        // Locale.US keeps the MMMM month names in English whatever the device language is; the
        // time zone is still the device default.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        String date = sdf.format(c.getTime());
        // Starts empty so that a failed generation leaves an empty token rather than aborting the
        // request.
        String token = "";
        try {
            token = AppVersion.generateToken(date);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            AppLog.error("CreateTempAccount", "Generating tempAccount token failed with: " + e.toString());
            ErrorReporter.report(e);
        }

        params.put("token", token);
        params.put("imei", prefs.getDeviceToken());
        params.put("device_name", prefs.getDeviceName());
        params.put("lang", AppVersion.getLocale().getLanguage());
        request.put("params", params);
        return request;
    }

    /**
     * Get the list of the exercises
     *
     * @return the request
     */
    public static JsonObject getExercises() throws JsonException {
        JsonObject singleRequest = newRequest("getExercises");
        singleRequest.put("params", new JsonObject());
        return singleRequest;
    }

    /**
     * Get the list of the news
     */
    public static JsonObject getNewsList() throws JsonException {
        JsonObject singleRequest = newRequest("getNewsList");
        singleRequest.put("params", new JsonObject());
        return singleRequest;
    }

    /**
     * Gets the list of the schedules.
     *
     * @return the request
     */
    public static JsonObject getScheduleList() throws JsonException {
        JsonObject singleRequest = newRequest("getScheduleList");
        singleRequest.put("params", new JsonObject());
        return singleRequest;
    }

    /**
     * Gets the list of sensors
     */
    public static JsonObject getSensors() throws JsonException {
        JsonObject singleRequest = newRequest("getSensors");
        singleRequest.put("params", new JsonObject());
        return singleRequest;
    }

    /**
     * Get the user data
     */
    public static JsonObject getUserData() throws JsonException {
        JsonObject singleRequest = newRequest("getUserData");
        singleRequest.put("params", new JsonObject());
        return singleRequest;
    }

    /**
     * Get updates in the language of the current locale
     */
    public static JsonObject getUpdates() throws JsonException {
        JsonObject singleRequest = newRequest("getUpdates");
        JsonObject params = new JsonObject();
        // Only the language code of the current locale is sent, not the country.
        params.put("lang", AppVersion.getLocale().getLanguage());
        singleRequest.put("params", params);
        return singleRequest;
    }

    /**
     * Send the Google Cloud Messaging token to the server.
     */
    public static JsonObject sendGcmToken() throws JsonException {
        JsonObject singleRequest = newRequest("sendGcmToken");
        JsonObject params = new JsonObject();
        // The registration id is read from prefs when the request is built.
        params.put("gcm_token", prefs.getRegistrationId());
        singleRequest.put("params", params);
        return singleRequest;
    }

    /**
     * Checking the app version with the server.
     */
    public static JsonObject checkAppVersion() throws JsonException {
        JsonObject singleRequest = newRequest("checkAppVersion", false);
        singleRequest.put("params", new JsonObject());
        return singleRequest;
    }

    // region Account Creation

    public static JsonObject createFacebookAccount(String email, String accountId, AccessToken facebookToken, Long id) throws Exception {
        // Builds a createAccount request of type FACEBOOK with an empty password and the Facebook
        // access token string.
        JsonObject request = newRequest("createAccount", false);
        JsonObject params = new JsonObject();
        // A null email is replaced by JsonObject.EMPTY, so the email key is always present.
        params.put("email", email != null ? email : JsonObject.EMPTY);
        params.put("password", "");
        params.put("type", AccountType.FACEBOOK);
        // facebookToken is dereferenced without a check, so a null token throws
        // NullPointerException before anything is returned.
        params.put("token", facebookToken.getToken());
        // accountId comes from the caller, whereas loginWithFacebook takes the id from
        // token.getUserId().
        params.put("account_id", accountId);
        params.put("imei", prefs.getDeviceToken());
        params.put("device_name", prefs.getDeviceName());
        params.put("lang", AppVersion.getLocale().getLanguage());
        params.put("newsletter_subscribed", prefs.isNewsletterSubscribed());
        params.put("id", id);
        request.put("params", params);
        return request;
    }

    // endregion

    // region Login

    public static JsonObject login(String id, String password, LoginType type) throws Exception {
        JsonObject request = newRequest("login", false);
        JsonObject params = new JsonObject();
        params.put("id", id);
        params.put("password", password);
        // The caller's LoginType is sent as given; loginWithFacebook hard-codes LoginType.FACEBOOK
        // instead.
        params.put("type", type);
        params.put("imei", prefs.getDeviceToken());
        params.put("device_name", prefs.getDeviceName());
        params.put("lang", AppVersion.getLocale().getLanguage());
        request.put("params", params);
        return request;
    }

    public static JsonObject loginWithFacebook(AccessToken token) throws Exception {
        JsonObject request = newRequest("login", false);
        JsonObject params = new JsonObject();
        // The Facebook user id is sent as id and the password is empty. The token string goes
        // under token, and a null token throws NullPointerException here.
        params.put("id", token.getUserId());
        params.put("password", "");
        params.put("type", LoginType.FACEBOOK);
        params.put("token", token.getToken());
        params.put("imei", prefs.getDeviceToken());
        params.put("device_name", prefs.getDeviceName());
        params.put("lang", AppVersion.getLocale().getLanguage());

        request.put("params", params);
        return request;
    }

    /**
     * Check if an account already exists for this id and type
     */
    public static JsonObject accountExists(String id, LoginType type) throws Exception {
        // Unlike login, uses the one-argument newRequest.
        JsonObject singleRequest = newRequest("accountExists");
        JsonObject params = new JsonObject();
        params.put("id", id);
        params.put("type", type);
        singleRequest.put("params", params);
        return singleRequest;
    }
    // endregion

    /**
     * Synchronising user data to the server.
     */
    public static JsonObject syncUser(boolean sendData) throws Exception {
        JsonObject request = newRequest("syncUser");
        final DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        // The current user is looked up from the database at build time and may be null.
        User user = dbHelper.getUserDao().getCurrentUser();

        // Clears sendData when there is no current user, so toParams is never called with null. In
        // that case, or when the caller passes false, the request carries an empty params object.
        sendData &= user != null;
        JsonObject params = new JsonObject();
        if (sendData) {
            // Passes true as the second toParams argument, whereas the workout builder passes
            // false.
            params.put("user", dbHelper.getUserDao().getCache().toParams(user, true));
        }
        request.put("params", params);
        return request;
    }

    public static JsonObject sendProfilePicture(File file) throws JsonException {
        JsonObject request = newRequest("sendProfilePicture");
        final JsonObject params = new JsonObject();
        params.put("picture", file);
        request.put("params", params);
        return request;
    }

    public static JsonObject checkFirmware(String sensorId, String currentFirmware) throws Exception {
        // The qualified ApiRequest.newRequest is the same inherited method that the other builders
        // call unqualified.
        JsonObject request = ApiRequest.newRequest("checkFirmware");
        JsonObject params = new JsonObject();
        params.put("sensor_id", sensorId);
        params.put("firmware", currentFirmware);
        request.put("params", params);
        return request;
    }

    public static JsonObject reportError(ErrorCause cause, String message, String details, boolean contain_object, List<File> files) throws JsonException {
        JsonObject errorRequest = ApiRequest.newRequest("reportError");
        final JsonObject params = new JsonObject();
        params.put("user_id", prefs.getUserId());
        // The date is the current time in milliseconds since the epoch, taken when the request is
        // built.
        params.put("date", System.currentTimeMillis());
        params.put("error_cause", cause);
        // Uses Build.MODEL here instead of the prefs.getDeviceName() that the account and login
        // builders send.
        params.put("device_name", Build.MODEL);
        params.put("message", message);
        params.put("details", details);
        // The contain_object argument is sent under the key contains_object.
        params.put("contains_object", contain_object);
        // With a null list, no image key is added at all.
        if (files != null) {
            params.put("image", new JsonArray(files));
        }

        errorRequest.put("params", params);
        return errorRequest;
    }

    // region preferences

    /**
     * Request specific preferences from the server
     */
    public static JsonObject getPreference(List<String> prefs) throws JsonException {
        JsonObject request = newRequest("getPreference");
        final JsonObject params = new JsonObject();
        // The parameter prefs shadows the inherited prefs, so inside this method prefs is the list
        // of keys and stored preferences cannot be read.
        params.put("pref", new JsonArray(prefs));
        request.put("params", params);
        return request;
    }

    /**
     * Save preferences to the server
     */
    public static JsonObject savePreference(JsonArray prefJsonObjects) throws JsonException {
        JsonObject request = newRequest("savePreference");
        final JsonObject params = new JsonObject();
        // The array is attached as passed; the caller builds each preference entry.
        params.put("pref", prefJsonObjects);
        request.put("params", params);
        return request;
    }

    /**
     * Delete specific preferences from the server
     */
    public static JsonObject deletePreference(Collection<String> prefKeys) throws JsonException {
        JsonObject request = newRequest("deletePreference");
        final JsonObject params = new JsonObject();
        // Accepts any Collection of keys, for example a Set, while getPreference requires a List.
        params.put("pref", new JsonArray(prefKeys));
        request.put("params", params);
        return request;
    }

    // endregion
}
