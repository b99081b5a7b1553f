/*
 * Periodic task for one set break. Each run posts a new BreakTimerTick onto the controller's main
 * handler, so the tick logic and this object's shared counters and flags are only touched on that
 * handler's thread. The boolean flags record which countdown cues have already been queued.
 */
package de.bravovia.android.backend;

import de.bravovia.android.sensor.SensorBluetoothController;

import java.util.TimerTask;

class BreakTimerTask extends TimerTask {
    final StrengthAppController.SetBreakTimer breakTimer;
    final StrengthAppController controller;
    final long durationMs;
    /**
     * Read once, when the task is constructed. The tick queues the GO cue only when this count is
     * zero, meaning no sensor was connected at that moment.
     */
    final int goDelay = SensorBluetoothController.getInstance().getConnectedCount();
    boolean goSpoken = false;
    boolean fiveSecondsSpoken = false;
    boolean fourSecondsSpoken = false;
    boolean nextExerciseFired = false;
    boolean oneSecondSpoken = false;
    boolean threeSecondsSpoken = false;
    boolean twoSecondsSpoken = false;

    BreakTimerTask(StrengthAppController.SetBreakTimer setBreakTimer, StrengthAppController controller, long timeoutMs) {
        this.breakTimer = setBreakTimer;
        this.controller = controller;
        this.durationMs = timeoutMs;
    }

    @Override
    public void run() {
        this.controller.mainHandler.post(new BreakTimerTick(this));
    }
}
