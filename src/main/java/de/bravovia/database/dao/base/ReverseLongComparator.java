/*
 * Orders Longs from largest to smallest by negating their natural comparison. getUnknownIds uses
 * it when orderByOldestFirst is false.
 */
package de.bravovia.database.dao.base;

import java.util.Comparator;

class ReverseLongComparator implements Comparator<Long> {

    final BaseClientServerDao owner;

    ReverseLongComparator(BaseClientServerDao owner) {
	this.owner = owner;
    }

    @Override
    public int compare(Long lhs, Long rhs) {
	return -lhs.compareTo(rhs);
    }

}
