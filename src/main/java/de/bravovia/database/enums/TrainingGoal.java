/*
 * Training goals with fixed ids 1 to 12 in declaration order, exposed through getId for HasLongId.
 * getById maps a stored id back to a goal and getName turns the id into a label. Only three goals
 * have colors and a place in the getNextTrainingGoal cycle.
 */
package de.bravovia.database.enums;

import android.content.Context;

import de.bravovia.database.ArrayResources;
import de.bravovia.database.entity.HasLongId;

public enum TrainingGoal implements HasLongId {

    STRENGTH_AND_MUSCLE_BUILDING(1l),
    MUSCLE_BUILDING(2l),
    STRENGTH_INCREASE(3l),
    IMPROVE_FITNESS(4l),
    GET_LEAN_AND_TONED(5l),
    COMPLAINT_MINIMIZATION(6l),
    HEALTH_FITNESS(7l),
    PREVENTION(8l),
    REHABILITATION(9l),
    BACK_STRENGTHENING(10l),
    ENDURANCE(11l),
    AGILITY(12l);

    private long id;

    TrainingGoal(long id) {
        this.id = id;
    }

    /**
     * Linear search over values(); a null or unmatched id yields null, and the Long is unboxed for
     * the comparison.
     */
    public static TrainingGoal getById(Long id) {
        if (id == null) {
            return null;
        }
        for (TrainingGoal goal : TrainingGoal.values()) {
            if (goal.id == id) {
                return goal;
            }
        }
        return null;
    }

    /**
     * Only the three cycled goals have colors; every other goal returns 0, and getSecondColor
     * follows the same rule.
     */
    public int getFirstColor(){
        switch (this) {
            case STRENGTH_AND_MUSCLE_BUILDING:
                return 12990532;
            case IMPROVE_FITNESS:
                return 13853220;
            case GET_LEAN_AND_TONED:
                return 15122021;
            default:
                return 0;
        }
    }

    public int getSecondColor() {
        switch (this) {
            case STRENGTH_AND_MUSCLE_BUILDING:
                return 13721648;
            case IMPROVE_FITNESS:
                return 15122021;
            case GET_LEAN_AND_TONED:
                return 8241546;
            default:
                return 0;
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * The label array is indexed by id minus one, so id 3 reads entry 2; an index outside the
     * array gives an empty string.
     */
    public String getName(Context context) {
        String[] names = context.getResources().getStringArray(ArrayResources.training_goal_names);
        int index = (int)(getId() - 1);
        return index >= 0 && index < names.length ? names[index] : "";
    }

    /**
     * Cycles STRENGTH_AND_MUSCLE_BUILDING to IMPROVE_FITNESS to GET_LEAN_AND_TONED and back; any
     * other goal jumps to STRENGTH_AND_MUSCLE_BUILDING.
     */
    public TrainingGoal getNextTrainingGoal() {
        switch (this) {
            case STRENGTH_AND_MUSCLE_BUILDING:
                return IMPROVE_FITNESS;
            case IMPROVE_FITNESS:
                return GET_LEAN_AND_TONED;
            case GET_LEAN_AND_TONED:
                return STRENGTH_AND_MUSCLE_BUILDING;
            default:
                return STRENGTH_AND_MUSCLE_BUILDING;
        }
    }
}
