/*
 * Serves SubBodySegment entities through SyncCache with a SubBodySegmentRequest helper, the
 * injected mapper and ORMLite's object cache on, and adds lookups that filter sub segments by
 * their body segment. Query errors are reported through ErrorReporter rather than thrown.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.BodySegment;
import de.bravovia.database.SubBodySegment;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;
import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import app.api.request.model.ResourceRequest;
import app.api.request.model.SubBodySegmentRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SubBodySegmentDao extends SyncCache<SubBodySegment> {


    ValueMapper<SubBodySegment> subBodySegments;


    public SubBodySegmentDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, SubBodySegment.class);
        getDao().setObjectCache(true);
        ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }


    @Override
    public ValueMapper<SubBodySegment> getCache() {
        return subBodySegments;
    }


    public SubBodySegment findById2(long i) {
        try {

            QueryBuilder<SubBodySegment, Long> q = dao.queryBuilder();
            QueryBuilder q1 = DatabaseHelper.getInstance().
                    getBodySegmentDao().getDao().queryBuilder();

            // idEq applies to the body segment query, so i is matched against the parent body
            // segment's id, not the sub segment's own id.
            q1.where().idEq(i);


            // The join links the two tables through their foreign field and keeps sub segments of
            // that body segment; queryForFirst returns one of them or null, and any exception is
            // reported and also gives null.
            return (SubBodySegment) q.join(q1).queryForFirst();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    @Override
    protected ResourceRequest createHelper() {
        return new SubBodySegmentRequest();
    }


    @Override
    protected void initialize(SubBodySegment object) {
        // New objects get an empty muscles foreign collection attached.
        dao.assignEmptyForeignCollection(object, "muscles");
    }


    /**
     * @return the sub segments of the given body segment, or all of them when it is null, ordered by name
     */
    public List<SubBodySegment> findByBodySegment(BodySegment segment) {
        try {
            QueryBuilder<SubBodySegment, Long> q = dao.queryBuilder();
            if (segment != null) {
                q.where().eq("bodySegment_id", segment.getId());
            }
            q.orderBy("loc_name", true);
            return q.query();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // On error a new mutable ArrayList is returned rather than an immutable one.
        return new ArrayList<SubBodySegment>();
    }
}
