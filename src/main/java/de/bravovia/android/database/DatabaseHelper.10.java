package de.bravovia.android.database;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.sync.ErrorReporter;
import de.bravovia.android.backend.DatabaseAccess;
import de.bravovia.android.backend.AppLogger;
import de.bravovia.enums.StandardWorkoutType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseAccess {

	public interface DatabaseCleanupListener {
		public void onCleanupStarted();

		public void onCleanupFinished();
	}

	private Dao<Address, Long> addressDao;
	private Dao<Anamnese, Long> anamneseDao;
	private Dao<BodyData, Long> bodyDataDao;
	private Dao<BodySegment, Long> bodySegmentDao;
	private Dao<Company, Long> companyDao;
	private Dao<Country, Long> countryDao;
	private Dao<Cycle, Long> cycleDao;
	private Dao<Equipment, Long> equipmentDao;
	private Dao<Exercise, Long> exerciseDao;
	private Dao<ExerciseCategory, Long> exerciseCategoryDao;
	private Dao<ExerciseEquipment, Long> exerciseEquipmentDao;
	private Dao<ExerciseMuscle, Long> exerciseMuscleDao;
	private Dao<ExerciseSensorPosition, Long> exerciseSensorPositionDao;
	private Dao<ExerciseSpecification, Long> exerciseSpecificationDao;
	private Dao<Gym, Long> gymDao;
	private Dao<GymUser, Long> gymUserDao;
	private Dao<Muscle, Long> muscleDao;
	private Dao<PlannedExercise, Long> plannedExerciseDao;
	private Dao<Repetition, Long> repetitionDao;
	private Dao<Set, Long> setDao;
	private Dao<Schedule, Long> scheduleDao;
	private Dao<SensorPosition, Long> sensorPositionDao;
	private Dao<SubBodySegment, Long> subBodySegmentDao;
	private Dao<TrainingGoal, Long> trainingGoalDao;
	private Dao<User, Long> userDao;
	private Dao<Workout, Long> workoutDao;
	private Dao<WorkoutLog, Long> workoutLogDao;
	private Dao<PlannedExerciseLog, Long> plannedExerciseLogDao;
	private Dao<ExerciseLog, Long> exerciseLogDao;
	private Dao<SetLog, Long> setLogDao;
	private Dao<RepetitionLog, Long> repetitionLogDao;

	public boolean hasBodySegmentExerciseSpecifications(BodySegment segment) {
		boolean hasSpecifications = false;
		final long start = System.currentTimeMillis();
		QueryBuilder<BodySegment, Long> bodySegmentQuery = bodySegmentDao.queryBuilder();
		QueryBuilder<SubBodySegment, Long> subBodySegmentQuery = subBodySegmentDao.queryBuilder();
		QueryBuilder<Muscle, Long> muscleQuery = muscleDao.queryBuilder();
		QueryBuilder<ExerciseMuscle, Long> exerciseMuscleQuery = exerciseMuscleDao.queryBuilder();
		QueryBuilder<ExerciseSpecification, Long> specificationQuery = exerciseSpecificationDao
				.queryBuilder();
		try {
			bodySegmentQuery.where().idEq(segment.getId());
			muscleQuery.distinct();
			// Only TARGET exercise muscles count, so specifications linked through other muscle
			// types are ignored.
			exerciseMuscleQuery.where().eq("muscletype", MuscleType.TARGET);
			exerciseMuscleQuery.distinct();
			specificationQuery.distinct();
			// segment -> sub segments -> muscles -> target exercise muscles -> specifications
			int size = bodySegmentQuery.join(subBodySegmentQuery.join(muscleQuery.join(exerciseMuscleQuery
					.join(specificationQuery)))).query().size();
			AppLogger.log("TAB", System.currentTimeMillis() - start + "ms");
			if (size > 0) {
				hasSpecifications = true;
			}
		} catch (SQLException e) {
			// An SQL error is reported and the method answers false.
			ErrorReporter.report(e, false);
		}
		return hasSpecifications;
	}

	@Override
	public void clearLogs() {
		DeleteBuilder<WorkoutLog, Long> workoutLogDeleteBuilder = workoutLogDao.deleteBuilder();
		DeleteBuilder<PlannedExerciseLog, Long> plannedExerciseLogDeleteBuilder = plannedExerciseLogDao
				.deleteBuilder();
		DeleteBuilder<ExerciseLog, Long> exerciseLogDeleteBuilder = exerciseLogDao.deleteBuilder();
		DeleteBuilder<SetLog, Long> setLogDeleteBuilder = setLogDao.deleteBuilder();
		DeleteBuilder<RepetitionLog, Long> repetitionLogDeleteBuilder = repetitionLogDao
				.deleteBuilder();

		try {
			// Only log rows of type DELETED or UPDATED are removed, and rows of any other type
			// stay. A failure stops the remaining deletes, and earlier ones are not undone.
			workoutLogDeleteBuilder.where().eq("type", LogType.DELETED).or()
					.eq("type", LogType.UPDATED);
			plannedExerciseLogDeleteBuilder.where().eq("type", LogType.DELETED).or()
					.eq("type", LogType.UPDATED);
			exerciseLogDeleteBuilder.where().eq("type", LogType.DELETED).or()
					.eq("type", LogType.UPDATED);
			setLogDeleteBuilder.where().eq("type", LogType.DELETED).or()
					.eq("type", LogType.UPDATED);
			repetitionLogDeleteBuilder.where().eq("type", LogType.DELETED).or()
					.eq("type", LogType.UPDATED);

			workoutLogDeleteBuilder.delete();
			plannedExerciseLogDeleteBuilder.delete();
			exerciseLogDeleteBuilder.delete();
			setLogDeleteBuilder.delete();
			repetitionLogDeleteBuilder.delete();
		} catch (SQLException e) {
			AppLogger.error(DatabaseHelper.class.getSimpleName(), "Error clearing logs");
			ErrorReporter.report(e, false);
		}

	}

	@Override
	public void wipeUserData() {
		try {
			// Clears workouts, their children and logs, schedules, cycles, gyms and training
			// goals. User, address, anamnese, body data and reference tables are left alone. An
			// exception stops the sequence with earlier tables already cleared.
			TableUtils.clearTable(connectionSource, Workout.class);
			TableUtils.clearTable(connectionSource, PlannedExercise.class);
			TableUtils.clearTable(connectionSource, Exercise.class);
			TableUtils.clearTable(connectionSource, Set.class);
			TableUtils.clearTable(connectionSource, Repetition.class);
			TableUtils.clearTable(connectionSource, WorkoutLog.class);
			TableUtils.clearTable(connectionSource, PlannedExerciseLog.class);
			TableUtils.clearTable(connectionSource, ExerciseLog.class);
			TableUtils.clearTable(connectionSource, SetLog.class);
			TableUtils.clearTable(connectionSource, RepetitionLog.class);
			TableUtils.clearTable(connectionSource, Schedule.class);
			TableUtils.clearTable(connectionSource, Cycle.class);
			TableUtils.clearTable(connectionSource, Gym.class);
			TableUtils.clearTable(connectionSource, TrainingGoal.class);
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}

	}

	@Override
	public void setWorkoutData(final Workout template, final Workout currentWorkout) {

		try {
			// Copies the template's planned exercise, exercise and set tree into currentWorkout as
			// one batch. Each set is saved before its exercise, and the workout last. Failures are
			// reported, not thrown.
			workoutDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					currentWorkout.setTemplateId(template.getPlatformID());
					currentWorkout.setIsTemplate(false);
					currentWorkout.setIsPlanned(true);
					currentWorkout.setPicture(template.getPicture());

					for (PlannedExercise plannedExerciseTemplate : template.getPlannedExercises()) {
						PlannedExercise plannedExerciseCurrent = new PlannedExercise();
						plannedExerciseCurrent.setDirty();
						currentWorkout.addPlannedExercise(plannedExerciseCurrent);
						plannedExerciseCurrent.setWorkout(currentWorkout);

						for (Exercise exerciseTemplate : plannedExerciseTemplate.getExercises()) {
							Exercise exerciseCurrent = new Exercise();
							exerciseCurrent.setDirty();
							exerciseCurrent.setPlannedExercise(plannedExerciseCurrent);
							exerciseCurrent.setExerciseSpecification(exerciseTemplate
									.getExerciseSpecification());
							plannedExerciseCurrent.addExercise(exerciseCurrent);

							for (Set setTemplate : exerciseTemplate.getSets()) {
								Set setCurrent = new Set();
								setCurrent.setDirty();
								setCurrent.setExercise(exerciseCurrent);
								// Only planned load, repetitions and break are copied from a
								// template set.
								setCurrent.setPlanLoad(setTemplate.getPlanLoad());
								setCurrent.setPlanRepetitions(setTemplate.getPlanRepetitions());
								setCurrent.setSetPlanBreak(setTemplate.getSetPlanBreak());
								exerciseCurrent.addSet(setCurrent);
								updateSet(setCurrent);
							}
							updateExercise(exerciseCurrent);
						}
					}
					updateWorkout(currentWorkout);
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}

	}

	@Override
	public void assignCollections(Set set) {
		try {
			// Gives the set an empty repetitions collection, so repetitions can be added without
			// loading it first.
			setDao.assignEmptyForeignCollection(set, "repetitions");
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	public void removeWorkout(final Workout workout) {
		try {
			QueryBuilder<Workout, Long> wworkout = workoutDao.queryBuilder();
			wworkout.where().idEq(workout.getId());

			wworkout.prepare();

			QueryBuilder<PlannedExercise, Long> wplanned_exercise = plannedExerciseDao
					.queryBuilder().join(wworkout);

			QueryBuilder<Exercise, Long> wexercise = exerciseDao.queryBuilder()
					.join(wplanned_exercise);

			QueryBuilder<Set, Long> wset = setDao.queryBuilder().join(wexercise);

			// Rows are gathered and deleted from the leaves upward. Each child query joins through
			// its parent's rows, so deleting sets before repetitions would leave those repetitions
			// unreachable.
			List<Repetition> toDeleteRepetitions = repetitionDao.queryBuilder().join(wset).query();
			// Log rows that point at the repetitions go first, and the same order is kept for each
			// level below.
			removeRepetitionsFromLogs(toDeleteRepetitions);
			repetitionDao.delete(toDeleteRepetitions);

			List<Set> toDeleteSets = wset.query();
			removeSetsFromLogs(toDeleteSets);
			setDao.delete(toDeleteSets);

			List<Exercise> toDeleteExercises = wexercise.query();
			removeExercisesFromLogs(toDeleteExercises);
			exerciseDao.delete(toDeleteExercises);

			List<PlannedExercise> toDeletePlannedExercises = wplanned_exercise.query();
			removePlannedExercisesFromLogs(toDeletePlannedExercises);
			plannedExerciseDao.delete(toDeletePlannedExercises);

			deleteWorkout(workout.getId());
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	private void removePlannedExercisesFromLogs(List<PlannedExercise> toDeletePlannedExercises) {
		DeleteBuilder<PlannedExerciseLog, Long> builder = plannedExerciseLogDao.deleteBuilder();
		try {
			builder.where().in("plannedExerciseId", toDeletePlannedExercises);
			builder.delete();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	private void removeExercisesFromLogs(List<Exercise> toDeleteExercises) {
		DeleteBuilder<ExerciseLog, Long> builder = exerciseLogDao.deleteBuilder();
		try {
			builder.where().in("exerciseId", toDeleteExercises);
			builder.delete();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	private void removeSetsFromLogs(List<Set> toDeleteSets) {
		DeleteBuilder<SetLog, Long> builder = setLogDao.deleteBuilder();
		try {
			builder.where().in("setId", toDeleteSets);
			builder.delete();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	private void removeRepetitionsFromLogs(List<Repetition> toDeleteRepetitions) {
		DeleteBuilder<RepetitionLog, Long> builder = repetitionLogDao.deleteBuilder();
		try {
			builder.where().in("repetitionId", toDeleteRepetitions);
			builder.delete();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	@Override
	public void calculateWorkoutIsMissingData(Workout workout) {
		boolean isMissingData = false;

		// Each later check runs only while nothing is missing yet, so a workout without planned
		// exercises never reaches the queries.
		isMissingData |= workout.getPlannedExercises().isEmpty();

		QueryBuilder<Exercise, Long> userQuery = exerciseDao.queryBuilder();
		QueryBuilder<Workout, Long> workoutQuery = workoutDao.queryBuilder();

		QueryBuilder<Set, Long> setQuery = setDao.queryBuilder();
		try {
			workoutQuery.where().idEq(workout.getId());
			workoutQuery.prepare();

			if (!isMissingData) {
				// exercises of this workout without an exercise specification
				userQuery.where().isNull("exercise_id");
				userQuery.prepare();
				isMissingData |= !userQuery.join(plannedExerciseDao.queryBuilder().join(workoutQuery)).query().isEmpty();

				if (!isMissingData) {
					// sets of this workout with neither load nor bodyweight
					setQuery.where().eq("load", 0.0).and().eq("bodyweight", 0.0);
					setQuery.prepare();

					isMissingData |= !setQuery.join(exerciseDao.queryBuilder().join(plannedExerciseDao.queryBuilder().join(workoutQuery))).query().isEmpty();
				}
			}
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
		// This is stored even when a query failed, and then holds whatever was found before the
		// failure.
		workout.setMissingData(isMissingData);
		updateWorkout(workout);
	}

	@Override
	public int getNumberOfWorkoutsToday() {
		Calendar today = Calendar.getInstance();
		long now = today.getTimeInMillis();
		// Read the day before the loop, because the loop reuses this Calendar to test each
		// schedule's start.
		int day = today.get(Calendar.DAY_OF_YEAR);
		int count = 0;

		QueryBuilder<Schedule, Long> queryBuilder = scheduleDao.queryBuilder();
		try {
			// The window spans 24 hours either side of now, and the day-of-year check below keeps
			// only schedules on today's calendar day. For example, at 10:00 it fetches from
			// yesterday 10:00 to tomorrow 10:00 and then drops both edges. 1000 * 60 * 60 * 24 is
			// 86,400,000, which still fits in an int.
			queryBuilder.where().between("start", now - 1000 * 60 * 60 * 24, now + 1000 * 60 * 60 * 24);

			for (Schedule s : queryBuilder.query()) {
				today.setTimeInMillis(s.getStart());

				if (day == today.get(Calendar.DAY_OF_YEAR)) {
					count++;
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}
		return count;
	}

	@Override
	public List<Double> getLastLoadsForExercise(ExerciseSpecification specification) {
		List<Double> list = new ArrayList<Double>();
		QueryBuilder<Exercise, Long> queryBuilder = exerciseDao.queryBuilder();
		try {
			queryBuilder.where().eq("exercise_id", specification.getId());
			// Only the three newest exercises by id for this specification are read, newest first,
			// so the list starts with the most recent loads.
			queryBuilder.orderBy("id", false);
			queryBuilder.limit((long) 3);
			for (Exercise exercise : queryBuilder.query()) {
				List<Set> sets = exercise.getSets();
				// Sets are walked last to first and zero or repeated loads are skipped. For
				// example, set loads of 20, 25, 0 and 25 add only 25 and 20.
				for (int i = sets.size() - 1; i >= 0; i--) {
					Set set = sets.get(i);
					Double load = set.getLoad();
					if (!load.equals(0.0) && !list.contains(load)) {
						list.add(set.getLoad());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}
		return list;
	}

	@Override
	public void beginTransaction() {
		// Android transaction semantics apply: every beginTransaction needs a matching
		// endTransaction, and the work is committed only if setTransactionSuccessful was called in
		// between.
		getDBWriteInstance().beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		getDBWriteInstance().setTransactionSuccessful();

	}

	@Override
	public void endTransaction() {
		getDBWriteInstance().endTransaction();
	}

	/**
	 * Fills the DAO fields off the main thread. Until it finishes they are null, and any method
	 * here that uses them would throw. Returns false if creation failed.
	 */
	private class DaoCreator extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Thread.currentThread().setName("AsyncTask: " + DaoCreator.class.getSimpleName());
			try {
				final long start = System.currentTimeMillis();

				ConnectionSource connectionSource = getConnectionSource();
				bodySegmentDao = DaoManager.createDao(connectionSource, BodySegment.class);
				companyDao = DaoManager.createDao(connectionSource, Company.class);
				countryDao = DaoManager.createDao(connectionSource, Country.class);
				cycleDao = DaoManager.createDao(connectionSource, Cycle.class);
				equipmentDao = DaoManager.createDao(connectionSource, Equipment.class);
				exerciseDao = DaoManager.createDao(connectionSource, Exercise.class);
				exerciseEquipmentDao = DaoManager.createDao(connectionSource, ExerciseEquipment.class);
				exerciseCategoryDao = DaoManager.createDao(connectionSource, ExerciseCategory.class);
				exerciseMuscleDao = DaoManager.createDao(connectionSource, ExerciseMuscle.class);
				exerciseSensorPositionDao = DaoManager.createDao(connectionSource,
						ExerciseSensorPosition.class);
				exerciseSpecificationDao = DaoManager.createDao(connectionSource,
						ExerciseSpecification.class);
				gymDao = DaoManager.createDao(connectionSource, Gym.class);
				gymUserDao = DaoManager.createDao(connectionSource, GymUser.class);
				muscleDao = DaoManager.createDao(connectionSource, Muscle.class);
				plannedExerciseDao = DaoManager.createDao(connectionSource, PlannedExercise.class);
				repetitionDao = DaoManager.createDao(connectionSource, Repetition.class);
				scheduleDao = DaoManager.createDao(connectionSource, Schedule.class);
				sensorPositionDao = DaoManager.createDao(connectionSource, SensorPosition.class);
				setDao = DaoManager.createDao(connectionSource, Set.class);
				subBodySegmentDao = DaoManager.createDao(connectionSource, SubBodySegment.class);
				trainingGoalDao = DaoManager.createDao(connectionSource, TrainingGoal.class);

				// setup dao with cache
				userDao = DaoManager.createDao(connectionSource, User.class);
				userDao.setObjectCache(true);
				addressDao = DaoManager.createDao(connectionSource, Address.class);
				addressDao.setObjectCache(true);
				anamneseDao = DaoManager.createDao(connectionSource, Anamnese.class);
				anamneseDao.setObjectCache(true);
				bodyDataDao = DaoManager.createDao(connectionSource, BodyData.class);
				bodyDataDao.setObjectCache(true);
				workoutDao = DaoManager.createDao(connectionSource, Workout.class);
				workoutLogDao = DaoManager.createDao(connectionSource, WorkoutLog.class);
				plannedExerciseLogDao = DaoManager.createDao(connectionSource, PlannedExerciseLog.class);
				exerciseLogDao = DaoManager.createDao(connectionSource, ExerciseLog.class);
				setLogDao = DaoManager.createDao(connectionSource, SetLog.class);
				repetitionLogDao = DaoManager.createDao(connectionSource, RepetitionLog.class);
				workoutDao.setObjectCache(true);
				plannedExerciseDao.setObjectCache(true);
				exerciseDao.setObjectCache(true);
				setDao.setObjectCache(true);
				repetitionDao.setObjectCache(true);

				Thread.currentThread().setName(Thread.currentThread().getName() + " finished");

				AppLogger.log("DBSTART", String.valueOf(System.currentTimeMillis() - start));
			} catch (Exception e) {
				ErrorReporter.report(e, false);
				// The thread is marked finished on the failure path as well.
				Thread.currentThread().setName(Thread.currentThread().getName() + " finished");
				return false;
			}

			return true;
		}

	}

	private void cleanupWorkoutsWithVisibilityDeleted() {
		QueryBuilder<Workout, Long> queryBuilder = workoutDao.queryBuilder();
		CloseableIterator<Workout> closeableIterator = null;
		try {
			// Targets standard workouts marked DELETED that have a start date. They are turned
			// PRIVATE and their workout log rows with the same platform id are removed.
			queryBuilder.where().eq("visibility", Visibility.DELETED).and().gt("startDate", 0L)
					.and().eq("standardType", StandardWorkoutType.STANDARD);
			queryBuilder.prepare();

			closeableIterator = queryBuilder.iterator();

			while (closeableIterator.hasNext()) {
				Workout workout = closeableIterator.next();
				workout.setVisibility(Visibility.PRIVATE);
				workoutDao.update(workout);

				workoutLogDao.delete(workoutLogDao.queryForEq("platformId",
						Long.valueOf(workout.getPlatformID())));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		} finally {
			// Closed in every case, because an open iterator holds a database cursor.
			if (closeableIterator != null) {
				closeableIterator.closeQuietly();
			}
		}
	}
}
