package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import app.api.request.model.ObjectRequest;
import app.api.request.model.WorkoutRequest;
import app.net.codec.ValueMapper;
import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Schedule;
import de.bravovia.database.Workout;
import de.bravovia.database.WorkoutLog;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.enums.StandardWorkoutType;
import de.bravovia.database.enums.Visibility;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * Manages workouts and their planned exercises, with change logs through the client-server base
 * class. Saves and deletes run as batch tasks that also handle the plan, and the plain save is
 * routed to saveWithPlan. The query methods select finished, running, planned or template workouts
 * with fixed flag filters; each reports SQL errors and returns an empty, immutable list. The
 * planned exercise DAO comes from DatabaseHelper in the constructor.
 */
public class WorkoutDao extends BaseClientServerDao<Workout, WorkoutLog> {
	public WorkoutDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Workout.class, WorkoutLog.class);

		getDao().setObjectCache(true);
		// Read from the DatabaseHelper singleton, so the planned exercise DAO must exist before
		// this DAO is constructed.
		manager = DatabaseHelper.getInstance().getPlannedExerciseDao();
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	@Override
	protected void initialize(Workout entity) {
		assignEmptyPlannedExercises((Workout) entity);
	}

	protected BaseLog newLog(IdEntity entity, LogType type) {
		return createLog((Workout) entity, type);
	}

	protected WorkoutLog createLog(Workout workout, LogType type) {
		return new WorkoutLog(workout, type);
	}

	/**
	 * A null template drops the template filter, so every finished non-template workout is
	 * returned; this is how findFinished works.
	 */
	public List<Workout> findFinishedByTemplate(Workout template,
			boolean tsAscending) {
		Long id;
		if (template != null)
			id = template.getId();
		else
			id = null;

		try {
			final QueryBuilder<Workout, Long> queryBuilder = getDao()
					.queryBuilder();
			Where<Workout, Long> where = queryBuilder.where();

			where.eq("isTemplate", false).and()
					.eq("isFinished", true);

			// Appends the template condition only when there is an id; the two flag conditions
			// always apply.
			if (id != null) {
				where.and().eq("templateId", id);
			}

			queryBuilder.orderBy("startDate", tsAscending);

			return queryBuilder.query();
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}

		// Collections.emptyList is immutable, so callers cannot add to the result after a failure.
		return Collections.emptyList();
	}

	public List<Workout> findFinished(boolean tsAscending) {
		return findFinishedByTemplate(null, tsAscending);
	}

	public int deleteWithPlan(final Workout workout) {
		return dao.callBatchTasks(new DeleteWorkoutWithPlanTask(this, workout));
	}

	public int saveWithPlan(final Workout workout) {
		return dao.callBatchTasks(new SaveWorkoutWithPlanTask(this, workout));
	}

	@Override
	public int save(Workout entity) {
		// Overrides save so that saving a workout always saves its plan too.
		return saveWithPlan((Workout) entity);
	}
	
	@Override
	protected boolean isCacheable() {
		return true;
	}

	@Override
	protected boolean shouldLog(Workout entity) {
		return isIncluded((Workout) entity);
	}

	protected boolean isIncluded(Workout workout) {
		// Returns true, so shouldLog logs every workout unless a subclass overrides isIncluded.
		return true;
	}

	@Override
	protected ObjectRequest newStrategy() {
		return new WorkoutRequest();
	}

	ValueMapper<Workout> cache;

	@Override
	public ValueMapper<Workout> getCache() {
		return cache;
	}

	/**
	 * Returns running, unfinished non-template workouts, newest startDate first.
	 */
	public List<Workout> prepareByPlatformIdQuery() {
		try {
			QueryBuilder<Workout, Long> qb1 = getDao().queryBuilder();
			qb1.orderBy("startDate", false);

			qb1.where().eq("isTemplate", false)
					.and().eq("isRunning", true)
					.and().eq("isFinished", false);

			return getDao().query(qb1.prepare());
		} catch (SQLException e) {
			ErrorReporter.report(e);

			// Failures are reported, then give an immutable empty list.
			return Collections.emptyList();
		}
	}

	protected void assignEmptyPlannedExercises(Workout workout) {
		dao.assignEmptyForeignCollection(workout, "plannedExercises");
	}

	public List<Workout> findPlanned() {
		try {
			QueryBuilder<Schedule, Long> scheduleBuilder = DatabaseHelper
					.getInstance().getScheduleDao().getDao().queryBuilder();
			scheduleBuilder.orderBy("start", true);

			QueryBuilder<Workout, Long> qb1 = getDao().queryBuilder();
			qb1.where().eq("isTemplate", false)
					.and().eq("isPlanned", true)
					.and().eq("isFinished", false);

			// join builds an inner join, so only workouts that have a matching schedule row are
			// returned.
			return qb1.join(scheduleBuilder).query();
		} catch (SQLException e) {
			ErrorReporter.report(e);

			return Collections.emptyList();
		}
	}

	PlannedExerciseDao manager;
	
	/**
	 * A null standardType or isSpecial skips that filter; deleted-visibility and archived
	 * templates are always excluded.
	 */
	public List<Workout> findTemplates(final StandardWorkoutType standardType,
			Boolean isSpecial) {
		try {
			QueryBuilder<Workout, Long> qb1 = getDao().queryBuilder();

			Where<Workout, Long> qb1Append = qb1.where()
					.eq("isTemplate", true)
					.and()
					.ne("visibility", Visibility.DELETED)
					.and().eq("isArchived", false);

			if (standardType != null) {
				qb1Append = qb1Append
						.and().eq("standardType", standardType);
			}

			if (isSpecial != null) {
				qb1Append = qb1Append
						.and().eq("isSpecial", isSpecial);
			}

			// Sorts by creation_date descending, with startDate descending only breaking ties.
			qb1.orderBy("creation_date", false);
			qb1.orderBy("startDate", false);

			return qb1.query();
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}

		return Collections.<Workout> emptyList();
	}

}
