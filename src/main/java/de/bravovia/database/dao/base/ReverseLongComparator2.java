/*
 * Orders Longs from largest to smallest by negating their natural comparison, so getUnknownIds can
 * return ids in descending order.
 */
package de.bravovia.database.dao.base;

import java.util.Comparator;

class ReverseLongComparator2 implements Comparator<Long> {
    final SyncCache cache;

    ReverseLongComparator2(SyncCache cache) {
        this.cache = cache;
    }

    @Override
    public int compare(Long a, Long b) {
        return -a.compareTo(b);
    }
}
