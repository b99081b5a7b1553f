/*
 * Holds weak references to entities in one static list and returns those that are still reachable,
 * dropping cleared references while iterating. The LinkedList is not synchronized, so concurrent
 * calls need outside locking.
 */
package de.bravovia.database;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import de.bravovia.database.entity.BaseEntity;

public class WeakEntityRegistry
{
    private static final String classTag = WeakEntityRegistry.class.getName();
    private static final LinkedList<WeakReference<BaseEntity>> registry = new LinkedList<>();


    public static List<BaseEntity> getLiveEntries()
    {
        List<BaseEntity> entities = new ArrayList<>();
        for(Iterator<WeakReference<BaseEntity>> i = registry.iterator(); i.hasNext(); )
        {
            WeakReference<BaseEntity> ref = i.next();
            BaseEntity entity = ref.get();
            // Iterator.remove is used so the list can be pruned during iteration without a
            // ConcurrentModificationException.
            if(entity == null) i.remove();
            else entities.add(entity);
        }
        return entities;
    }
}
