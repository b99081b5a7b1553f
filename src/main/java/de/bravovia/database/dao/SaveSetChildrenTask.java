/*
 * Saves every repetition of a set through the owner's repetition DAO, then every cardio data entry
 * through the helper's cardio DAO, adding up the row counts each save returns.
 */
package de.bravovia.database.dao;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.SetCardioData;

import java.util.concurrent.Callable;

/**
 * Saves the repetitions and cardio data of a set; returns the number of rows written.
 */
class SaveSetChildrenTask implements Callable<Integer> {
    final SetDao owner;
    final Set set;

    SaveSetChildrenTask(SetDao owner, Set set) {
        this.owner = owner;
        this.set = set;
    }

    @Override
    public Integer call() throws Exception {
        // Starts at zero, so a set with no repetitions and no cardio data returns 0.
        int saved = 0;
        for (Repetition repetition : set.getRepetitions()) {
            saved += owner.repetitionDao.save(repetition);
        }
        // The cardio DAO comes from the helper singleton, not from the owner.
        SetCardioDataDao cardioDataDao = DatabaseHelper.getInstance().getSetCardioDataDao();
        for (SetCardioData data : set.getCardioData()) {
            saved += cardioDataDao.save(data);
        }
        return saved;
    }
}
