/*
 * Connects to Google Fit through one GoogleApiClient and uses it to read the user's latest body
 * measurements and to export a finished workout as a Fit session. The constructor builds the
 * client once the body-sensor check in the base class passes, and the connection callbacks forward
 * success and failure to the base class's listeners. Body-data, session and revoke calls block the
 * calling thread for up to one minute each. saveWorkout hands the workout to a background task
 * that turns every set into data points, deletes data of sessions already stored in the workout's
 * time range and inserts the new session. release, connect, stop and the read methods use
 * apiClient without a null check, so they need connectClient to have built it.
 */
package de.bravovia.android.core.googlefit;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.SessionReadResult;

import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Equipment;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Set;
import de.bravovia.database.SetCardioData;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.ExerciseSpecificationDao;
import de.bravovia.database.enums.CardioCountType;
import de.bravovia.database.enums.ExerciseType;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.exercise.SetHelper;
import de.bravovia.database.metrics.SetMetrics;

import app.sync.ContextHolder;
import app.sync.ErrorReporter;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Owns the single GoogleApiClient and registers itself as that client's connection and failure
 * listener, so connection events arrive in onConnected, onConnectionSuspended and
 * onConnectionFailed below.
 */
class GoogleFitClientImpl extends GoogleFitClientBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final static String TAG = GoogleFitClientImpl.class.getName();

	/**
	 * Stays null until connectClient finds the body-sensor permission granted; after that it is
	 * built once and reused by every request.
	 */
	private GoogleApiClient apiClient = null;
    /**
     * If this holds an activity that also implements GoogleFitClientCallbacks, connectClient
     * registers it as a callback and then clears it.
     */
    private android.support.v4.app.FragmentActivity callbacks2;

    /**
     * Set by release after it disconnects the client; stop disconnects without setting it.
     */
    private boolean disconnectRequested;

    /**
     * Starts connecting as soon as an instance exists, so no separate connect call is needed when
     * the permission is already granted.
     */
    GoogleFitClientImpl() {
        connectClient();
    }

    @Override
    void notifyConnectionFailed(ConnectionResult result) {
        // Only delegates to the base class, so failures reach the same listeners as before.
        super.notifyConnectionFailed(result);
    }

    @Override
    public void release() {
        // Disconnects before setting the flag; calling this before the client has been built
        // throws a NullPointerException.
        apiClient.disconnect();
        disconnectRequested = true;
    }

    @Override
    public void connect() {
        // Connecting is asynchronous: the outcome arrives later through onConnected or
        // onConnectionFailed, not from this call.
        apiClient.connect();
    }

    /**
     * Revokes the access to Google Fit.
	 * Returns <code>true</code> if access is successfully revoked, or <code>false</code> otherwise.
	 */
	@Override
	public boolean revokeAccess() {
		// Blocks for at most one minute; a timed-out or failed request gives a non-success status,
		// so the method returns false.
		Status status = Fitness.ConfigApi.disableFit(apiClient).await(1, TimeUnit.MINUTES);
        return status.isSuccess();
	}

    @Override
    public void saveWorkout(Workout workout) {
        // Returns at once; the task gets this instance as its callback so it can reuse readSession
        // to find sessions to replace.
        new PublishWorkoutTask(this, apiClient).execute(workout);
    }

	@Override
	protected void connectClient() {
        // Registers the pending activity callback before it is cleared, so a repeated
        // connectClient call does not add the same callback twice.
        if (callbacks2 instanceof GoogleFitClientCallbacks) {
            addCallbacks((GoogleFitClientCallbacks) callbacks2);
        }
        callbacks2 = null;

        // Builds the client only once and only with the permission; without it apiClient stays
        // null and the connect step below is skipped.
        if (apiClient == null && GoogleFitClientBase.hasBodySensorsPermission()) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(ContextHolder.context);
            builder.addApi(Fitness.HISTORY_API);
            builder.addApi(Fitness.SESSIONS_API);
            builder.addApi(Fitness.CONFIG_API);
            builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"));
            builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"));
            builder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
            builder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
            apiClient = builder.build();
        }

        // Skips connect while an attempt is already in progress or the client is connected, which
        // avoids starting a second attempt.
        if (apiClient != null && !apiClient.isConnecting() && !apiClient.isConnected()) {
            apiClient.connect();
        }
	}

    @Override
    public void stop() {
        // Disconnects without setting disconnectRequested, unlike release.
        apiClient.disconnect();
    }

	@Override
    public DataReadResult readData(long afterTimeStamp) {
        // A read already in progress makes this call return null at once instead of sending a
        // second request.
        if (bodyDataPending) {
            return null;
        }
        bodyDataPending = true;
        try {
            AppLog.verbose(TAG, "Requesting bodyData after " + afterTimeStamp);

            // The range ends one minute after now, e.g. now = 1,000,000 ms gives an end of
            // 1,060,000 ms, so points stamped a little ahead of the device clock are still read.
            long endTime = System.currentTimeMillis() + 60 * 1000;

            DataReadRequest.Builder builder = new DataReadRequest.Builder();
            builder.read(DataType.TYPE_WEIGHT);
            builder.read(DataType.TYPE_HEIGHT);
            builder.read(DataType.TYPE_BODY_FAT_PERCENTAGE);
            builder.setTimeRange(afterTimeStamp, endTime, TimeUnit.MILLISECONDS);
            // Caps the number of data points the request returns.
            builder.setLimit(1);
            DataReadRequest request = builder.build();

            // connect only starts an asynchronous attempt, so the read below may run before the
            // connection is up.
            if (!apiClient.isConnected()) {
                apiClient.connect();
            }

            // Blocks this thread for up to one minute waiting for weight, height and body-fat
            // data.
            DataReadResult result =
                    Fitness.HistoryApi.readData(apiClient, request).await(1, TimeUnit.MINUTES);

            return result;
        } catch (Exception ex) {
            AppLog.error(TAG, "Reading body data failed after " + afterTimeStamp + ": " + ex);
            ErrorReporter.report(ex);
        } finally {
            // Runs on both the normal return and the exception path, so the pending guard is
            // always cleared.
            bodyDataPending = false;
        }
        // Reached only after an exception, which was already logged and reported above.
        AppLog.verbose(TAG, "No weight found after " + afterTimeStamp);
        return null;
    }


    /**
     * Guards readData against overlapping calls; set before the request and cleared in its finally
     * block.
     */
    private boolean bodyDataPending = false;

    @Override
    public TimeStampedValue getFirstValue(DataReadResult result) {
        DataSet weightsDataSet = result.getDataSet(DataType.TYPE_WEIGHT);
        List<DataPoint> weightsDataPoints = weightsDataSet.getDataPoints();
        if (weightsDataPoints.size() > 0) {
            DataPoint dp = weightsDataPoints.get(0);
            TimeStampedValue value = new TimeStampedValue();
            value.timestamp = dp.getTimestamp(TimeUnit.MILLISECONDS);
            value.value = dp.getValue(Field.FIELD_WEIGHT).asFloat();
            AppLog.verbose(TAG, "Weight: " + value.value + " @" + value.timestamp);
            return value;
        }
        return null;
    }

    @Override
    public TimeStampedValue getLastValue(DataReadResult result) {
        DataSet weightsDataSet = result.getDataSet(DataType.TYPE_HEIGHT);
        List<DataPoint> weightsDataPoints = weightsDataSet.getDataPoints();
        if (weightsDataPoints.size() > 0) {
            DataPoint dp = weightsDataPoints.get(0);
            TimeStampedValue value = new TimeStampedValue();
            value.timestamp = dp.getTimestamp(TimeUnit.MILLISECONDS);
            value.value = dp.getValue(Field.FIELD_HEIGHT).asFloat();
            AppLog.verbose(TAG, "Height: " + value.value + " @" + value.timestamp);
            return value;
        }
        return null;
    }

    @Override
    public SessionReadResult readSession(Session session) {

        long rStartTimestamp = session.getStartTime(TimeUnit.MILLISECONDS);
        long rStopTimestamp = session.getEndTime(TimeUnit.MILLISECONDS);

        SessionReadRequest.Builder builder = new SessionReadRequest.Builder();
        builder.setTimeInterval(rStartTimestamp, rStopTimestamp, TimeUnit.MILLISECONDS);
        builder.read(DataType.TYPE_WORKOUT_EXERCISE);
        final SessionReadRequest rRequest = builder.build();

        return Fitness.SessionsApi.readSession(apiClient, rRequest).await(1, TimeUnit.MINUTES);
    }

    /**
     * Builds the session identifier from the user's platform id, the workout id and the workout's
     * platform id, e.g. "u7", 42 and "p3" give "uid:u7;id:42;pid:p3", so exporting the same
     * workout again yields the same identifier.
     */
    private static String buildWorkoutKey(Workout workout) {
        return "uid:"
                + UserManager.getInstance().loadUser().getPlatformID()
                + ";id:"
                + workout.getId()
                + ";pid:"
                + workout.getPlatformID();
    }

    // maps the equipment of an exercise to the code stored with each strength set
    private static int mapEquipmentToCode(Equipment mainEquipment) {
        // No main equipment yields code 0, the same code as the weighted and additional
        // categories.
        if (mainEquipment == null) {
            return 0;
        }
        // Free weights are split by equipment id, e.g. id 6 gives 4, ids 3 and 4 both give 1, and
        // any other id such as 2 gives 0.
        switch (mainEquipment.getCategory()) {
            case BODY:
                return 6;
            case CABEL:
                return 2;
            case FREE_WEIGHTS:
                switch(mainEquipment.getId().intValue()) {
                    case 3:
                    case 4:
                        return 1;
                    case 1:
                        return 3;
                    case 6:
                        return 4;
                    default:
                        return 0;
                }
            // These three categories fall through to one shared code, 5.
            case ASSISTENT:
            case MACHINE:
            case MULTIPRESS:
                return 5;
            case WEIGHTED:
            case ADDITIONAL:
                return 0;
            default:
                return 0;
        }
    }

    // maps the exercise category to a Google Fit exercise name, null if there is none
    private static String toFitActivity(ExerciseSpecification spec) {
        // A null specification gives no name, so the caller creates no strength data point.
        if (spec == null) {
            return null;
        }

        // Looks up by category id, e.g. id 9 gives "press.bench"; ids 37, 68 and 71 all give
        // "squat", and ids without a case, such as 3 or 24, reach the default and give null.
        switch(spec.getExerciseCategory().getId().intValue()) {
            case 1: return "pullover";
            case 2: return "pushup";
            case 4: return "dip.chest";
            case 5: return "fly";
            case 6: return null;
            case 7: return null;
            case 8: return "press.bench.decline";
            case 9: return "press.bench";
            case 10: return "press.shoulder";
            case 11: return "raise.front";
            case 12: return "row.upright";
            case 13: return null;
            case 14: return "raise.lateral";
            case 15: return null;
            case 16: return "pullup";
            case 17: return "fly";
            case 18: return null;
            case 19: return null;
            case 20: return "raise.lateral";
            case 21: return "back_extension";
            case 22: return "back_extension";
            case 23: return "deadlift";
            case 25: return "crunch";
            case 26: return "situp";
            case 27: return "leg_raise";
            case 28: return "crunch.twisting";
            case 29: return "situp.twisting";
            case 30: return null;
            case 31: return null;
            case 32: return null;
            case 33: return null;
            case 34: return null;
            case 35: return null;
            case 36: return null;
            case 37: return "squat";
            case 38: return "leg_press";
            case 39: return "leg_extension";
            case 40: return "step_up";
            case 41: return "lunge";
            case 42: return "good_morning";
            case 43: return null;
            case 45: return "deadlift.straight_leg";
            case 46: return "leg_curl";
            case 49: return "calf_raise";
            case 50: return null;
            case 51: return "calf_press";
            case 52: return null;
            case 54: return null;
            case 55: return null;
            case 56: return "clean.jerk";
            case 57: return "clean";
            case 58: return "clean.hang";
            case 59: return "shrug";
            case 60: return null;
            case 61: return null;
            case 66: return null;
            case 67: return "deadlift.rdl";
            case 68: return "squat";
            case 69: return null;
            case 70: return null;
            case 71: return "squat";
            case 72: return null;
            case 73: return "curl.bicep";
            case 75: return "curl.bicep";
            case 76: return "triceps_extension";
            case 77: return "press.bench.close_grip";
            case 78: return "dip.triceps";
            case 79: return "pushup.close_grip";
            case 80: return null;
            case 81: return null;
            case 82: return null;
            case 83: return null;
            case 84: return "curl.bicep";
            case 85: return "shrug";
            case 86: return "chinup";
            case 87: return "pulldown";
            case 90: return "row";
            case 91: return null;
            case 92: return "press.bench.incline";
            case 93: return null;
            case 94: return "fly";
            case 95: return null;
            case 96: return "curl.bicep";
            case 97: return "curl.bicep";

            default:return null;
        }
    }

    // called when the client is connected
    @Override
    public void onConnected(Bundle bundle) {
        // Passes the connection on to the listeners kept by the base class.
        AppLog.info(TAG, "Connected!!!");
        notifyConnected();
    }

    // called when the connection is suspended
    @Override
    public void onConnectionSuspended(int i) {
        // Only the two known cause codes are logged; any other value is ignored silently.
        if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
            AppLog.info(TAG, "Connection lost.  Cause: Network Lost.");
        } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
            AppLog.info(TAG, "Connection lost.  Reason: Service Disconnected");
        }
    }

    // called when the connection failed
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Logs the result and forwards it through the override above to the base class's
        // listeners.
        AppLog.info(TAG, "Google Play services connection failed. Cause: " + result.toString());
        notifyConnectionFailed(result);
    }


    /*
        export a workout session
     */
    private static class PublishWorkoutTask extends AsyncTask<Workout, Void, Void> {

        /**
         * Used only to read existing sessions; the API client below carries the delete and insert
         * calls.
         */
        private GoogleFitClient callback;
        private GoogleApiClient client;

        /**
         * Keeps both references for use on the background thread.
         */
        private PublishWorkoutTask(GoogleFitClient callback, GoogleApiClient client) {
            this.callback = callback;
            this.client = client;
        }

        @Override
        protected Void doInBackground(Workout... params) {

            // Only the first workout passed to execute is exported; any further ones are ignored.
            Workout workout = params[0];

            try {
                DatabaseHelper dbHelper = DatabaseHelper.getInstance();
                ExerciseSpecificationDao exerciseSpecificationDao = dbHelper.getExerciseSpecificationDao();

                long startTimestamp = workout.getStartDate();
                // Session end is start plus the workout time, both treated as milliseconds, e.g.
                // start 36,000,000 and time 3,600,000 give an end of 39,600,000.
                long stopTimestamp = startTimestamp + workout.getWorkoutTime();

                // A data source is necessary, even when uploading to the
                // Fitness API. A data source defines the origin of the sensor
                // data.
                DataSource.Builder dsBuilder = new DataSource.Builder();
                dsBuilder.setAppPackageName(ContextHolder.context);
                dsBuilder.setDataType(DataType.TYPE_WORKOUT_EXERCISE);
                dsBuilder.setType(0);
                DataSource strengthSource = dsBuilder.build();

                // The four sources differ only in data type; each data set below is created from
                // one of them, and its points are created from the same source.
                dsBuilder = new DataSource.Builder();
                dsBuilder.setAppPackageName(ContextHolder.context);
                dsBuilder.setDataType(DataType.TYPE_STEP_COUNT_DELTA);
                dsBuilder.setType(0);
                DataSource cardioSource = dsBuilder.build();

                dsBuilder = new DataSource.Builder();
                dsBuilder.setAppPackageName(ContextHolder.context);
                dsBuilder.setDataType(DataType.TYPE_ACTIVITY_SEGMENT);
                dsBuilder.setType(0);
                DataSource activitySource = dsBuilder.build();

                dsBuilder = new DataSource.Builder();
                dsBuilder.setAppPackageName(ContextHolder.context);
                dsBuilder.setDataType(DataType.TYPE_CALORIES_EXPENDED);
                dsBuilder.setType(0);
                DataSource caloriesSource = dsBuilder.build();

                // for strength exercises store the detailed metrics:
                DataSet detailData = DataSet.create(strengthSource);

                // Calorie and activity-segment data get a point for every set that is processed
                // without error; detail and step data only for the matching exercise kinds.
                DataSet calorieData = DataSet.create(caloriesSource);
                DataSet allStrengthTimeData = DataSet.create(activitySource);
                DataSet cardioData = DataSet.create(cardioSource);

                // Walks workout, planned exercise, exercise and set in that order, so points
                // follow the stored order of the sets.
                Iterator<PlannedExercise> exerciseIterator =
                    workout.getPlannedExercises().iterator();

                while (exerciseIterator.hasNext()) {
                    PlannedExercise plannedExercise =
                        exerciseIterator.next();

                    Iterator<Exercise> exercises =
                        plannedExercise.getExercises().iterator();

                    while (exercises.hasNext()) {
                        Exercise exercise = exercises.next();

                        Iterator<Set> sets = exercise.getSets().iterator();

                        while (sets.hasNext()) {

                            Set set = sets.next();

                            // A failing set is reported and skipped while the loop goes on with
                            // the next one; points already added for that set before the failure
                            // stay in their data sets.
                            try {
                                Long start = set.getStartTime();
                                Long end = set.getEndTime();

                                // let's find out, what kind of exercise we have:
                                ExerciseSpecification spec = exercise.getExerciseSpecification();
                                if (spec != null) {
                                    ExerciseType exerciseType = spec.getExerciseType();
                                    // Cardio exercises produce step-count points; every other
                                    // exercise type goes to the strength branch.
                                    if (exerciseType == ExerciseType.CARDIO) {

                                        if (set.getExerciseType() == SetExerciseType.CARDIO) {
                                            // Only summed cardio data is exported, one step-count
                                            // point per stored cardio value.
                                            if (spec.getCardioCountType() == CardioCountType.SUM) {
                                                Iterator<SetCardioData> cardioDataIterator = set.getCardioData().iterator();
                                                while (cardioDataIterator.hasNext()) {
                                                    SetCardioData cardioDataPoint = cardioDataIterator.next();
                                                    // Zero values are skipped; others become a step
                                                    // delta over that value's own start and end, cast to
                                                    // int.
                                                    if (cardioDataPoint.getValue() != 0) {
                                                        DataPoint dataPoint = DataPoint.create(cardioSource);

                                                        long dpStart = cardioDataPoint.getStartDate();
                                                        long dpEnd = cardioDataPoint.getDate();
                                                        dataPoint.setTimeInterval(dpStart, dpEnd, TimeUnit.MILLISECONDS);

                                                        dataPoint.getValue(Field.FIELD_STEPS).setInt((int) cardioDataPoint.getValue());

                                                        cardioData.add(dataPoint);
                                                    }
                                                }
                                            } else {
                                                // average values are not exported
                                            }
                                        } else {
                                            // A non-cardio set inside a cardio exercise is logged
                                            // and gives no step points, but it still gets calorie
                                            // and segment points below.
                                            AppLog.error(TAG, "Found "+set.getExerciseType()+" set in cardio exercise");
                                        }

                                    } else {

                                        // lets get the equipment used:
                                        Equipment mainEquipment = exerciseSpecificationDao.findMainEquipment(spec);

                                        // Turns the main equipment into the resistance-type code
                                        // stored with the set.
                                        int equipmentType = mapEquipmentToCode(mainEquipment);

                                        String activity = toFitActivity(spec);

                                        // create the data point:
                                        if (activity != null) {

                                            DataPoint dataPoint = DataPoint.create(strengthSource);

                                            // A strength point is a single instant at the set's
                                            // start; a null start unboxes to a
                                            // NullPointerException that the per-set catch reports.
                                            dataPoint.setTimestamp(start, TimeUnit.MILLISECONDS);

                                            dataPoint.getValue(Field.FIELD_EXERCISE).setString(activity);
                                            dataPoint.getValue(Field.FIELD_RESISTANCE_TYPE).setInt(equipmentType);

                                            dataPoint.getValue(Field.FIELD_REPETITIONS).setInt(set.getRepetitionCount());
                                            dataPoint.getValue(Field.FIELD_RESISTANCE).setFloat((float) set.getLoad());

                                            // Duration comes from the set helper in milliseconds
                                            // and is cast to int.
                                            dataPoint.getValue(Field.FIELD_DURATION).setInt((int) SetHelper.getDurationMillis(set));

                                            detailData.add(dataPoint);
                                        }
                                    }
                                }

                                // Runs for every set, including cardio sets and sets without a
                                // specification.
                                SetMetrics metrics = set.getMetrics();

                                // store it in the calorie field:
                                DataPoint dataPoint = DataPoint.create(caloriesSource);
                                // Calories cover the set's own start-to-end interval, not the
                                // whole workout.
                                dataPoint.setTimeInterval(start, end, TimeUnit.MILLISECONDS);
                                AppLog.debug(TAG, "Adding Calories: " + metrics.getCalories());
                                dataPoint.getValue(Field.FIELD_CALORIES).setFloat((float) metrics.getCalories());
                                calorieData.add(dataPoint);

                                DataPoint allStrengthTimeDataPoint = DataPoint.create(activitySource);
                                allStrengthTimeDataPoint.setTimeInterval(start, end, TimeUnit.MILLISECONDS);
                                // Every set, cardio ones included, is labelled as strength
                                // training in the activity segment data.
                                allStrengthTimeDataPoint.getValue(Field.FIELD_ACTIVITY).setActivity("strength_training");
                                allStrengthTimeData.add(allStrengthTimeDataPoint);
                            } catch (Exception ex) {
                                ErrorReporter.report(ex);
                            }
                        }
                    }
                }

                // The session spans the whole workout and carries the stable key, so an earlier
                // export of the same workout can be found and replaced.
                Session.Builder sessionBuilder = new Session.Builder();
                sessionBuilder.setName(workout.getName());
                sessionBuilder.setIdentifier(buildWorkoutKey(workout));
                sessionBuilder.setActivity("strength_training");
                sessionBuilder.setStartTime(startTimestamp, TimeUnit.MILLISECONDS);
                sessionBuilder.setEndTime(stopTimestamp, TimeUnit.MILLISECONDS);
                Session workoutSession = sessionBuilder.build();

                // Only starts an asynchronous connect; the blocking calls below wait for their
                // results.
                if (!client.isConnected()) {
                    client.connect();
                }

                // delete the sessions already stored in this time range
                SessionReadResult result = callback
                    .readSession(workoutSession);
                // A null result or one without sessions skips the delete and goes straight to the
                // insert.
                if (result != null && result.getSessions().size() > 0) {
                    DataDeleteRequest.Builder deleteRequest = new DataDeleteRequest.Builder();

                    Iterator<Session> sessionIterator = result
                        .getSessions().iterator();

                    // Start and end begin at the extremes so the first session sets both; sessions
                    // 10:00-10:30 and 10:20-11:00 give a delete interval of 10:00-11:00.
                    long start = Long.MAX_VALUE;
                    long end = Long.MIN_VALUE;

                    while (sessionIterator.hasNext()) {

                        Session currentSession = sessionIterator
                            .next();
                        deleteRequest.addSession(currentSession);

                        long sessionStart = currentSession
                            .getStartTime(TimeUnit.MILLISECONDS);
                        long sessionEnd = currentSession.getEndTime(TimeUnit.MILLISECONDS);

                        if (sessionStart < start) {
                            start = sessionStart;
                        }
                        if (sessionEnd > end) {
                            end = sessionEnd;
                        }

                        AppLog.debug(TAG,
                            "Found previous session: "
                                + currentSession.getName()
                                + " "
                                + currentSession.getIdentifier()
                                + " deleting it ...");
                    }

                    // One interval covering every found session is set on the request alongside
                    // the sessions themselves.
                    deleteRequest.setTimeInterval(start, end,
                        TimeUnit.MILLISECONDS);

                    // The delete is sent without waiting for its status before the insert is
                    // built.
                    Fitness.HistoryApi.deleteData(client,
                        deleteRequest.build());
                }

                // Segment and calorie data are always added, even when no set produced points.
                SessionInsertRequest.Builder insertBuilder = new SessionInsertRequest.Builder();
                insertBuilder.setSession(workoutSession);
                insertBuilder.addDataSet(allStrengthTimeData);
                insertBuilder.addDataSet(calorieData);

                // only put these data points if they have something inside:
                if (detailData.getDataPoints().size() > 0) {
                    insertBuilder.addDataSet(detailData);
                }

                if (cardioData.getDataPoints().size() > 0) {
                    insertBuilder.addDataSet(cardioData);
                }

                // Blocks for at most one minute; a failed status is only logged and nothing is
                // retried.
                com.google.android.gms.common.api.Status status =
                    Fitness.SessionsApi.insertSession(client, insertBuilder.build()).await(1, TimeUnit.MINUTES);
                if (status.isSuccess()) {
                    AppLog.debug(TAG, "Successfully sent workout to Google Fit");
                } else {
                    AppLog.warning(TAG, "There was a problem sending workout data to Google Fit" +
                        status.toString());
                }

            } catch (Exception ex) {
                // Any failure outside the per-set handling, such as in the delete or insert, is
                // reported and ends the export without inserting anything further.
                ErrorReporter.report(ex);
            }

            // The task declares Void as its result type, so null is its only possible return.
            return null;
        }

    }
}
