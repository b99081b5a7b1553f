/*
 * Starts a set on the workout screen. It clears the overlays, marks the set active, expands and
 * scrolls to it, and sets the start wheel's target speed and sensor state. Finally it replaces the
 * rest timer with a 100 ms timer that runs SetTimerTask.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.layout.AnimatedStartWheel;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;
import de.bravovia.database.enums.UserSpeed;

import java.io.IOException;
import java.util.Timer;

class SetStartRunnable implements java.lang.Runnable {
    final AbstractWorkoutFragment owner;
    final Set set;

    SetStartRunnable(AbstractWorkoutFragment abstractworkoutfragment, Set set1) {
        owner = abstractworkoutfragment;
        set = set1;
    }

    @Override
    public void run() {
        owner.pendingOverlays.clear();
        owner.hideOverlay(owner.setOverlay);
        owner.hideOverlay(owner.nextExerciseOverlay);
        owner.workoutAdapter.activateSet(set);

        Exercise exercise = set.getExercise();
        final int group = owner.expandExerciseGroup(exercise);
        final int child = owner.workoutAdapter.indexOfSet(set);
        owner.exerciseList.scrollToChild(group, child);
        owner.exerciseList.refreshSet(set);

        final int plan;
        UserSpeed userSpeed = UserManager.getInstance().getSpeed();
        // The user's speed as an offset from MODERATE by enum position, or 0 for NONE. Example: a
        // speed one position after MODERATE gives 1, and with a plan speed ordinal of 3 the target
        // becomes 4.
        int offset = userSpeed.equals(UserSpeed.NONE) ? 0 : userSpeed.ordinal() - UserSpeed.MODERATE.ordinal();

        final int speedOrdinal = set.getPlanSpeed().ordinal();
        // Plan speed ordinals above 4 fall back to 2; ordinals are never negative.
        if (speedOrdinal < 0 || speedOrdinal > 4) {
            plan = 2;
        }  else {
            plan = speedOrdinal;
        }

        owner.startWheel.setTargetSpeed(plan + offset);

        try {
            // Sensor cache 0 decides between yellow (converged) and red; an IOException means
            // there is no sensor and sets the no-sensor state.
            if (owner.sensorManager.getValueCache(0).converged) {
                owner.startWheel.setState(AnimatedStartWheel.WheelState.TL_YELLOW);
            } else {
                owner.startWheel.setState(AnimatedStartWheel.WheelState.TL_RED);
            }
        } catch (IOException e) {
            owner.startWheel.setState(AnimatedStartWheel.WheelState.SET_IN_PROGRESS_NO_SENSOR);
        }

        // The old timer is cancelled before the field is overwritten; the new timer fires at once
        // and then every 100 ms.
        owner.cancelRestTimer();
        owner.restTimer = new Timer("SetDurationTimer");
        owner.restTimer.scheduleAtFixedRate(new SetTimerTask(this), 0L, 100L);
    }
}
