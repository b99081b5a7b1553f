package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.sync.ContextHolder;
import app.sync.ServerConfig;
import de.bravovia.common.enums.NetworkConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Version of the installed app, the device's locale and network, and small helpers around them.
 */
public class AppVersion {

    private static final double MILLIS_PER_YEAR = 365.25 * 24 * 60 * 60 * 1000;

    /**
     * The app's version code from its manifest; 0 when the package is not found.
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * The app's version name from its manifest; "" when the package is not found.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static boolean isDebugBuild() {
        return ServerConfig.debugEnabled;
    }

    public static boolean isOnline() {
        return getConnectionType() != NetworkConnectionType.NONE;
    }

    public static boolean isOnWifi() {
        return getConnectionType() == NetworkConnectionType.WIFI;
    }

    public static NetworkConnectionType getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return NetworkConnectionType.NONE;
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? NetworkConnectionType.WIFI : NetworkConnectionType.MOBILE;
    }

    /**
     * A span of milliseconds in years of 365.25 days.
     */
    public static double toYears(long millis) {
        return millis / MILLIS_PER_YEAR;
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * The temporary-account token for a time text: the SHA-256 digest of its UTF-8 bytes in
     * lowercase hex, which the server computes the same way for its clock.
     */
    public static String generateToken(String time) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(time.getBytes("UTF-8"));
        StringBuilder token = new StringBuilder();
        for (byte b : digest) {
            token.append(String.format(Locale.US, "%02x", b));
        }
        return token.toString();
    }

    private static PackageInfo getPackageInfo() {
        try {
            return ContextHolder.context.getPackageManager().getPackageInfo(ContextHolder.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
