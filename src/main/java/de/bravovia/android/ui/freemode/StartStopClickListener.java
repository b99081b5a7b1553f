/*
 * Handles taps on the start wheel and drives the start countdown. While a sensor is connected and
 * no manual set is in progress, a tap is refused with a hint to use the sensor. Otherwise an
 * unfinished set gets a UI click, and a finished set starts a countdown announced by audio or,
 * with audio commands off, by delayed posts on the wheel. workoutEnded, a field on the fragment,
 * locks the wheel from the start of the countdown until ClickUnlockRunnable sends the final click
 * and clears it. CountdownStarter calls scheduleCountdownTick and scheduleGoHint to queue the
 * ticks and the GO cue.
 */
package de.bravovia.android.ui.freemode;

import android.view.View;
import android.widget.Toast;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.audiofeedback.AudioFeedback;
import de.bravovia.android.audiofeedback.AudioFeedbackPlayer;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.sensor.SensorKeyEvent;
import de.bravovia.android.ui.layout.AnimatedStartWheel;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;
import de.bravovia.database.enums.DataType;
import de.bravovia.database.exercise.SetHelper;

class StartStopClickListener implements View.OnClickListener {
    final AbstractWorkoutFragment fragment;

    StartStopClickListener(AbstractWorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Stays null when there is no current set; the check below treats that like a finished
        // set.
        Set currentSet = null;
        try {
            currentSet = fragment.workoutManager.getCurrentSet();
        } catch (WorkoutManager2.NoCurrentSetException ncse) {
            // current set is null?
        }
        int sensorStatus = fragment.sensorManager.getConnectedCount();
        // The tap is refused only while a sensor is connected and the current set is missing,
        // finished or not manual. A manual set in progress can still be toggled by tap even with a
        // sensor connected.
        if (sensorStatus != 0 && (currentSet == null || SetHelper.isFinished(currentSet) || currentSet.getDataType() != DataType.MANUAL)) {
            Toast.makeText(fragment.getActivity(), R.string.workoutmode_use_sensor, Toast.LENGTH_LONG).show();
            fragment.startWheel.setHintText("Waiting for\n" + "sensor click");
            fragment.startWheel.setState(AnimatedStartWheel.WheelState.HINT);
        } else if (!fragment.workoutEnded) {
            // An unfinished set receives the same click event a sensor key would produce.
            if (!fragment.workoutManager.isCurrentSetFinished()) {
                // signalize a click
                fragment.backendNotifier.handleSensorKey(SensorKeyEvent.CLICK_FROM_UI, 0);
            } else {
                // Locks the wheel for the whole countdown. It is reset to false by
                // ClickUnlockRunnable, or below when there is no exercise to start.
                fragment.workoutEnded = true;
                AudioFeedback ad = null;

                Exercise currentExercise = null;
                try {
                    currentExercise = fragment.workoutManager.getCurrentExercise();

                    Set upcomingSet = fragment.workoutManager.getNextSet();
                    // Free mode always uses the next-set cue, even without a following set. In
                    // other modes, no next set means the next exercise is announced instead.
                    if (upcomingSet != null || fragment.workoutMode == WorkoutMode.FREE) {
                        ad = new AudioFeedback(AudioFeedback.FeedbackType.NEXT_SET_IN, System.currentTimeMillis());
                        fragment.startWheel.setHintText("start your\n" + "next set in");
                    } else {
                        ad = new AudioFeedback(AudioFeedback.FeedbackType.NEXT_EX_IN, System.currentTimeMillis());
                        fragment.startWheel.setHintText("start your\n" + "next exercise\n" + "in");
                    }

                } catch (WorkoutManager2.WorkoutException e) {
                    // no currentExercise?

                    Exercise ex = null;
                    try {
                        // Reached when there is no current exercise, so the countdown announces
                        // the workout itself. If this lookup fails, ex stays null.
                        ex = fragment.workoutManager.getUpcomingExercise();
                    } catch (WorkoutManager2.NoCurrentWorkoutException e1) {
                        e1.printStackTrace();
                    }

                    // The start is refused only in free mode with no upcoming exercise and no
                    // sensor connected. In that case the lock is released and nothing is
                    // scheduled.
                    if (ex != null || fragment.workoutMode != WorkoutMode.FREE || sensorStatus != 0) {
                        ad = new AudioFeedback(AudioFeedback.FeedbackType.WORKOUT_IN, System.currentTimeMillis());
                        fragment.startWheel.setHintText("start your\n" + "workout in");
                    } else {
                        Toast.makeText(fragment.getActivity(), "Add an Exercise first", Toast.LENGTH_SHORT).show();
                        fragment.workoutEnded = false;
                        return; // don't start the countdown
                    }
                }

                // With audio on, the countdown begins when the announcement starts playing,
                // through its start callback. With audio off, it begins after a fixed 1000 ms
                // delay.
                boolean feedbackEnabled = fragment.settings.isAudioCommandsEnabled();
                CountdownStarter starter = new CountdownStarter(this, feedbackEnabled);
                if (feedbackEnabled) {
                    ad.setStartCallback(starter);
                    AudioFeedbackPlayer.getInstance(GlobalState.getAppContext()).enqueue(ad);
                } else {
                    fragment.startWheel.postDelayed(starter, 1000);
                }
                // Shows the hint text chosen above straight away, before any countdown tick.
                fragment.startWheel.setState(AnimatedStartWheel.WheelState.HINT);
            }
        }
    }

    /**
     * With feedback, the tick is queued as a SECONDS audio item built with tickAt and the number,
     * and the wheel updates when that audio ends. Without feedback, the tick is posted for the
     * time remaining until tickAt; for example, a tickAt 3000 ms after now gives a 3000 ms delay.
     */
    final void scheduleCountdownTick(int i, long tickAt, boolean withFeedback) {
        CountdownTickRunnable tick = new CountdownTickRunnable(this, i);
        if (withFeedback) {
            AudioFeedback countdownTick = new AudioFeedback(AudioFeedback.FeedbackType.SECONDS, tickAt);
            countdownTick.setValue(i);
            countdownTick.setEndCallback(tick);
            AudioFeedbackPlayer.getInstance(GlobalState.getAppContext()).enqueue(countdownTick);
        } else {
            fragment.startWheel.postDelayed(tick, tickAt - System.currentTimeMillis());
        }
    }

    /**
     * Schedules the GO hint and the unlock that follows it. With feedback, both hang off one GO
     * audio item: the unlock starts when the audio begins and the hint shows when it ends.
     */
    final void scheduleGoHint(long goHintAt, boolean withFeedback) {
        GoHintRunnable goHint = new GoHintRunnable(this);
        DelayedUnlockRunnable runnable = new DelayedUnlockRunnable(this);
        if (withFeedback) {
            AudioFeedback countdownTick = new AudioFeedback(AudioFeedback.FeedbackType.GO, goHintAt);
            countdownTick.setEndCallback(goHint);
            // unlock workout
            countdownTick.setStartCallback(runnable);
            AudioFeedbackPlayer.getInstance(GlobalState.getAppContext()).enqueue(countdownTick);
        } else {
            // Without audio, the GO hint is posted for goHintAt and the unlock 500 ms later.
            // DelayedUnlockRunnable then waits another 500 ms, so the unlock click comes about
            // 1000 ms after GO.
            long now = System.currentTimeMillis();
            fragment.startWheel.postDelayed(goHint, goHintAt - now);
            fragment.startWheel.postDelayed(runnable, goHintAt - now + 500);
        }
    }
}
