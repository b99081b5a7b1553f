/*
 * Turns the checked equipment radio button into a WorkoutEquipment value, writes it into the
 * ExerciseCatalogFilter's shared filterState and then tells the filter to notify its listeners.
 */
package de.bravovia.android.ui.layout;

import android.widget.RadioGroup;

import de.bravovia.android.R;
import de.bravovia.database.enums.WorkoutEquipment;

class CatalogFilterCheckedListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    final ExerciseCatalogFilter filter;

    CatalogFilterCheckedListener(ExerciseCatalogFilter filter) {
        this.filter = filter;

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        WorkoutEquipment e;
        // The "all" button maps to GYM. Any unknown id, including -1, which RadioGroup passes when
        // the selection is cleared, maps to NONE.
        switch (checkedId) {
            case R.id.exercise_catalog_filter_equipment_all:
                e = WorkoutEquipment.GYM;
                break;
            case R.id.exercise_catalog_filter_equipment_body:
                e = WorkoutEquipment.BODY;
                break;
            case R.id.exercise_catalog_filter_equipment_free:
                e = WorkoutEquipment.FREE;
                break;
            default:
                e = WorkoutEquipment.NONE;
                break;
        }
        // The state is updated before notifying, so receivers see the new equipment.
        filter.filterState.setEquipment(e);
        filter.notifyFilterChanged(filter.filterState);
    }
}
