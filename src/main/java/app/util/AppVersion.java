package app.util;

import android.content.pm.PackageManager;

import app.sync.ContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Version of the installed app, and small helpers around it.
 */
public class AppVersion {

    /**
     * The app's version code from its manifest; 0 when the package is not found.
     */
    public static int getCode() {
        try {
            return ContextHolder.context.getPackageManager()
                    .getPackageInfo(ContextHolder.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
