/*
 * Manages exercises together with their sets and change logs. Saves and deletes run as batch tasks
 * that also handle the sets, and the plain save is routed to saveWithSets. Two queries join sets
 * to the exercises of a specification: findFinishedExercises lists exercises that have finished
 * sets, and findLoads collects distinct loads of recent sets. The set DAO is taken from
 * DatabaseHelper in the constructor, and both queries use it.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import app.api.request.model.ExerciseRequest;
import app.api.request.model.ObjectRequest;
import app.net.codec.ValueMapper;
import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseLog;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.enums.StandardWorkoutType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ExerciseDao extends BaseClientServerDao<Exercise, ExerciseLog> {
	public ExerciseDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Exercise.class, ExerciseLog.class);

		getDao().setObjectCache(true);
		// Read from the DatabaseHelper singleton during construction, so the set DAO must be
		// available before this DAO is built.
		setManager = DatabaseHelper.getInstance().getSetDao();
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	public int deleteWithSets(final Exercise exercise) {
		// callBatchTasks runs the task in one batch, and the int returned is the task's result.
		return dao.callBatchTasks(new DeleteExerciseWithSetsTask(this, exercise));
	}

	public int saveWithSets(final Exercise exercise) {
		return dao.callBatchTasks(new SaveExerciseWithSetsTask(this, exercise));
	}

	@Override
	public int save(Exercise entity) {
		// Overrides save so that saving an exercise always saves its sets too.
		return saveWithSets((Exercise) entity);
	}

	@Override
	protected boolean shouldLog(Exercise entity) {
		// Uses isCounted, so exercises planned in a STANDARD workout are not logged.
		return isCounted((Exercise) entity);
	}

	@Override
	protected ObjectRequest newStrategy() {
		return new ExerciseRequest();
	}

	protected void assignEmptySets(Exercise exercise) {
		dao.assignEmptyForeignCollection(exercise, "sets");
	}

	@Override
	protected void initialize(Exercise entity) {
		assignEmptySets((Exercise) entity);
	}

	@Override
	protected boolean isCacheable() {
		return true;
	}

	protected BaseLog newLog(IdEntity entity, LogType type) {
		return createLog((Exercise) entity, type);
	}

	protected ExerciseLog createLog(Exercise exercise, LogType type) {
		return new ExerciseLog(exercise, type);
	}

	public List<Exercise> findFinishedExercises(ExerciseSpecification spec) {
		try {
			QueryBuilder<Exercise, Long> qb1 = getDao().queryBuilder();

			// Matches exercises whose exercise_id column holds the specification's id.
			qb1.where().eq("exercise_id", spec.getId());

			QueryBuilder<Set, Long> qb2 = setManager.getDao().queryBuilder();
			// Keeps only sets with a non-null end time greater than 0, that is finished sets.
			qb2.where()
					.isNotNull("endTime")
					.and().gt("endTime", 0);
			qb2.orderBy("startTime", false);

			// The query returns sets, newest start first; the exercises are taken from them below.
			List<Set> fSets = qb2.join(qb1).query();

			List<Exercise> exercises = new LinkedList<Exercise>();

			// Keeps the first occurrence of each exercise, so the order follows each exercise's
			// newest finished set: sets from A, B, A give [A, B].
			for (Set fSet : fSets)
				if (!exercises.contains(fSet.getExercise()))
					exercises.add(fSet.getExercise());

			return exercises;
		} catch (SQLException e) {
			// Unlike the other queries here, this only prints the stack trace before returning an
			// empty list.
			e.printStackTrace();
		}

		return new ArrayList<Exercise>();
	}

	/**
	 * True unless the exercise belongs to a planned exercise whose workout is STANDARD; an
	 * exercise with no planned exercise or no workout counts.
	 */
	protected boolean isCounted(Exercise exercise) {
		PlannedExercise plannedExercise = exercise.getPlannedExercise();

		if (plannedExercise != null) {
			Workout w = plannedExercise.getWorkout();

			if (w != null)
				return w.getStandardType() != StandardWorkoutType.STANDARD;
		}

		return true;
	}

	ValueMapper<Exercise> cache;

	@Override
	public ValueMapper<Exercise> getCache() {
		return cache;
	}

	/**
	 * Package-private and set in the constructor.
	 */
	SetDao setManager;

	/**
	 * Returns the distinct loads of the last ten sets with a load, newest
	 * first, for the given exercise specification.
	 */
	public List<Double> findLoads(ExerciseSpecification spec) {
		List<Double> loads = new ArrayList<Double>();

		// A null specification returns an empty list without querying.
		if (spec == null)
			return loads;

		QueryBuilder<Set, Long> qb2 = setManager.getDao().queryBuilder();
		QueryBuilder<Exercise, Long> qb1 = getDao().queryBuilder();

		try {
			qb1.where()
					.eq("exercise_id", spec.getId());

			qb2.where()
					.gt("load", 0);

			qb2.orderBy("startTime", false);

			// The limit of ten applies before duplicates are removed, so fewer than ten loads can
			// come back: loads 50, 50, 60 give [50.0, 60.0].
			List<Set> sets = qb2.join(qb1).limit(10L).query();
			for (Set s : sets) {
				if (!loads.contains(s.getLoad()))
					loads.add(s.getLoad());
			}
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}

		return loads;
	}
}
