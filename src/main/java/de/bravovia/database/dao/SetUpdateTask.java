package de.bravovia.database.dao;

import de.bravovia.database.Set;

import java.util.concurrent.Callable;

/**
 * Writes a set and its log; returns the number of rows updated.
 */
class SetUpdateTask implements Callable<Integer> {
    final SetDao owner;
    final Set set;

    SetUpdateTask(SetDao owner, Set set) {
        this.owner = owner;
        this.set = set;
    }

    @Override
    public Integer call() throws Exception {
        return owner.updateLogged(set);
    }
}
