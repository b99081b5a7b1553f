/*
 * Lookup tables that turn each profile enum constant into a fixed 1-based case number, read as
 * table[constant.ordinal()]. Each table is sized to its enum's values() length. Slots that are
 * never assigned keep 0, which lies outside the numbers used here. All tables are filled once,
 * when the class is first initialized.
 */
package de.bravovia.android.ui.profile;

import de.bravovia.database.enums.Nutrition;
import de.bravovia.database.enums.Sex;
import de.bravovia.database.enums.TrainingGoal;
import de.bravovia.database.enums.Unit;
import de.bravovia.database.enums.UserSpeed;

/*package */ class ProfileEnumSwitchMaps {
    /*package */ static final int[] $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ValueDialogType = new int[ProfileFragment.ValueDialogType.values().length];
    /*package */ static final int[] $SwitchMap$de$bravovia$database$enums$Unit;
    /*package */ static final int[] $SwitchMap$de$bravovia$database$enums$TrainingGoal;
    /*package */ static final int[] $SwitchMap$de$bravovia$database$enums$Nutrition;
    /*package */ static final int[] $SwitchMap$de$bravovia$database$enums$UserSpeed;
    /*package */ static final int[] $SwitchMap$de$bravovia$database$enums$Sex;
    /*package */ static final int[] $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ProfileDatePickerType;

    static {
        // The ValueDialogType table is allocated in its field initializer, which runs before this
        // static block. The other six tables are allocated inside the block just before they are
        // filled.
        try {
            // WEIGHT maps to 1, HEIGHT to 2, BODYFAT to 3, FATFREE to 4, FIRSTNAME to 5 and
            // LASTNAME to 6. The numbers follow the order listed here and are independent of the
            // ordinals. A constant that cannot be resolved at run time raises NoSuchFieldError.
            // Catching it leaves that slot at 0 and still lets the remaining entries be filled, so
            // class initialization does not fail.
            $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ValueDialogType[ProfileFragment.ValueDialogType.WEIGHT
            .ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ValueDialogType[ProfileFragment.ValueDialogType.HEIGHT
            .ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ValueDialogType[ProfileFragment.ValueDialogType.BODYFAT
            .ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ValueDialogType[ProfileFragment.ValueDialogType.FATFREE
            .ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ValueDialogType[ProfileFragment.ValueDialogType.FIRSTNAME
            .ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ValueDialogType[ProfileFragment.ValueDialogType.LASTNAME
            .ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        // Unit: KG is 1 and LB is 2, and any other Unit constant keeps 0.
        $SwitchMap$de$bravovia$database$enums$Unit = new int[Unit.values().length];

        try {
            $SwitchMap$de$bravovia$database$enums$Unit[Unit.KG.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$database$enums$Unit[Unit.LB.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        // TrainingGoal: STRENGTH_AND_MUSCLE_BUILDING is 1, IMPROVE_FITNESS is 2 and
        // GET_LEAN_AND_TONED is 3.
        $SwitchMap$de$bravovia$database$enums$TrainingGoal = new int[TrainingGoal.values().length];

        try {
            $SwitchMap$de$bravovia$database$enums$TrainingGoal[TrainingGoal.STRENGTH_AND_MUSCLE_BUILDING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$database$enums$TrainingGoal[TrainingGoal.IMPROVE_FITNESS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$database$enums$TrainingGoal[TrainingGoal.GET_LEAN_AND_TONED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        // Nutrition: DIET is 1, NORMAL is 2, MASS is 3 and NONE is 4, so NONE gets a real case
        // number distinct from the unset 0.
        $SwitchMap$de$bravovia$database$enums$Nutrition = new int[Nutrition.values().length];

        try {
            $SwitchMap$de$bravovia$database$enums$Nutrition[Nutrition.DIET.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$database$enums$Nutrition[Nutrition.NORMAL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$database$enums$Nutrition[Nutrition.MASS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$database$enums$Nutrition[Nutrition.NONE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        // UserSpeed: SLOW is 1, MODERATE is 2 and FAST is 3.
        $SwitchMap$de$bravovia$database$enums$UserSpeed = new int[UserSpeed.values().length];

        try {
            $SwitchMap$de$bravovia$database$enums$UserSpeed[UserSpeed.SLOW.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$database$enums$UserSpeed[UserSpeed.MODERATE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$database$enums$UserSpeed[UserSpeed.FAST.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        // Sex: FEMALE is 1, MALE is 2 and UNKNOWN is 3, so UNKNOWN is a listed case rather than
        // the unset 0.
        $SwitchMap$de$bravovia$database$enums$Sex = new int[Sex.values().length];

        try {
            $SwitchMap$de$bravovia$database$enums$Sex[Sex.FEMALE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$database$enums$Sex[Sex.MALE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$database$enums$Sex[Sex.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        // ProfileDatePickerType: DATE_OF_BIRTH is 1, STRENGTH_TRAINING_SINCE is 2 and
        // ENDURANCE_TRAINING_SINCE is 3. DatePickerDobClickListener uses the first of these.
        $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ProfileDatePickerType = new int[ProfileFragment.ProfileDatePickerType.values().length];

        // For DATE_OF_BIRTH a lookup yields 1 whatever its ordinal is.
        try {
            $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ProfileDatePickerType[ProfileFragment.ProfileDatePickerType
                    .DATE_OF_BIRTH.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ProfileDatePickerType[ProfileFragment.ProfileDatePickerType
                    .STRENGTH_TRAINING_SINCE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$de$bravovia$android$ui$fragments$profile$ProfileFragment$ProfileDatePickerType[ProfileFragment.ProfileDatePickerType
                    .ENDURANCE_TRAINING_SINCE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

    }

}
