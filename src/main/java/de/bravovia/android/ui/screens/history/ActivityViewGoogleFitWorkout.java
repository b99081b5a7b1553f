/*
 * Answers a Google Fit view intent for a strength training session. When the action and mime type
 * match and the intent carries a session, it sets the layout, attaches a SessionClickListener to
 * the button and clicks it at once, which opens the matching local workout. The screen then
 * finishes. In any other case it finishes without showing anything. getEquipmentName turns
 * resistance type codes into the labels used by GoogleFitSessionDisplayTask.
 */
package de.bravovia.android.ui.screens.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Session;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.core.googlefit.GoogleFitClient;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.WorkoutDao;

import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

public class ActivityViewGoogleFitWorkout extends AbstractBravoviaActivity {
    String tag = ActivityViewGoogleFitWorkout.class.getName();
    /**
     * Set only for a matching intent; GoogleFitSessionDisplayTask reads sessions through it.
     */
    GoogleFitClient fitClient;
    private View.OnClickListener viewInAppListener;
    private Button viewInAppButton;
    /**
     * Container to which GoogleFitSessionDisplayTask adds one text row per data point.
     */
    ViewGroup exerciseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent mIntent = getIntent();
        String action = mIntent.getAction();
        String mimeType = mIntent.getType();
        String expected = Session.getMimeType("strength_training");
        boolean loadData = false;

        if ("vnd.google.fitness.VIEW".equals(action)) {
            if(expected.equals(mimeType)) {

                fitClient = GoogleFitClient.Builder.attachClient(this);
                Fitness.getStartTime(mIntent, TimeUnit.MILLISECONDS);
                Fitness.getEndTime(mIntent, TimeUnit.MILLISECONDS);

                DataSource.extract(mIntent);

                // Retrieve the Session object from the intent.
                Session session = Session.extract(mIntent);

                if (session != null) {
                    loadData = true;
                    new GoogleFitSessionDisplayTask(this);
                    viewInAppListener = new SessionClickListener(this, session);
                }

            }
        }

        if(loadData) {

            setContentView(R.layout.activity_view_google_fit_workout);

            this.exerciseList = (ViewGroup) findViewById(R.id.exercise_list);
            this.viewInAppButton = (Button) findViewById(R.id.bt_view_in_app);
            this.viewInAppButton.setOnClickListener(viewInAppListener);
            // The code clicks the button itself, so the detail screen opens without a tap, and
            // finish then closes this screen behind it.
            viewInAppButton.performClick();

            finish();
        } else {
            finish();
        }
    }

    /**
     * Codes 1 to 6 map to the six labels, for example 3 to "Dumbbell". Any other code gives
     * "Unknown".
     */
    final String getEquipmentName(int code) {
        String eq = "Unknown";
        if(code == 1)
            eq = "Barbell";
        else if(code == 3)
            eq = "Dumbbell";
        else if(code == 6)
            eq = "Bodyweight";
        else if(code == 2)
            eq = "Cable";
        else if(code == 4)
            eq = "Kettlebell";
        else if(code == 5)
            eq = "Machine";
        return eq;
    }

    /**
     * Reads the session identifier as "uid:<n>;id:<n>;pid:<n>", in this order. A token in the
     * wrong place leaves its value null and no intent is made. A non-numeric value makes parseLong
     * throw. Returns null when no local workout is found.
     */
    final Intent createWorkoutIntent(Session mSession) {
        Intent workoutIntent = null;
        WorkoutDao workoutDao = DatabaseHelper.getInstance().getWorkoutDao();
        String desc = mSession.getIdentifier();
        StringTokenizer tokenizer = new StringTokenizer(desc, ";");

        Long userId = null;
        Long workoutId = null;
        Long platformId = null;
        long foundId = 0;

        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.startsWith("uid:")) {
                String temp = token.substring(4);
                userId = Long.parseLong(temp);
            }
        }

        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.startsWith("id:")) {
                String temp = token.substring(3);
                workoutId = Long.parseLong(temp);
            }
        }

        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.startsWith("pid:")) {
                String temp = token.substring(4);
                platformId = Long.parseLong(temp);
            }
        }

        if (userId != null && workoutId != null && platformId != null  ) {
            // Only sessions whose user id equals the loaded user's platform id are matched.
            if(UserManager.getInstance().loadUser().getPlatformID() == userId) {
                // A nonzero platform id is looked up directly. Otherwise the local id must match
                // and the session must start exactly at the workout start and end at start plus
                // workout time, for example 1000 and 1500 for a workout time of 500.
                if (platformId != 0) {
                    Workout workout = workoutDao.getByPlatformId(platformId);
                    foundId = workout.getId();
                } else {
                    Workout workout = workoutDao.findById(workoutId);
                    long start = mSession.getStartTime(TimeUnit.MILLISECONDS);
                    long end = mSession.getEndTime(TimeUnit.MILLISECONDS);

                    if (workout != null && start == workout.getStartDate() && end == (workout.getStartDate() + workout.getWorkoutTime())) {
                        foundId = workout.getId();
                    }
                }
            }
        }

        // 0 means no workout matched, so the method returns null.
        if(foundId != 0) {
            workoutIntent = new Intent(this, ActivityHistoryDetail_new.class);
            workoutIntent.putExtra("workoutId", foundId);
        }

        return workoutIntent;

    }

}
