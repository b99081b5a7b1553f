package app.common.base.util;

import android.content.Context;
import android.text.TextUtils;

import de.bravovia.android.a.user.UserManager;
import de.bravovia.database.entity.SyncableEntity;
import io.fabric.sdk.android.Fabric;

/**
 * Reads the user id that Crashlytics reports under (see CrashlyticsUtil.setUserId).
 */
public class CrashlyticsHelper {

    /**
     * @return the loaded user's platform id as Crashlytics is given it, or null while Fabric is
     * not running or no user is loaded
     */
    public static String getUserId(Context context) {
        if (!Fabric.isInitialized()) {
            return null;
        }
        SyncableEntity user = UserManager.getInstance().loadUser();
        if (user == null) {
            return null;
        }
        return String.valueOf(user.getPlatformID());
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
