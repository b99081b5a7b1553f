/*
 * Exposes body segments as a synced resource through SyncCache, with two join queries on top.
 * findBySensorPositionId returns a segment joined to one exercise sensor position.
 * findActiveSegments chains joins from segments through sensor positions, exercises and equipment
 * to exercise specifications, keeping segments reached through TARGET muscle type equipment rows
 * and productive specifications. Both methods report errors and then return null or an empty list.
 * The value mapper is set by injection in the constructor.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import app.api.request.model.BodySegmentRequest;
import app.api.request.model.ResourceRequest;
import app.net.codec.ValueMapper;
import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import de.bravovia.database.BodySegment;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.enums.ExerciseSpecificationStatus;
import de.bravovia.database.enums.MuscleType;

import java.sql.SQLException;
import java.util.ArrayList;

public class BodySegmentDao extends SyncCache<BodySegment> {
	public BodySegmentDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, BodySegment.class);

		getDao().setObjectCache(true);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	@Override
	protected void initialize(BodySegment t) {
		// Gives each entity an empty subBodySegments collection, so callers can add to it without
		// a null check.
		dao.assignEmptyForeignCollection(t, "subBodySegments");
	}

	ValueMapper<BodySegment> cache;

	@Override
	public ValueMapper<BodySegment> getCache() {
		return cache;
	}

	public BodySegment findBySensorPositionId(long id) {
		try {
			QueryBuilder<BodySegment, Long> qb = dao.queryBuilder();
			// The builder comes from the DatabaseHelper singleton, so the sensor position DAO must
			// already exist when this runs.
			QueryBuilder qb2 = DatabaseHelper
					.getInstance().getExerciseSensorPositionDao().getDao()
					.queryBuilder();

			// Filters the joined sensor position table by its id; the join links the two tables
			// through their foreign field.
			qb2.where().idEq(id);

			// queryForFirst returns only the first match, or null when none matches. The catch
			// takes any Exception, so failures report and return null.
			return (BodySegment) qb.join(qb2).queryForFirst();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

		return null;
	}

	@Override
	protected ResourceRequest createHelper() {
		return new BodySegmentRequest();
	}

	public ArrayList<BodySegment> findActiveSegments() {
		DatabaseHelper api = DatabaseHelper.getInstance();
		QueryBuilder b2 = api.getBodySegmentDao().getDao()
				.queryBuilder();
		QueryBuilder b3 = api
				.getExerciseSensorPositionDao().getDao().queryBuilder();
		QueryBuilder b4 = api.getExerciseDao().getDao()
				.queryBuilder();
		QueryBuilder b5 = api.getEquipmentDao()
				.getDao().queryBuilder();
		QueryBuilder b6 = api
				.getExerciseSpecificationDao().getDao().queryBuilder();

		try {
			// Every builder in the chain is marked distinct before the joins are built.
			b2.distinct();
			b3.distinct();
			b4.distinct();

			b5.where().eq("muscletype", MuscleType.TARGET);
			b5.prepare();

			b5.distinct();
			b6.distinct();

			// only productive specifications with an id of at least 1
			b6.where()
					.ge("id", 1)
					.and()
					.eq("status",
							ExerciseSpecificationStatus.PRODUCTIVE);
			b6.prepare();
			// Nested joins run segments to positions to exercises to equipment to specifications,
			// so a segment is returned only if all the equipment and specification conditions
			// match along one path.
			return (ArrayList<BodySegment>) b2.join(b3.join(b4.join(b5
					.join(b6)))).query();
		} catch (SQLException e1) {
			ErrorReporter.report(e1);
		}

		// Reached only after a reported SQLException.
		return new ArrayList<BodySegment>();
	}
}
