/*
 * Reads body data from Google Fit off the UI thread and applies the earliest and latest returned
 * values to the user profile. doInBackground hands its Long argument to the owner's fit client.
 * onPostExecute then takes the first and last values and passes them to the change listener when
 * the owner fragment is resumed, or writes them straight to the UserManager otherwise.
 */
package de.bravovia.android.ui.freemode;

import android.os.AsyncTask;

import com.google.android.gms.fitness.result.DataReadResult;

import de.bravovia.android.core.googlefit.GoogleFitClient.BodyDataChangedListener;
import de.bravovia.android.core.googlefit.GoogleFitClient.TimeStampedValue;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.log.AppLog;

class BodyDataLoadTask extends AsyncTask<Long, Void, DataReadResult> {
    final AbstractFragment owner;
    final UserManager userManager;
    /**
     * Optional; when null, the values always go to the UserManager directly.
     */
    final BodyDataChangedListener changeListener;

    BodyDataLoadTask(AbstractFragment owner, UserManager userManager, BodyDataChangedListener changeListener) {

        this.owner = owner;
        this.userManager = userManager;
        this.changeListener = changeListener;
    }

    @Override
    protected DataReadResult doInBackground(Long... params) {
        AppLog.debug(owner.getLogTag(), "Requesting Weight form Google Fit");
        // Only params[0] is read, so execute must be given at least one Long or this throws
        // ArrayIndexOutOfBoundsException.
        return owner.fitClient.readData(params[0]);
    }

    @Override
    protected void onPostExecute(DataReadResult dataReadResult) {
        // Runs on the UI thread; a null result or a fit client cleared in the meantime drops the
        // data without any change.
        if (dataReadResult != null && owner.fitClient != null) {
            TimeStampedValue firstValue = owner.fitClient.getFirstValue(dataReadResult);
            TimeStampedValue lastValue = owner.fitClient.getLastValue(dataReadResult);

            if (firstValue != null || lastValue != null) {

                // The change is bracketed by startModifyAnamnese and endModifyAnamnese with this task
                // as token. It happens only when at least one value exists.
                userManager.startModifyAnamnese(this);

                // Without a resumed owner or a listener, the values are written to the UserManager
                // instead, the first as weight and the last as height.
                if (owner.isResumed() && changeListener != null) {
                    if (firstValue != null) {
                        changeListener.onBodyDataRemoved(firstValue.value, firstValue.timestamp);
                        AppLog.debug(owner.getLogTag(), "Let Callback handle weight change");
                    }

                    if (lastValue != null) {
                        changeListener.onBodyDataAdded(lastValue.value, lastValue.timestamp);
                        AppLog.debug(owner.getLogTag(), "Let Callback handle height change");
                    }
                } else { // else do it manually
                    if (firstValue != null) {
                        userManager.setWeight(firstValue.value, firstValue.timestamp);
                        AppLog.debug(owner.getLogTag(), "Let UserManager handle weight change");
                    }

                    if (lastValue != null) {
                        userManager.setHeight(lastValue.value, lastValue.timestamp);
                        AppLog.debug(owner.getLogTag(), "Let UserManager handle height change");
                    }
                }

                userManager.endModifyAnamnese(this);
            }
        }
    }
}
