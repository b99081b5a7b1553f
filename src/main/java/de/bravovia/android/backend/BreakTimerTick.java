/*
 * Runs one second of a set break on the main thread, but only while the break timer is marked
 * fired. For a non-zero break, it first sets a breathing LED on each connected sensor whose
 * firmware supports smooth updates. It then advances the elapsed-second counter and reports the
 * remaining time to the UI. When the full duration is reached, it ends the break. For armed breaks
 * it also queues the spoken countdown, using the task's flags so that each cue fires once.
 */
package de.bravovia.android.backend;

import de.bravovia.android.audiofeedback.AudioFeedback;
import de.bravovia.android.audiofeedback.AudioFeedbackPlayer;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.sensor.ColorPalette;
import de.bravovia.android.sensor.ConnectionState;
import de.bravovia.android.sensor.LedEffect;
import de.bravovia.android.sensor.LedFeature;
import de.bravovia.android.sensor.SensorKeyEvent;
import de.bravovia.android.ui.freemode.AbstractWorkoutFragment;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Set;

import java.io.IOException;

class BreakTimerTick implements Runnable {
    final BreakTimerTask task;

    BreakTimerTick(BreakTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.breakTimer.fired) {
            if (!this.task.breakTimer.zeroBreak) {
                // This is the fraction of the break already elapsed, taken before this tick's
                // increment. For a 60000 ms break at 30 s it is 0.5, giving (1.1 - 0.5) * 5 * 1000
                // = 3000. The value runs from 5500 at the start down to 500 at the end.
                double ledPwm = ((double) this.task.breakTimer.remainingSeconds) / (((double) this.task.durationMs) / 1000.0d);
                for (int i = 0; i < this.task.controller.sensorManager.getConnectedCount(); i++) {
                    try {
                        // Sensors whose software revision is not yet known are skipped. The
                        // firmware check needs that value.
                        String remoteAddress = this.task.controller.sensorManager.getValueCache(i).softwareRevision;
                        if (remoteAddress != null) {
                            if (this.task.controller.checkFirmwareVersion(remoteAddress, LedFeature.SMOOTH_LED_UPDATE)) {
                                // Breathing period shrinks as the break elapses
                                this.task.controller.sensorManager.setLed(i, LedEffect.BREATHE, (int) (((1.1d - ledPwm) * 5.0d) * 1000.0d), 0, ColorPalette.getColor(i));
                            }
                        }
                    } catch (IOException e) {
                        // A failing LED write is only printed, and the loop goes on to the next
                        // sensor.
                        e.printStackTrace();
                    }
                }
            }
            // Despite its name, this field counts elapsed seconds upward from the start of the
            // break.
            this.task.breakTimer.remainingSeconds++;
            AppLog.verbose("StrengthAppController", "Set break timer tick: " + this.task.breakTimer.remainingSeconds);
            if (this.task.controller.uiController != null) {
                AbstractWorkoutFragment uiController = this.task.controller.uiController;
                // This is the remaining milliseconds. For example, 60000 - 12 * 1000 = 48000 after
                // the twelfth tick.
                uiController.showRestTimeUpdate((long) (int) (this.task.durationMs - this.task.breakTimer.remainingSeconds * 1000), this.task.durationMs);
            }
            // The duration is truncated to whole seconds. A 60500 ms break therefore ends on tick
            // 60. Zero breaks never end here.
            if (!this.task.breakTimer.zeroBreak && this.task.breakTimer.remainingSeconds >= this.task.durationMs / 1000) {
                // Clearing fired makes every later tick of this task a no-op, even though the
                // timer keeps posting ticks.
                this.task.breakTimer.fired = false;
                this.task.controller.sensorManager.setConnectionMode(ConnectionState.CONNECTED_ACTIVE);
                // An armed break advances the workout as if the user had clicked in the UI.
                // Otherwise the UI switches to counting up and a rest-over cue is queued.
                if (this.task.breakTimer.armed) {
                    this.task.controller.handleSensorKey(SensorKeyEvent.CLICK_FROM_UI, 0);
                } else {
                    if (this.task.controller.uiController != null) {
                        this.task.controller.uiController.showRestCountUp();
                    }
                    AudioFeedbackPlayer.getInstance(this.task.controller.globalState).enqueue(new AudioFeedback(AudioFeedback.FeedbackType.REST_TIME_OVER));
                }
            }
            if (!this.task.breakTimer.zeroBreak && this.task.breakTimer.armed) {
                // This is computed after the increment. With a 60 s break and 52 elapsed seconds,
                // rest is 8. Rest reaches 0 on the same tick that ended the break above.
                int rest = (int) ((this.task.durationMs / 1000) - this.task.breakTimer.remainingSeconds);
                // The else-if chain queues at most one cue per tick. Each flag keeps its cue from
                // repeating.
                if (!this.task.nextExerciseFired && rest == 8) {
                    try {
                        Set nextSet = this.task.controller.workoutController.getNextSet();
                        if (nextSet != null) {
                            if (this.task.controller.workoutController.isFirstSet(nextSet)) {
                                AudioFeedbackPlayer.getInstance(this.task.controller.globalState).enqueue(new AudioFeedback(AudioFeedback.FeedbackType.NEXT_EX_IN));
                            } else {
                                AudioFeedbackPlayer.getInstance(this.task.controller.globalState).enqueue(new AudioFeedback(AudioFeedback.FeedbackType.NEXT_SET_IN));
                            }
                        }
                    } catch (WorkoutManager2.NoCurrentExerciseException e2) {
                        // The flag below is still set, so the next-set announcement is not retried
                        // on later ticks.
                        AppLog.debug("StrengthAppController", "No current exercise, is workout finished?");
                        e2.printStackTrace();
                    }
                    this.task.nextExerciseFired = true;
                } else if (!this.task.oneSecondSpoken && rest == 5) {
                    AudioFeedbackPlayer.getInstance(this.task.controller.globalState).enqueue(new AudioFeedback(5, AudioFeedback.FeedbackType.SECONDS));
                    this.task.oneSecondSpoken = true;
                } else if (!this.task.fourSecondsSpoken && rest == 4) {
                    AudioFeedbackPlayer.getInstance(this.task.controller.globalState).enqueue(new AudioFeedback(4, AudioFeedback.FeedbackType.SECONDS));
                    this.task.fourSecondsSpoken = true;
                } else if (!this.task.threeSecondsSpoken && rest == 3) {
                    AudioFeedbackPlayer.getInstance(this.task.controller.globalState).enqueue(new AudioFeedback(3, AudioFeedback.FeedbackType.SECONDS));
                    this.task.threeSecondsSpoken = true;
                } else if (!this.task.twoSecondsSpoken && rest == 2) {
                    AudioFeedbackPlayer.getInstance(this.task.controller.globalState).enqueue(new AudioFeedback(2, AudioFeedback.FeedbackType.SECONDS));
                    this.task.twoSecondsSpoken = true;
                } else if (!this.task.fiveSecondsSpoken && rest == 1) {
                    AudioFeedbackPlayer.getInstance(this.task.controller.globalState).enqueue(new AudioFeedback(1, AudioFeedback.FeedbackType.SECONDS));
                    this.task.fiveSecondsSpoken = true;
                } else if (!this.task.goSpoken && rest == 0) {
                    // goSpoken is set even when GO is skipped because sensors were connected.
                    if (this.task.goDelay == 0) {
                        AudioFeedbackPlayer.getInstance(this.task.controller.globalState).enqueue(new AudioFeedback(AudioFeedback.FeedbackType.GO));
                    }
                    this.task.goSpoken = true;
                }
            }
        }
    }
}
