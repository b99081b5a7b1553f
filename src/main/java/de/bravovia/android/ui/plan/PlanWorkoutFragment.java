/*
 * Loads the template named by the workoutId argument, then keeps one Calendar as the planned start
 * and shows it in a date field and a time field. Tapping a field opens a PlanPickerDialog in the
 * child fragment manager. The dialog reports the pick back to this fragment, which updates the
 * Calendar and shows the new values. The plan button passes the template and the start instant to
 * the workout builder, then leaves the screen. Arguments must come from createArguments, or
 * onCreate finds no id.
 */
package de.bravovia.android.ui.plan;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import e.a.a.ui.dialog.BaseDialogFragment;

import java.util.Calendar;

/**
 * Plans a template for the picked day and time (the builder copies it into a planned workout).
 */
public class PlanWorkoutFragment extends AbstractFragment implements ScreenHost, View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Returned as the log tag by getLogTag.
     */
    private static final String screenName = "de.bravovia.android.ui.plan.PlanWorkoutFragment";
    /**
     * Starts at the moment the fragment is constructed. Both pickers and the plan button read and
     * write this one instance, so a date pick keeps an earlier time pick and the reverse.
     */
    private final Calendar start = Calendar.getInstance();
    private Workout workout;
    private EditText dateText;
    private EditText timeText;
    private View planButton;

    /**
     * @param workoutId id of the template to plan
     */
    public static Bundle createArguments(long workoutId) {
        // The key must match the one read in onCreate; a missing key reads as 0.
        Bundle b = new Bundle();
        b.putLong("workoutId", workoutId);
        return b;
    }

    /**
     * Opens a date picker, or a time picker, on the given instant. The pick goes to the parent
     * fragment.
     */
    public static class PlanPickerDialog extends BaseDialogFragment {
        /**
         * dateMillis sets the instant the picker opens on; time picks TimePickerDialog when true,
         * DatePickerDialog when false.
         */
        public static PlanPickerDialog newInstance(long dateMillis, boolean time) {
            final PlanPickerDialog dia = new PlanPickerDialog();
            Bundle bundle = new Bundle();
            bundle.putLong("date", dateMillis);
            bundle.putBoolean("time", time);
            dia.setArguments(bundle);
            return dia;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(getArguments().getLong("date"));
            // The casts only hold when the dialog sits in the child fragment manager of a fragment
            // that implements both listeners, as onClick arranges.
            if (getArguments().getBoolean("time")) {
                return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getParentFragment(),
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
            }
            return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getParentFragment(),
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once per creation, before any view exists, so the plan button can use it
        // later.
        workout = DatabaseHelper.getInstance().getWorkoutDao().findById(getArguments().getLong("workoutId"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_workout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateText = (EditText) view.findViewById(R.id.plan_workout_text_date);
        timeText = (EditText) view.findViewById(R.id.plan_workout_text_time);
        planButton = view.findViewById(R.id.plan_workout_button);
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        planButton.setOnClickListener(this);
        // A fresh view shows the current value of start, which is the creation time until a pick
        // changes it.
        showStart();
    }

    private void showStart() {
        dateText.setText(CommonUtils.formatDate(start.getTimeInMillis()));
        timeText.setText(CommonUtils.formatTime(start.getTimeInMillis()));
    }

    @Override
    public void onClick(View v) {
        if (v == dateText) {
            // The child fragment manager is used so that the dialog's getParentFragment is this
            // fragment, which receives onDateSet and onTimeSet.
            PlanPickerDialog.newInstance(start.getTimeInMillis(), false).show(getChildFragmentManager(), "PlanDateDialog");
        } else if (v == timeText) {
            PlanPickerDialog.newInstance(start.getTimeInMillis(), true).show(getChildFragmentManager(), "PlanTimeDialog");
        } else if (v == planButton) {
            // The template is copied into a new planned workout that starts then.
            new WorkoutManager2.WorkoutBuilder().setWorkoutStart(workout, start.getTimeInMillis());
            // Leaves right after the builder call, returning to the previous screen.
            getFragmentManager().popBackStack();
        }
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it passes through unchanged; for example,
     * March arrives as 2.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picked day keeps the time already chosen.
        start.set(year, monthOfYear, dayOfMonth);
        showStart();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        start.set(Calendar.HOUR_OF_DAY, hourOfDay);
        start.set(Calendar.MINUTE, minute);
        // Seconds are cleared so a pick of 18:30 gives 18:30:00; milliseconds keep what start
        // already held.
        start.set(Calendar.SECOND, 0);
        showStart();
    }

    @Override
    public Screen getScreen() {
        return Screen.PLAN_WORKOUT;
    }

    @Override
    protected String getLogTag() {
        return screenName;
    }
}
