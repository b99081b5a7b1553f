/*
 * Reads a Google Fit session through the activity's fit client in the background. On the UI thread
 * it then adds one text row per data point to the activity's exercise list. Each row shows the
 * exercise, repetitions, resistance, duration and equipment.
 */
package de.bravovia.android.ui.screens.history;

import android.os.AsyncTask;
import android.widget.TextView;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.result.SessionReadResult;

import de.bravovia.android.CommonUtils;
import de.bravovia.common.log.AppLog;

class GoogleFitSessionDisplayTask extends AsyncTask<Session, Void, SessionReadResult> {

    final ActivityViewGoogleFitWorkout workoutActivity;

    GoogleFitSessionDisplayTask(ActivityViewGoogleFitWorkout workoutActivity) {
        super();
        this.workoutActivity = workoutActivity;
    }

    @Override
    protected SessionReadResult doInBackground(Session... sessions) {

        // Only the first session argument is read, so execute needs at least one.
        final Session session = sessions[0];
        return workoutActivity.fitClient.readSession(session);

    }

    @Override
    protected void onPostExecute(SessionReadResult result) {

        for ( Session session : result.getSessions() ) {
            for(DataSet set : result.getDataSet(session)) {
                for(DataPoint p : set.getDataPoints()) {

                    AppLog.debug(workoutActivity.tag, p.toString());
                    TextView view = new TextView(workoutActivity);
                    // Gives text such as "Squat: 5 x <resistance> kg in <time> with Barbell". The
                    // resistance is printed with the value's own string form, and the equipment
                    // comes from getEquipmentName.
                    String msg =
                            p.getValue(Field.FIELD_EXERCISE).asString() +
                                    ": " + p.getValue(Field.FIELD_REPETITIONS).asInt() +
                                    " x " + p.getValue(Field.FIELD_RESISTANCE) +
                                    " kg in " + CommonUtils.formatTimestamp(p.getValue(Field.FIELD_DURATION).asInt()) +
                                    " with " + workoutActivity.getEquipmentName(p.getValue(Field.FIELD_RESISTANCE_TYPE).asInt());

                    view.setText(msg);
                    workoutActivity.exerciseList.addView(view);
                }
            }
        }
    }
}
