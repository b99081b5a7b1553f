/*
 * Uncaught-exception handler bound to GlobalState: it sets the crash flag in prefManager, adds the
 * throwable to ActivityDebugExceptions and forwards to GlobalState's defaultExceptionHandler.
 */
package de.bravovia.android;

import app.prefs.LocalPrefManager;
import de.bravovia.android.debug.ActivityDebugExceptions;

// Records the crash before handing it on to the previous default handler.
class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    final GlobalState globalState;

    CrashReportHandler(GlobalState globalState) {
        this.globalState = globalState;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LocalPrefManager prefManager = this.globalState.prefManager;
        // prefManager is filled by GlobalStateInjector, so a crash before injection skips the
        // flag.
        if (prefManager != null) {
            prefManager.setExceptionOccurred(true);
        }
        ActivityDebugExceptions.add(throwable);
        this.globalState.defaultExceptionHandler.uncaughtException(thread, throwable);
    }
}
