/*
 * Shows what comes next during a workout break: the next exercise's picture, name and description,
 * where to place the sensors, earlier loads for that exercise, and the rest time.
 * createOverlayView inflates the layout and keeps its views in fields, which updateContent and
 * updateRestTime then fill, so those two need the view to exist. Sensor positions are tracked in
 * two arrays: updateContent stores the incoming positions, and close records them as displayed, so
 * the next update can tell that nothing changed. Both arrays survive recreation in the saved
 * state, and getOrAddOverlay with putOverlay keeps the fragment itself.
 */
package de.bravovia.android.ui.screens.overlay;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.ui.screens.overlay.base.BlurOverlayFragment;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.exercise.ExerciseSpecificationHelper;

import e.a.a.image.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class NextExerciseOverlay extends BlurOverlayFragment {

    private static final String TAG = NextExerciseOverlay.class
            .getSimpleName();

    /**
     * Built from the simple class name, so it differs from the other overlays' keys in a shared
     * saved-state Bundle.
     */
    private static final String fragmentIdKey = "FragmentId:"+TAG;


    private View previousLoadsDesc;
    private TextView remainingBreakText;
    private View spaceView1;
    private View spaceView2;
    private View sensorPosDivider;

    @Override
    protected String getLogTag() {
        return TAG;
    }


    private ImageView sensorPosView;
    private ImageView sensorPos2View;
    private View sensorPosContainer;
    private TextView noSensorChangeText;
    private TextView exerciseNameText;
    private TextView exerciseDescText;
    private TextView nextExerciseInText;
    private ViewGroup previousLoadsContainer;


    /**
     * Positions last passed to updateContent; one slot per sensor, and a slot is drawn only when
     * its value is above 0.
     */
    private long[] newSensorPos = new long[2];
    /**
     * Positions in place when the overlay was last closed; updateContent compares against them
     * with Arrays.equals, so equal contents count as unchanged.
     */
    private long[] displayedSensorPos = new long[2];
    private DatabaseHelper database;

    private void updateBreakText(long millisRemaining) {
        // Whole seconds only: 125,999 ms gives 125 s, shown as 2 minutes and 5 seconds; below 60 s
        // only the seconds form is used, so 45,000 ms shows 45 seconds.
        long secondsRemaining = millisRemaining / 1000;
        int minutes = (int) (secondsRemaining / 60);
        int seconds = (int) (secondsRemaining % 60);
        if (minutes != 0) {
            remainingBreakText.setText(String.format(getContext().getString(R.string.minutes_and_seconds_value_with_units), minutes, seconds));
        } else {
            remainingBreakText.setText(getContext().getString(R.string.seconds_value_with_unit, seconds));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = DatabaseHelper.getInstance();
        if (savedInstanceState != null) {
            // Both arrays were saved in onSaveInstanceState and replace the two-slot defaults.
            newSensorPos = savedInstanceState.getLongArray("newSensorPos");
            displayedSensorPos = savedInstanceState.getLongArray("dispSensorPos");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLongArray("newSensorPos",newSensorPos);
        outState.putLongArray("dispSensorPos",displayedSensorPos);
    }

    @Override
    public void close() {
        // remember the sensor positions that are now shown
        displayedSensorPos = newSensorPos;

        // updateContent replaces the newSensorPos field rather than writing into its array, so the
        // positions recorded here stay as they are.
        super.close();

    }

    @Override
    public void show2() {
        // adapt text view highlighting
        View view = getView();
        // getView is null before the view is created or after it is destroyed; then only the base
        // show2 runs.
        if (view != null) {
            View viewName = view.findViewById(R.id.exercise_name);
            viewName.setSelected(false);
            View viewDesc = view.findViewById(R.id.exercise_desc);
            viewDesc.setSelected(false);
            // The selected state is cleared now and set again by HighlightRunnable 2000 ms later,
            // each time the overlay is shown.
            view.postDelayed(new HighlightRunnable(this, view), 2000);
        }
           super.show2();
    }

    //=======================================================================
    // hudFragment managing methods
    //=======================================================================
    @Override
    public View createOverlayView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Passing true attaches the inflated layout to parent and returns parent itself, which is
        // why the lookups below still find the children.
        View overlayView = inflater.inflate(R.layout.exercise_overlay_content, parent, true);
        overlayView.findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
        sensorPosView = (ImageView) overlayView.findViewById(R.id.iv_sensor_pos);
        sensorPos2View = (ImageView) overlayView.findViewById(R.id.iv_sensor_pos2);
        spaceView1 = overlayView.findViewById(R.id.space1);
        spaceView2 = overlayView.findViewById(R.id.space2);
        sensorPosDivider = overlayView.findViewById(R.id.sensor_pos_divider);
        sensorPosContainer = overlayView.findViewById(R.id.sensor_pos_container);
        noSensorChangeText = (TextView) overlayView.findViewById(R.id.tv_no_sensor_change);
        exerciseNameText = (TextView) overlayView.findViewById(R.id.exercise_name);
        exerciseDescText = (TextView) overlayView.findViewById(R.id.exercise_desc);
        nextExerciseInText = (TextView) overlayView.findViewById(R.id.tv_next_ex_in);
        remainingBreakText = (TextView) overlayView.findViewById(R.id.tv_remaining_break);
        previousLoadsContainer = (ViewGroup) overlayView.findViewById(R.id.previous_loads);
        previousLoadsDesc = overlayView.findViewById(R.id.previous_loads_desc);
        exercisePicView = (ImageView) overlayView.findViewById(R.id.iv_exercise_pic);

        // A tap on the picture toggles between crop and fit; updateContent resets it to crop.
        exercisePicView.setOnClickListener(new ScaleTypeToggleListener(this));
        return overlayView;
    }

    ImageView exercisePicView;

    public void updateContent(ExerciseSpecification exerciseSpec, long[] newSensorPos, boolean isSensorOn) {
        // Stored before the comparison below, which reads the parameter and displayedSensorPos.
        this.newSensorPos = newSensorPos;
        // handle image change
        ImageLoader.loadFile(ExerciseSpecificationHelper.getPictureFile(exerciseSpec), exercisePicView, R.drawable.no_pic);

        // handle name change
        String name = exerciseSpec.getName();
        // "Squat (wide)" gives name "Squat " and description "wide". With no "(" the index 1
        // lookup throws, and the catch clears the description view.
        try {
            String[] splitted = name.split("\\(");
            name = splitted[0];
            String secondPart = splitted[1];
            String desc = secondPart.split("\\)")[0];
            exerciseDescText.setText(desc);
        } catch (Exception e) {
            // there is no desc part
            exerciseDescText.setText("");
        }
        exerciseNameText.setText(name);

        // handle sensor pos update
        if (isSensorOn) {
            sensorPosContainer.setVisibility(View.VISIBLE);

            // If the positions have not changed since the last close, only the no-change text
            // shows, and both images, the spacers and the divider are hidden.
            if (Arrays.equals(newSensorPos,displayedSensorPos)) {

                noSensorChangeText.setVisibility(View.VISIBLE);
                sensorPosView.setVisibility(View.GONE);
                sensorPos2View.setVisibility(View.GONE);
                spaceView1.setVisibility(View.GONE);
                spaceView2.setVisibility(View.GONE);
                sensorPosDivider.setVisibility(View.GONE);

            } else {

                noSensorChangeText.setVisibility(View.GONE);
                AppLog.debug(TAG, "updateExerciseOverlayContent: firstPos=" + newSensorPos[0] + " secondPos=" + newSensorPos[1]);
                // Each slot is drawn only when above 0, with its slot index as the second
                // argument. For example {3, 0} shows the first image alone, and the spacers and
                // divider appear only when both slots are above 0.
                if (newSensorPos[0] > 0) {
                    sensorPosView.setVisibility(View.VISIBLE);
                    sensorPosView.setImageResource(CommonUtils.getSensorPositionDrawable(newSensorPos[0],0));
                } else {
                    sensorPosView.setVisibility(View.GONE);
                }
                if (newSensorPos[1] > 0) {
                    sensorPos2View.setVisibility(View.VISIBLE);
                    sensorPos2View.setImageResource(CommonUtils.getSensorPositionDrawable(newSensorPos[1],1));
                } else {
                    sensorPos2View.setVisibility(View.GONE);
                }
                if (newSensorPos[0] > 0 && newSensorPos[1] > 0) {
                    spaceView1.setVisibility(View.VISIBLE);
                    spaceView2.setVisibility(View.VISIBLE);
                    sensorPosDivider.setVisibility(View.VISIBLE);
                } else {
                    spaceView1.setVisibility(View.GONE);
                    spaceView2.setVisibility(View.GONE);
                    sensorPosDivider.setVisibility(View.GONE);
                }
            }
        } else {
            // With the sensor off, the whole position block is hidden, whatever the arrays hold.
            sensorPosContainer.setVisibility(View.GONE);
        }

        // Resets any scale that was toggled by tapping the picture of the previous exercise.
        exercisePicView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // handle previous set update
        if (exerciseSpec.getEquipmentCategory() != EquipmentCategory.BODY) {
            // Reached only for equipment other than body weight; body-weight exercises hide the
            // loads block without a lookup.
            List<Double> previousLoads = database.getExerciseDao().findLoads(exerciseSpec);
            if (previousLoads.size() > 0) {
                previousLoadsContainer.setVisibility(View.VISIBLE);
                previousLoadsDesc.setVisibility(View.VISIBLE);
            } else {
                previousLoadsContainer.setVisibility(View.GONE);
                previousLoadsDesc.setVisibility(View.GONE);
            }
            // Children are filled from the last one backwards. With 3 children and 2 loads, child
            // 2 shows loads[0], child 1 shows loads[1], and child 0 is hidden. Loads beyond the
            // child count are not shown, and every child is cast to TextView.
            int loadHitNum = previousLoadsContainer.getChildCount();
            for (int i = 0; i < loadHitNum; i++) {
                TextView view = (TextView) previousLoadsContainer.getChildAt(loadHitNum - i - 1);
                if (i < previousLoads.size()) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(CommonUtils.formatWeightDisplay(previousLoads.get(i)));
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        } else {
            previousLoadsContainer.setVisibility(View.GONE);
            previousLoadsDesc.setVisibility(View.GONE);

        }
    }

    public void updateRestTime(long timeRemaining, long workoutState) {


        // State 0 shows the break counting up. It uses the absolute value, so a negative remaining
        // time still formats as minutes and seconds.
        if (workoutState == 0) {
            updateBreakText(Math.abs(timeRemaining));
            nextExerciseInText.setText(R.string.exercise_overlay_title_resttime_countup);
        } else if (timeRemaining == 0) {
            nextExerciseInText.setText(R.string.exercise_overlay_title_start_now);
            remainingBreakText.setText("");
        } else {
            nextExerciseInText.setText(R.string.exercise_overlay_title_resttime_countdown);
            updateBreakText(timeRemaining);
        }

    }

    /**
     * With saved state, the fragment is looked up by fragmentIdKey, which needs putOverlay to have
     * run in the host's onSaveInstanceState. Without saved state, a new instance is added to
     * viewId under TAG.
     */
    public static NextExerciseOverlay getOrAddOverlay(FragmentManager fm, int viewId, Bundle savedInstanceState) {
        NextExerciseOverlay fragment;
        if (savedInstanceState != null) {
            fragment = (NextExerciseOverlay) fm.getFragment(savedInstanceState,fragmentIdKey);
        } else {
            fragment = new NextExerciseOverlay();

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(viewId,fragment,TAG);
            // Added hidden, so nothing shows until show2.
            ft.hide(fragment);
            ft.commit();
        }

        return fragment;
    }

    public static void putOverlay(FragmentManager fm, Bundle outState, NextExerciseOverlay fragment) {
        fm.putFragment(outState,fragmentIdKey,fragment);
    }

}
