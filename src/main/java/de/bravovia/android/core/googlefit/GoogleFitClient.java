/*
 * Contract for Google Fit access: connecting, revoking, saving workouts and reading data. It also
 * defines the listener types, a Builder factory and a value holder. attachClient gets or adds the
 * retained GoogleFitClientFragment and registers the activity when it implements the callbacks, so
 * connection events reach that screen. findFragmentClient only looks the fragment up, and
 * createClient builds a standalone implementation with no fragment.
 */
package de.bravovia.android.core.googlefit;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.SessionReadResult;

import de.bravovia.database.Workout;

public interface GoogleFitClient {
    void addCallbacks(GoogleFitClientCallbacks callback);
    void removeCallbacks(GoogleFitClientCallbacks callback);
    void release();

    void connect();
    boolean revokeAccess();
    void saveWorkout(Workout workout);
    TimeStampedValue getLastValue(DataReadResult result);

    TimeStampedValue getFirstValue(DataReadResult result);

    DataReadResult readData(long timeFrame);
    SessionReadResult readSession(Session session);

    void stop();

    /**
     * Listener for changed body data.
     */
    interface BodyDataChangedListener {
        void onBodyDataAdded(double weight, long timestamp);
        void onBodyDataRemoved(double weight, long timestamp);
    }

    interface GoogleFitClientCallbacks {
        void onConnectionFailed(ConnectionResult connectionResult);
        void onConnected();
    }

    static class Builder {
        public static GoogleFitClient createClient() {
            return new GoogleFitClientImpl();
        }

        /**
         * Returns null when no fragment with the tag exists, because nothing is added.
         */
        public static GoogleFitClient findFragmentClient(FragmentActivity activity) {
            return GoogleFitClientFragment.getOrAddFragment(activity, false);
        }

        /**
         * Calling it repeatedly on the same activity returns the same fragment. The activity is
         * registered as a callback only once, since addCallbacks ignores duplicates.
         */
        public static GoogleFitClient attachClient(FragmentActivity activity) {
            GoogleFitClientFragment fitClientFragment = GoogleFitClientFragment.getOrAddFragment(activity, true);
            if (activity instanceof GoogleFitClient.GoogleFitClientCallbacks) {
                fitClientFragment.addCallbacks((GoogleFitClient.GoogleFitClientCallbacks) activity);
            }
            return fitClientFragment;
        }
    }

    /**
     * value is a boxed Float, so readers must allow for null.
     */
    static class TimeStampedValue {
        public Float value;
        public long timestamp;
    }
}
