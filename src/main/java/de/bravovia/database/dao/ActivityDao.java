/*
 * Reads and syncs Activity rows through the SyncCache base, which gets its ValueMapper from
 * getCache and its request helper, a NewsRequest, from createHelper. The constructor sets up the
 * base first and only then injects the mapper field through the component located from the shared
 * context.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.Activity;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;
import app.sync.ContextHolder;
import app.api.request.model.NewsRequest;
import app.api.request.model.ResourceRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;
import java.util.List;

public class ActivityDao extends SyncCache<Activity> {


    ValueMapper<Activity> activities;


    public ActivityDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Activity.class);
        ComponentLocator.getComponent(ContextHolder.context).inject(this);

    }


    @Override
    public ValueMapper<Activity> getCache() {
        return activities;
    }

    @Override
    protected ResourceRequest createHelper() {
        return new NewsRequest();
    }

    public List<Activity> findCurrent() {
        long time = System.currentTimeMillis();
        try {
            QueryBuilder<Activity, Long> builder = getDao().queryBuilder();
            // Keeps rows whose window contains now, both ends included: with now = 1000, a row
            // with startDate 900 and endDate 1000 matches, one with startDate 1001 does not.
            builder.where().ge("endDate", time).and().le("startDate", time);
            // false means descending, so the latest start comes first.
            builder.orderBy("startDate", false);
            return builder.query();
        } catch (SQLException e) {
            // Errors surface unchecked rather than as an empty list.
            throw new RuntimeException(e);
        }

    }


    @Override
    protected void initialize(Activity object) {
    }
}
