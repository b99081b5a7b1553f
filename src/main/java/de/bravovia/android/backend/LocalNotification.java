package de.bravovia.android.backend;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import de.bravovia.android.GlobalState;
import de.bravovia.common.enums.LocalNotificationType;

import java.util.HashMap;

/**
 * A notification the app shows on its own at a set time, without the server. schedule() keeps it
 * in the preferences under its type, so a newer one replaces an older one of the same type. Once its
 * time has come, the pass of BravoviaNotificationService (started by the boot alarm) shows it like a
 * pushed notification, whose tap opens the app at gotoScreen.
 */
public class LocalNotification {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final String text;
    private final String title;
    private final LocalNotificationType type;
    private final String gotoScreen;
    private final long time;

    /**
     * @param type ordinal of a LocalNotificationType; a training reminder is due after the period
     *             its type names, every other type at once
     */
    public LocalNotification(String text, String title, int type, String gotoScreen) {
        this(text, title, LocalNotificationType.values()[type], gotoScreen,
                System.currentTimeMillis() + delay(LocalNotificationType.values()[type]));
    }

    private LocalNotification(String text, String title, LocalNotificationType type, String gotoScreen, long time) {
        this.text = text;
        this.title = title;
        this.type = type;
        this.gotoScreen = gotoScreen;
        this.time = time;
    }

    private static long delay(LocalNotificationType type) {
        switch (type) {
            case TRAINING_REMINDER_ONE_WEEK:
                return 7 * DAY;
            case TRAINING_REMINDER_TWO_WEEKS:
                return 14 * DAY;
            case TRAINING_REMINDER_ONE_MONTH:
                return 30 * DAY;
            default:
                return 0;
        }
    }

    /**
     * Stores this notification until the notification service shows it at getTime().
     */
    public void schedule() {
        GlobalState app = GlobalState.getInstance();
        HashMap<LocalNotificationType, LocalNotification> notifications = app.getPrefManager().getLocalNotifications();
        notifications.put(type, this);
        app.getPrefManager().setLocalNotifications(notifications);
    }

    /** Shows this notification now. */
    void show(Context context) {
        BravoviaFcmListenerService.showNotification(context, title, text, gotoScreen);
    }

    public String getText() {
        return text;
    }

    /** When the notification is shown, in epoch milliseconds. */
    public long getTime() {
        return time;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("text", text).put("title", title).put("type", type.name())
                .put("gotoScreen", gotoScreen).put("time", time);
    }

    public static LocalNotification fromJson(JSONObject json) throws JSONException {
        return new LocalNotification(json.getString("text"), json.getString("title"),
                LocalNotificationType.valueOf(json.getString("type")), json.optString("gotoScreen", null), json.getLong("time"));
    }
}
