/*
 * Jumps the start wheel to a given repetition. It stores the count and both angles, pads the error
 * flags, then redraws the text and ring; any failure in the redraw is swallowed.
 */
package de.bravovia.android.ui.layout;

class WheelRepResetTask implements Runnable {
    final AnimatedStartWheel wheel;
    final int rep;

    WheelRepResetTask(AnimatedStartWheel wheel, int i) {
        this.wheel = wheel;
        this.rep = i;
    }

    @Override
    public void run() {
        wheel.repCount = rep;
        // Each rep is 30 degrees, so 12 reps make a full turn; rep 14 gives 420, which the
        // rotation below reduces to 60.
        wheel.progressAngle = 30 * rep;
        wheel.wheelAngle = 30 * rep;
        //pad the error flags list up to the current rep.
        int missing = wheel.errorFlags.size();
        // The list is only padded, never trimmed. With 2 flags and rep 5, three false flags are
        // added; with 7 flags and rep 5, nothing changes.
        for (int i = 0; i < rep - missing; i++) {
            wheel.errorFlags.add(false);
        }
        try {
            wheel.showText(Integer.toString(rep), false);
            wheel.ringView.setRotation(wheel.wheelAngle % 360);
            wheel.ringView.buildSegments();
            wheel.ringView.invalidate();
        } catch (Exception e) {
        }
    }
}
