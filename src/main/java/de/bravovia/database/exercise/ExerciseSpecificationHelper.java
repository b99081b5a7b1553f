/*
 * Reads an ExerciseSpecification and turns it into display values or related objects. Force and
 * mechanic names come from localized resources through the Context. Short names, the picture file
 * under the exercise image directory, the first sensor position and the weight check are derived
 * from the specification's fields.
 */
package de.bravovia.database.exercise;

import android.content.Context;

import app.sync.ServerConfig;

import de.bravovia.database.ExerciseSensorPosition;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.StringResources;
import de.bravovia.database.enums.EquipmentCategory;

import java.io.File;
import java.util.List;

public class ExerciseSpecificationHelper {
    public static String getForceName(Context context, ExerciseSpecification exerciseSpecification) {
        // Values without their own case, such as any added to the enum later, get the generic none
        // string.
        switch (exerciseSpecification.getForce()) {
            case PUSH_PULL:
                return context.getResources().getString(StringResources.exercise_force_push_pull);
            case PULL:
                return context.getResources().getString(StringResources.exercise_force_pull);
            case PUSH:
                return context.getResources().getString(StringResources.exercise_force_push);
            default:
                return context.getResources().getString(StringResources.none);
        }
    }

    public static String getMechanicName(Context context, ExerciseSpecification exerciseSpecification) {
        switch (exerciseSpecification.getMechanic()) {
            case COMPOUND:
                return context.getResources().getString(StringResources.exercise_mechanic_compound);
            case ISOLATED:
                return context.getResources().getString(StringResources.exercise_mechanic_isolated);
            default:
                return context.getResources().getString(StringResources.exercise_mechanic_none);
        }
    }

    public static String getShortName(ExerciseSpecification exerciseSpecification) {
        String fullName = exerciseSpecification.getName();
        // Keeps the text before the first "(", trailing space included, so "Squat (Barbell)"
        // becomes "Squat ". A name without "(" is returned whole. A name made only of "("
        // characters splits into an empty array, so the full name is returned.
        String[] splittedByNum = fullName.split("\\(");
        if (splittedByNum.length > 0) {
            return splittedByNum[0];
        }
        return fullName;
    }

    public static boolean usesWeight(ExerciseSpecification exerciseSpecification) {
        EquipmentCategory category = exerciseSpecification.getEquipmentCategory();
        // These are the same three categories for which SetHelper.getEffectiveLoad works out a
        // body-weight based load.
        return category == EquipmentCategory.BODY || category == EquipmentCategory.WEIGHTED || category == EquipmentCategory.ASSISTENT;
    }

    public static File getPictureFile(ExerciseSpecification exerciseSpecification) {
        if (exerciseSpecification != null) {
            // The picture value is resolved as a child path under the exercise image directory.
            return new File(ServerConfig.exerciseImageDir.getAbsolutePath(), exerciseSpecification.getPicture());
        }
        return null;
    }

    public static ExerciseSensorPosition getSensorPosition(ExerciseSpecification exerciseSpecification) {
        List<ExerciseSensorPosition> positions = exerciseSpecification.getSensorPositions();
        // Only the first listed position is returned, and an empty list gives null.
        if (positions.size() > 0) {
            return positions.get(0);
        }
        return null;
    }
}
