/*
 * Converts a repetition's angle data between the primitive float array stored on Repetition and a
 * boxed List<Float>. A null array reads as a new empty list.
 */
package de.bravovia.database.exercise;

import de.bravovia.database.Repetition;

import java.util.ArrayList;
import java.util.List;

public class RepetitionAngles {
    public static List<Float> getAngleList(Repetition repetition) {
        float[] valueAngles = repetition.getAngles();
        if (valueAngles != null) {
            List<Float> angles = new ArrayList(valueAngles.length);
            for (float a : valueAngles) {
                angles.add(Float.valueOf(a));
            }
            return angles;
        }
        return new ArrayList();
    }

    public static void setAngleList(Repetition repetition, List<Float> angles) {
        // The array is sized from the list and filled in iteration order, replacing the
        // repetition's previous angles.
        float[] arr = new float[angles.size()];
        int i = 0;
        for (Float f : angles) {
            int i2 = i + 1;
            arr[i] = f.floatValue();
            i = i2;
        }
        repetition.setAngles(arr);
    }
}
