/*
 * Moves the start wheel's range-of-motion indicator to the latest sensor sample and sets its
 * threshold from getRomAngle(0). After refreshing the sensor cache for index, it normalises
 * samples[3] against the calibrated offset angle and target range and animates the wheel's "rom"
 * property there over 40 ms. Whether or not an Exception was thrown above, it then sets
 * canUpdateSensor.
 */
package de.bravovia.android.ui.freemode;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

class ThresholdUpdateRunnable implements java.lang.Runnable {
    final int index;
    final AbstractWorkoutFragment owner;
    final float samples[];

    ThresholdUpdateRunnable(AbstractWorkoutFragment abstractworkoutfragment, float af[], int i) {
        super();
        owner = abstractworkoutfragment;
        samples = af;
        index = i;
    }

    @Override
    public void run() {
        try {
            if (owner.startWheel != null) {
                owner.backendNotifier.refreshSensorCache(index);

                // Without a calibrated offset nothing is drawn.
                if (owner.backendNotifier.offsetCalibrated) {
                    // Normalised position. Example: offsetAngle 10, targetRom 40, sample 30 gives 0.5.
                    float curVal = (float) ((samples[3] - owner.backendNotifier.offsetAngle) / owner.backendNotifier.targetRom);

                    try {
                        // The animator and its values holder are created once, kept on the
                        // fragment and reused for every sample.
                        if (owner.restAnimator == null) {
                            owner.restAnimator = ObjectAnimator.ofFloat(owner.startWheel, "rom", curVal);
                            owner.restAnimator.setDuration(40L);

                            owner.animValues = PropertyValuesHolder.ofFloat("rom", curVal);
                        }

                        // Cancelling first means each new sample replaces the running 40 ms
                        // animation instead of queueing behind it.
                        owner.restAnimator.cancel();
                        owner.animValues.setFloatValues(curVal);
                        owner.restAnimator.setValues(owner.animValues);
                        owner.restAnimator.start();

                        float lastThresh = owner.backendNotifier.getRomAngle(0);
                        // Float.MAX_VALUE marks that no angle is stored, and the threshold is then
                        // left unchanged.
                        if (lastThresh != Float.MAX_VALUE) {
                            // Shifted by 0.5, unlike curVal. Example: offsetAngle 10, targetRom 40,
                            // lastThresh 20 gives 0.75.
                            float thresh = (float) (0.5 + (lastThresh - owner.backendNotifier.offsetAngle) / owner.backendNotifier.targetRom);
                            owner.startWheel.setThreshold(thresh);
                        }
                    } catch (Exception e) {
                        // ignored, sensor updates are re-enabled below
                    }
                }
            }
        } catch (Exception e) {
            // ignored, sensor updates are re-enabled below
        }
        // This sits outside both try blocks, so an Exception above still sets the flag.
        owner.canUpdateSensor = true;
    }
}
