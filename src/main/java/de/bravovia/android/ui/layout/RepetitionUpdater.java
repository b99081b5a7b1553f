package de.bravovia.android.ui.layout;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

// Worker Task for Repetition UI updates
class RepetitionUpdater implements Runnable {

    final AnimatedStartWheel wheel;
    final int rep;
    final boolean repValue;
    final int feedbackCount;
    final boolean partialRep;

    RepetitionUpdater(AnimatedStartWheel wheel, int rep, boolean repValue, int feedbackCount, boolean partialRep) {
        this.wheel = wheel;
        this.rep = rep;
        this.repValue = repValue;
        this.feedbackCount = feedbackCount;
        this.partialRep = partialRep;
    }

    /**
     * Updates the wheel for reported rep number rep, where 12 reps make one full lap.
     */
    @Override
    public void run() {
        //reset wheel when a new round of 12 reps starts.
        if (wheel.repCount != rep && rep > 11 && rep % 12 == 1) {
            // Reps 13, 25, 37 and so on each start a new lap, and the finished ring fades in again
            // from 0. Repeating the same rep does not reset again.
            wheel.ringView.pulse = 0.0f;
        }

        // A jump larger than one still works, because the missing flags are filled below, but it
        // is logged.
        if ((this.rep - wheel.repCount) > 1) {
            AppLog.warning("AnimatedStartWheel", "updateRepetition not called sequentially for every Rep! OldRep: " + wheel.repCount + " NewRep: " + rep);
        }

        // For example, moving from rep 3 to 6 gives 3, so three flags are appended, all with this
        // repValue.
        int newRepssince = this.rep - wheel.repCount;
        //Calculate flags properly if updater jumped some reps
        if (newRepssince > 0) {
            for (int i = 0; i < newRepssince; i++) {
                wheel.errorFlags.add(repValue);
            }
        } else {
            // A repeated or lower rep overwrites its own flag. For rep 0 or beyond the list, the
            // index is out of range and only a warning is logged.
            try {
                wheel.errorFlags.set(this.rep - 1, repValue);
            } catch (IndexOutOfBoundsException e) {
                AppLog.warning("AnimatedStartWheel", "IndexOutOfBoundsError: accessed: " + (rep - 1) + " while size is: " + wheel.errorFlags.size());
            }
        }


        wheel.repCount = rep;
        wheel.repOffset = feedbackCount;
        // 30 degrees per rep gives 360 at rep 12. Rep 5 gives 150.
        wheel.progressAngle = 30 * rep;
        wheel.ringView.buildSegments();
        wheel.ringView.innerRing.updatePaths();
        if (partialRep) {
            wheel.setFeedbackText(wheel.getContext().getResources().getString(R.string.rep_feedback_partial_rep) + "\n" + feedbackCount);
            wheel.setState(AnimatedStartWheel.WheelState.SET_IN_PROGRESS_FEEDBACK);
        } else {
            // The state is set only when it differs.
            if (wheel.getState() != AnimatedStartWheel.WheelState.STRENGTH_SET_IN_PROGRESS)
                wheel.setState(AnimatedStartWheel.WheelState.STRENGTH_SET_IN_PROGRESS);
            // Partial feedbacks are subtracted. Rep 8 with feedbackCount 2 shows "6".
            wheel.showText(Integer.toString(rep - feedbackCount), false);
        }
    }
}
