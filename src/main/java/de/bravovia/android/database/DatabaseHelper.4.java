package de.bravovia.android.database;

import android.annotation.SuppressLint;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import app.sync.ErrorReporter;
import de.bravovia.android.backend.AppLogger;
import de.bravovia.android.backend.DatabaseAccess;
import de.bravovia.enums.StandardWorkoutType;
import java.sql.SQLException;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies server update batches to the local ORMLite database. Each entity type arrives as
 * "inserted", "updated" and "deleted" arrays and is matched to local rows by its platformID. A
 * child is attached to a parent that was written earlier in the same update or already stored, so
 * workouts must be processed before planned exercises, planned exercises before exercises,
 * exercises before sets, and sets before repetitions.
 */
@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseAccess
{

	private Dao<Set, Long> setDao;
	private Dao<Exercise, Long> exerciseDao;
	private Dao<PlannedExercise, Long> plannedExerciseDao;
	private Dao<Workout, Long> workoutDao;
	private Dao<TrainingGoal, Long> trainingGoalDao;
	private Dao<ExerciseLog, Long> exerciseLogDao;
	private Dao<PlannedExerciseLog, Long> plannedExerciseLogDao;
	private Dao<SetLog, Long> setLogDao;
	private Dao<ExerciseSpecification, Long> exerciseSpecificationDao;
	/**
	 * Entities written or looked up during an update, kept so later children can find their parent
	 * by platformID without another query. Lookups scan these sets linearly.
	 */
	private TreeSet<Workout> writtenWorkouts;
	private TreeSet<PlannedExercise> writtenPlannedExercises;
	private TreeSet<Exercise> writtenExercises;
	private TreeSet<Set> writtenSets;
	private TreeSet<Repetition> writtenReps;

	private void saveWorkoutFromUpdate(JSONObject objectJson, StandardWorkoutType swt) throws SQLException, JSONException
	{
		final Workout tempWorkout = new Workout();
		TrainingGoal trainingGoal;
		try
		{
			// A missing "training_goal" key throws JSONException and aborts the save. Only a
			// SQLException is turned into a null goal.
			trainingGoal = this.trainingGoalDao.queryForId(objectJson.getLong("training_goal"));
		}
		catch (final SQLException e)
		{
			AppLogger.info("DatabaseHelper", "training_goal for workout was null");
			trainingGoal = null;
		}
		final Workout workout = tempWorkout.fromJSON(objectJson, swt, trainingGoal);
		this.workoutDao.createOrUpdate(workout);
		// Gives the new workout an empty "exercises" collection so planned exercises saved later
		// in the same update can be added to it.
		this.workoutDao.assignEmptyForeignCollection(workout, "exercises");
		this.writtenWorkouts.add(workout);
	}

	/**
	 * Runs the whole planned_exercise batch in one database transaction. Any exception rolls back
	 * every insert, update and delete of this batch, is reported, and is rethrown. Returns true
	 * only on success; failures never return false.
	 */
	private boolean managePlannedExerciseUpdates(final JSONObject updateJSONObj) throws Exception
	{
		try
		{
			// setTransactionSuccessful is reached only if the batch returns normally, and
			// endTransaction in the finally block then commits. Otherwise endTransaction rolls the
			// batch back.
			this.getDBWriteInstance().beginTransaction();
			this.plannedExerciseDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception
				{
					DatabaseHelper.this.workoutDao.queryForAll();
					final JSONArray inserts = updateJSONObj.getJSONObject("planned_exercise").getJSONArray("inserted");
					// Counts are taken from the received arrays, so skipped or failed entries are
					// counted too. For example, 3 inserts with one already known still log
					// "inserted: 3".
					final int insertTotal = inserts.length();
					for (int i = 0, m = inserts.length(); i < m; i++)
					{
						final JSONObject insObj = (JSONObject) inserts.get(i); // entity
																				// to
																				// insert
						final long pfID = insObj.getLong("id"); // platformID
								
						final List<PlannedExercise> exsList = DatabaseHelper.this.plannedExerciseDao.queryForEq("platformID", pfID); // check
																																			// if
																																			// an
																																			// entity
																																			// with
																																			// same
																																			// pf
																																			// ID
																																			// is
																																			// known
																																			// to
																																			// the
																																			// local
																																			// db
						if (exsList.size() > 0)
						{
							// An insert never overwrites an existing row. A known platformID is
							// logged and skipped.
							AppLogger.warn("DatabaseHelper",
									"Server tries to insert PlannedExercise with platformID: " + pfID
											+ " which is already known");
							continue;
						}
						else
						{
							savePlannedExerciseFromUpdate(insObj); // Save
																	// entity
																	// with
																	// relations
						}
					}

					final JSONArray updates = updateJSONObj.getJSONObject("planned_exercise").getJSONArray("updated"); // get
																																			// Array
																																			// of
																																			// updated
																																			// items
					final int updateTotal = updates.length();
					for (int i = 0, m = updates.length(); i < m; i++)
					{
						final JSONObject updObj = (JSONObject) updates.get(i); // entity
																					// to
																					// update
						final long pfID = updObj.getLong("id"); // platformID
						final List<PlannedExercise> exsList = DatabaseHelper.this.plannedExerciseDao.queryForEq("platformID",
								pfID); // check if an entity with same pf ID is
										// known to the local db
						if (exsList.size() == 1)
						{
							// fromJSON writes the server values into the loaded entity, so the
							// local id and row are kept.
							final PlannedExercise tempEx = exsList.get(0).fromJSON(updObj);
							DatabaseHelper.this.plannedExerciseDao.update(tempEx); // just
																					// update
																					// the
																					// exercise,
																					// in
																					// this
																					// direction
																					// we
																					// dont
																					// need
																					// to
																					// update
																					// its
																					// chidren
						}
						// Save it, because it is not known yet
						else if (exsList.size() == 0)
						{
							// An update for an unknown platformID is treated as an insert, so the
							// parent workout must be resolvable.
							savePlannedExerciseFromUpdate(updObj);
							AppLogger.warn("DatabaseHelper",
									"Server tries to update PlannedExercise with platformID: " + pfID
											+ " which is unknown to local database");
						}
						else
						{
							// Duplicate platformIDs are left untouched and only logged.
							AppLogger.error("DatabaseHelper",
									"Server tries to update PlannedExercise with platformID: " + pfID
											+ " which is found " + exsList.size() + " times in local db");
						}
					}

					// -------------
					// DELETE
					// -----

					final JSONArray deletes = updateJSONObj.getJSONObject("planned_exercise").getJSONArray("deleted"); // get
																																			// Array
																																			// of
																																			// deleted
																																			// items
					final int deleteTotal = deletes.length();
					for (int i = 0, m = deletes.length(); i < m; i++)
					{
						// The "deleted" array holds bare platform ids, not objects.
						final long pfID = deletes.getLong(i); // getID to
																// delete
						final List<PlannedExercise> exsList = DatabaseHelper.this.plannedExerciseDao.queryForEq("platformID",
								pfID);
						if (exsList.size() == 1)
						{
							// This planned exercise only gets deleted if its workout was not finished,
							// otherwise it will be switched to INSERTED in PlannedExerciseLog.
							final PlannedExercise tempPlannedExercise = exsList.get(0);
							final Workout tempWorkout = tempPlannedExercise.getWorkout();
							if (tempWorkout != null && tempWorkout.getIsFinished())
							{
								DatabaseHelper.this.workoutDao.refresh(tempWorkout);
								// Old log entries are found by the current platformID, so this
								// lookup must happen before the platformID is reset to 0.
								final List<PlannedExerciseLog> relatedPlannedExerciseLogs = DatabaseHelper.this.plannedExerciseLogDao.queryForEq(
										"platformID", tempPlannedExercise.getPlatformID());
								DatabaseHelper.this.plannedExerciseLogDao.delete(relatedPlannedExerciseLogs);
								// The new INSERTED log refers to the local id, not the platformID.
								final PlannedExerciseLog changeLog = new PlannedExerciseLog(tempPlannedExercise.getId(), 0,
										LogType.INSERTED);
								// A platformID of 0 detaches the entity from its server row, so
								// the locally finished data is kept and logged as a new insert.
								tempPlannedExercise.setPlatformID(0);
								DatabaseHelper.this.plannedExerciseDao.update(tempPlannedExercise);
								DatabaseHelper.this.plannedExerciseLogDao.create(changeLog);
								AppLogger.info("DatabaseHelper",
										"Moved PlannedExercise form UPDATED to INSERTED Log, because it was deleted by the server but finished locally");

							}
							else
							{
								// Delete PlannedExercise from local DB, as it was deleted on server
								DatabaseHelper.this.plannedExerciseDao.deleteById(tempPlannedExercise.getId());
							}
						}
						else if (exsList.size() == 0)
						{
							AppLogger.warn("DatabaseHelper",
									"Server tries to delete PlannedExercise with platformID: " + pfID
											+ " which is unknown to local database");
						}
						else
						{
							AppLogger.error("DatabaseHelper",
									"Server tries to delete PlannedExercise with platformID: " + pfID
											+ " which is found " + exsList.size() + " times in local db");
						}
					}
					AppLogger.info("DatabaseHelper", "PlannedExercises written, inserted: " + insertTotal
							+ ", updated: " + updateTotal + ", deleted: " + deleteTotal);
					return null;
				}
			});
			this.getDBWriteInstance().setTransactionSuccessful();
			AppLogger.info("DatabaseHelper", "Set PlannedExercise transaction successful");
		}
		catch (final Exception e)
		{
			AppLogger.warn("UPDATES", "Parsing Error with Planned Exercise");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally
		{
			this.getDBWriteInstance().endTransaction();
		}
		return true;
	}

	/**
	 * Saves a PlannedExercise object from a server update
	 */
	private void savePlannedExerciseFromUpdate(final JSONObject objectJson) throws JSONException, SQLException
	{
		// The new planned exercise is only linked to its workout here. Nothing calls create on
		// plannedExerciseDao directly.
		final PlannedExercise tempPlannedExercise = new PlannedExercise();
		tempPlannedExercise.fromJSON(objectJson);

		// Try to get the parent workout from the workouts already written in this update
		final long queryMatchedPlannedExercise = objectJson.getLong("workout_id");
		Workout queryMatchedWorkout = null;

		for (final Workout testedWorkout : this.writtenWorkouts)
		{
			if (testedWorkout.getPlatformID() == queryMatchedPlannedExercise)
			{
				AppLogger.verbose("DatabaseHelper", "Found workout with platformID: " + queryMatchedPlannedExercise
						+ " in list of inserted or updated workouts");
				queryMatchedWorkout = testedWorkout;
				break;
			}
		}
		if (queryMatchedWorkout == null)
		{
			// fetch workout from db
			AppLogger.verbose("DatabaseHelper", "Need to fetch parent (Workout with platformID: "
					+ queryMatchedPlannedExercise + ") of PlannedExercise (platformID: "
					+ tempPlannedExercise.getPlatformID() + ") from Database");
			try
			{
				// An empty query result throws IndexOutOfBoundsException, which is only logged
				// here. A workout found in the database is cached for its siblings.
				queryMatchedWorkout = this.workoutDao.queryForEq("platformId", queryMatchedPlannedExercise).get(0);
				this.writtenWorkouts.add(queryMatchedWorkout);
			}
			catch (final IndexOutOfBoundsException e)
			{
				AppLogger.info("DatabaseHelper", "Could not find workout with platformId " + queryMatchedPlannedExercise
						+ " for planned exercise with platformId " + objectJson.getLong("id"));
			}
		}
		queryMatchedWorkout.addPlannedExercise(tempPlannedExercise); // link planned exercise with workout
		this.writtenPlannedExercises.add(tempPlannedExercise);
		// Gives the planned exercise an empty "exercises" collection so exercises in the same
		// update can be attached to it.
		this.plannedExerciseDao.assignEmptyForeignCollection(tempPlannedExercise, "exercises");// assign an empty exercises collection
	}

	/**
	 * Same transaction and rollback rules as the planned exercise batch, applied to the "exercise"
	 * section. Failures are reported and rethrown.
	 */
	private boolean manageExerciseUpdates(final JSONObject updateJSONObj) throws Exception
	{
		try
		{
			this.getDBWriteInstance().beginTransaction();
			this.exerciseDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception
				{
					final JSONArray inserts = updateJSONObj.getJSONObject("exercise").getJSONArray("inserted");
					final int insertTotal = inserts.length();
					for (int i = 0, m = inserts.length(); i < m; i++)
					{
						final JSONObject insObj = (JSONObject) inserts.get(i); // entity
																				// to
																				// insert
						final long pfID = insObj.getLong("id"); // platformID
								
						final List<Exercise> exsList = DatabaseHelper.this.exerciseDao.queryForEq("platformID", pfID); // check
																																			// if
																																			// an
																																			// entity
																																			// with
																																			// same
																																			// pf
																																			// ID
																																			// is
																																			// known
																																			// to
																																			// the
																																			// local
																																			// db
						if (exsList.size() > 0)
						{
							AppLogger.warn("DatabaseHelper", "Server tries to insert Exercise with platformID: " + pfID
									+ " which is already known");
							continue;
						}
						else
						{
							DatabaseHelper.this.saveExerciseFromUpdate(insObj); // Write
																				// new
																				// exercise
																				// to
																				// the
																				// local
																				// db
						}
					}

					final JSONArray updates = updateJSONObj.getJSONObject("exercise").getJSONArray("updated"); // get
																																			// Array
																																			// of
																																			// updated
																																			// items
					final int updateTotal = updates.length();
					for (int i = 0, m = updates.length(); i < m; i++)
					{
						final JSONObject updObj = (JSONObject) updates.get(i); // entity
																					// to
																					// update
						final long pfID = updObj.getLong("id"); // platformID
						final List<Exercise> exsList = DatabaseHelper.this.exerciseDao.queryForEq("platformID", pfID); // check
																																			// if
																																			// an
																																			// entity
																																			// with
																																			// same
																																			// pf
																																			// ID
																																			// is
																																			// known
																																			// to
																																			// the
																																			// local
																																			// db
						if (exsList.size() == 1)
						{
							// setExerciseValues also resolves the exercise specification, and may
							// flag the catalog for an update.
							final Exercise tempEx = setExerciseValues(exsList.get(0), updObj);
							DatabaseHelper.this.exerciseDao.update(tempEx); // just
																			// update
																			// the
																			// exercise,
																			// in
																			// this
																			// direction
																			// we
																			// dont
																			// need
																			// to
																			// update
																			// its
																			// chidren
						}
						// Save it, because it is not known yet
						else if (exsList.size() == 0)
						{
							saveExerciseFromUpdate(updObj);
							AppLogger.warn("DatabaseHelper", "Server tries to update Exercise with platformID: " + pfID
									+ " which is unknown to the local database");
						}
						else
						{
							AppLogger.error("DatabaseHelper", "Server tries to update Exercise with platformID: " + pfID
									+ " which is found " + exsList.size() + " times in local db");
						}
					}

					// -------------
					// DELETE
					// -----

					final JSONArray deletes = updateJSONObj.getJSONObject("exercise").getJSONArray("deleted"); // get
																																			// Array
																																			// of
																																			// deleted
																																			// items
					final int deleteTotal = deletes.length();
					for (int i = 0, m = deletes.length(); i < m; i++)
					{
						final long pfID = deletes.getLong(i); // getID to delete
						final List<Exercise> exsList = DatabaseHelper.this.exerciseDao.queryForEq("platformID", pfID);
						if (exsList.size() == 1)
						{
							final Exercise tempExercise = exsList.get(0);
							final PlannedExercise tempPlannedExercise = tempExercise.getPlannedExercise();
							// The foreign PlannedExercise may carry only its id until refreshed,
							// and its workout is read from it.
							DatabaseHelper.this.plannedExerciseDao.refresh(tempPlannedExercise);
							// An exercise without a planned exercise has no workout, so it is
							// deleted outright.
							final Workout tempWorkout = (tempPlannedExercise == null) ? null : tempPlannedExercise.getWorkout();
							// This exercise only gets deleted if its workout was not finished,
							// otherwise it will be switched to INSERTED in ExerciseLog.
							if (tempWorkout != null && tempWorkout.getIsFinished())
							{
								DatabaseHelper.this.workoutDao.refresh(tempWorkout);
								final List<ExerciseLog> relatedExerciseLogs = DatabaseHelper.this.exerciseLogDao.queryForEq("platformID",
										tempExercise.getPlatformID());
								DatabaseHelper.this.exerciseLogDao.delete(relatedExerciseLogs);
								final ExerciseLog changeLog = new ExerciseLog(tempExercise.getId(), 0, LogType.INSERTED);
								tempExercise.setPlatformID(0);
								DatabaseHelper.this.exerciseDao.update(tempExercise);
								DatabaseHelper.this.exerciseLogDao.create(changeLog);
								AppLogger.info("DatabaseHelper",
										"Moved Exercise form UPDATED to INSERTED Log, because it was deleted by the server but finished locally");

							}
							else
							{
								// Delete exercise from local DB, as it was deleted on server
								DatabaseHelper.this.exerciseDao.deleteById(tempExercise.getId());
							}
						}
						else if (exsList.size() == 0)
						{
							AppLogger.warn("DatabaseHelper", "Server tries to delete Exercise with platformID: " + pfID
									+ " which is unknown to local database");
						}
						else
						{
							AppLogger.error("DatabaseHelper", "Server tries to delete Exercise with platformID: " + pfID
									+ " which is found " + exsList.size() + " times in local db");
						}
					}
					AppLogger.info("DatabaseHelper", "Exercise written, inserted: " + insertTotal + ", updated: "
							+ updateTotal + ", deleted: " + deleteTotal);
					return null;
				}
			});
			this.getDBWriteInstance().setTransactionSuccessful();
			AppLogger.info("DatabaseHelper", "Set Exercise transaction successful");
		}
		catch (final Exception e)
		{
			ErrorReporter.report(e, false);
			throw e;
		}
		finally
		{
			this.getDBWriteInstance().endTransaction();
		}
		return true;
	}

	/**
	 * Saves a Exercise object from a server update
	 */
	private void saveExerciseFromUpdate(final JSONObject objectJson) throws SQLException, JSONException
	{
		// The parent is resolved through "planned_exercise_id", first from this update's cache and
		// then from the database.
		final Exercise tempExercise = setExerciseValues(new Exercise(), objectJson);

		// Try to get the parent planned exercise from the planned exercises already written in this update
		final long queryMatchedPlannedExercise = objectJson.getLong("planned_exercise_id");
		PlannedExercise queryMatchedPlannedWorkout = null;

		for (final PlannedExercise testedPlannedExercise : this.writtenPlannedExercises)
		{
			if (testedPlannedExercise.getPlatformID() == queryMatchedPlannedExercise)
			{
				queryMatchedPlannedWorkout = testedPlannedExercise;
				break;
			}
		}
		if (queryMatchedPlannedWorkout == null)
		{
			// fetch planned exercise from db
			try
			{
				queryMatchedPlannedWorkout = this.plannedExerciseDao.queryForEq("platformId", queryMatchedPlannedExercise)
						.get(0);
				this.writtenPlannedExercises.add(queryMatchedPlannedWorkout);
			}
			catch (final IndexOutOfBoundsException e)
			{
				AppLogger.info("DatabaseHelper", "Could not find planned exercise with platformId "
						+ queryMatchedPlannedExercise + " for exercise with platformId " + objectJson.getLong("id"));
			}
		}
		queryMatchedPlannedWorkout.addExercise(tempExercise);// link exercise with plannedExercise
		this.writtenExercises.add(tempExercise);
		// Gives the exercise an empty "sets" collection so sets in the same update can be attached
		// to it.
		this.exerciseDao.assignEmptyForeignCollection(tempExercise, "sets");// assign an empty sets collection
	}

	/**
	 * Same transaction and rollback rules as the other batches, applied to the "set" section. A
	 * set is kept as a local insert only when the chain set, exercise, planned exercise and
	 * workout all resolve and the workout is finished.
	 */
	private boolean manageSetUpdates(final JSONObject updateJSONObj) throws Exception
	{
		try
		{
			this.getDBWriteInstance().beginTransaction();
			this.setDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception
				{

					// -------------
					// INSERT
					// -----
					final JSONArray inserts = updateJSONObj.getJSONObject("set").getJSONArray("inserted");
					final int insertTotal = inserts.length();
					for (int i = 0, m = inserts.length(); i < m; i++)
					{
						final JSONObject insObj = (JSONObject) inserts.get(i); // entity
																				// to
																				// insert
						final long pfID = insObj.getLong("id"); // platformID
						// Use the local database object to check if an new ID is already known
						final List<Set> exsList = DatabaseHelper.this.setDao.queryForEq("platformID", pfID);
						if (exsList.size() > 0)
						{
							AppLogger.warn("DatabaseHelper", "Server tries to insert Set with platformID: " + pfID
									+ " which is already known");
							continue;
						}
						else
						{
							DatabaseHelper.this.saveSetFromUpdate(insObj); // Write
																			// new
																			// set
																			// to
																			// the
																			// local
																			// db
						}
					}

					// -------------
					// UPDATE
					// -----
					final JSONArray updates = updateJSONObj.getJSONObject("set").getJSONArray("updated");
					final int updateTotal = updates.length();
					for (int i = 0, m = updates.length(); i < m; i++)
					{
						final JSONObject updObj = (JSONObject) updates.get(i);
						final long pfID = updObj.getLong("id");
						final List<Set> exsList = DatabaseHelper.this.setDao.queryForEq("platformID", pfID);
						if (exsList.size() == 1)
						{
							final Set tempEx = exsList.get(0).fromJSON(updObj);
							DatabaseHelper.this.setDao.update(tempEx); // just
																		// update
																		// the
																		// set,
																		// in
																		// this
																		// direction
																		// we
																		// dont
																		// need
																		// to
																		// update
																		// its
																		// chidren
						}
						else if (exsList.size() == 0)
						{
							saveSetFromUpdate(updObj);
							AppLogger.warn("DatabaseHelper", "Server tries to update Set with platformID: " + pfID
									+ " which is unknown to the local database");
						}
						else
						{
							AppLogger.error("DatabaseHelper", "Server tries to update Set with platformID: " + pfID
									+ " which is found " + exsList.size() + " times in local db");
						}
					}

					// -------------
					// DELETE
					// -----

					final JSONArray deletes = updateJSONObj.getJSONObject("set").getJSONArray("deleted");
					final int deleteTotal = deletes.length();
					for (int i = 0, m = deletes.length(); i < m; i++)
					{
						final long pfID = deletes.getLong(i); // getID to delete
						final List<Set> exsList = DatabaseHelper.this.setDao.queryForEq("platformID", pfID);
						if (exsList.size() == 1)
						{
							final Set tempSet = exsList.get(0);
							final Exercise tempExercise = tempSet.getExercise();
							// Loads the exercise's fields, since the foreign object may carry only
							// its id.
							DatabaseHelper.this.exerciseDao.refresh(tempExercise);
							
							Workout tempWorkout = null;
							if(tempExercise != null)
							{
								final PlannedExercise tempPlannedExercise = tempExercise.getPlannedExercise();
								DatabaseHelper.this.plannedExerciseDao.refresh(tempPlannedExercise);
								tempWorkout = tempPlannedExercise == null ? null : tempPlannedExercise.getWorkout();
							}
							
							// This set only gets deleted if its workout was not finished,
							// otherwise it will be switched to INSERTED in SetLog.
							if (tempWorkout != null && tempWorkout.getIsFinished())
							{
								DatabaseHelper.this.workoutDao.refresh(tempWorkout);
								// Queried by the set's current platformID, before it is reset to
								// 0.
								final List<SetLog> relatedSetLogs = DatabaseHelper.this.setLogDao.queryForEq("platformID",
										tempSet.getPlatformID());
								DatabaseHelper.this.setLogDao.delete(relatedSetLogs);
								final SetLog changeLog = new SetLog(tempSet.getId(), 0, LogType.INSERTED);
								tempSet.setPlatformID(0);
								DatabaseHelper.this.setDao.update(tempSet);
								DatabaseHelper.this.setLogDao.create(changeLog);
								AppLogger.info("DatabaseHelper",
										"Moved Set form UPDATED to INSERTED Log, because it was deleted by the server but finished locally");

							}
							else
							{
								final List<Set> exsList2 = DatabaseHelper.this.setDao.queryForEq("platformID",
								pfID);
								// Delete set from local DB, as it was deleted on server
								DatabaseHelper.this.setDao.deleteById(exsList2.get(0).getId());
							}

						}
						else if (exsList.size() == 0)
						{
							AppLogger.warn("DatabaseHelper", "Server tries to delete Set with platformID: " + pfID
									+ " which is unknown to local database");
						}
						else
						{
							AppLogger.error("DatabaseHelper", "Server tries to delete Set with platformID: " + pfID
									+ " which is found " + exsList.size() + " times in local db");
						}
					}
					AppLogger.info("DatabaseHelper", "Sets written, inserted: " + insertTotal + ", updated: "
							+ updateTotal + ", deleted: " + deleteTotal);
					return null;
				}
			});
			this.getDBWriteInstance().setTransactionSuccessful();
			AppLogger.info("DatabaseHelper", "Set written");
		}
		catch (final Exception e)
		{
			AppLogger.warn("UPDATES", "Parsing Error with Set");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally
		{
			this.getDBWriteInstance().endTransaction();
		}
		return true;
	}

	/**
	 * Resolves the training goal the same way saveWorkoutFromUpdate does: a SQLException becomes a
	 * null goal. The id used in the log comes from the "id" key.
	 */
	private Workout setWorkoutValues(final Workout workout, final StandardWorkoutType swt, final JSONObject json)
			throws JSONException
	{
		TrainingGoal trainingGoal;
		try
		{
			trainingGoal = this.trainingGoalDao.queryForId(json.getLong("training_goal"));
		}
		catch (final SQLException e)
		{
			AppLogger.info("DatabaseHelper", "training_goal for workout with platform id " + json.getLong("id")
					+ " was null");
			trainingGoal = null;
		}
		return workout.fromJSON(json, swt, trainingGoal);
	}

	/**
	 * Builds the exercise specification for an exercise. A missing or JSON-null
	 * "exercise_specification_id" passes a null specification. An id with no local row passes a
	 * placeholder that carries only that id. For example, id 42 with no local row yields a
	 * specification with id 42 and sets the catalog-update flag.
	 */
	private Exercise setExerciseValues(final Exercise ex, final JSONObject json) throws SQLException, JSONException
	{
		Long exsId = null;
		ExerciseSpecification tempEs = null;
		// isNull is true both for an absent key and for an explicit JSON null.
		if (!json.isNull("exercise_specification_id"))
		{
			exsId = json.getLong("exercise_specification_id");
			tempEs = this.exerciseSpecificationDao.queryForId(exsId);
		}
		// Unknown specification: keep only its id and mark the catalog for an update
		if (tempEs == null && exsId != null)
		{
			tempEs = new ExerciseSpecification();
			this.setCatalogUpdateNeeded(true);
			tempEs.setId(json.getLong("exercise_specification_id"));
			AppLogger.warn("Exercise", "Setting exercise specification just by id. Need to update the exercise catalog");
		}
		return ex.fromJSON(tempEs, json);
	}

	private void saveSetFromUpdate(final JSONObject objectJson) throws SQLException, JSONException
	{
		// The parent exercise is resolved through "exercise_id", first from this update's cache
		// and then from the database.
		final Set tempSet = new Set().fromJSON(objectJson);

		// Try to get the parent exercise from the exercises already written in this update
		final long queryMatchedExercise = objectJson.getLong("exercise_id");
		Exercise queryMatchedExerciseObj = null;

		for (final Exercise testedExercise : this.writtenExercises)
		{
			if (testedExercise.getPlatformID() == queryMatchedExercise)
			{
				queryMatchedExerciseObj = testedExercise;
				break;
			}
		}
		if (queryMatchedExerciseObj == null)
		{
			// fetch exercise from db
			try
			{
				queryMatchedExerciseObj = this.exerciseDao.queryForEq("platformId", queryMatchedExercise).get(0);
				this.writtenExercises.add(queryMatchedExerciseObj);
			}
			catch (final IndexOutOfBoundsException e)
			{
				AppLogger.info("DatabaseHelper", "Could not find exercise with platformId " + queryMatchedExercise
						+ " for set with platformId " + objectJson.getLong("id"));
			}
		}
		queryMatchedExerciseObj.addSet(tempSet);// link set with exercise
		this.writtenSets.add(tempSet);
	}

	private void saveRepFromUpdate(final JSONObject objectJson) throws JSONException, SQLException
	{
		// The parent set is resolved through "set_id", first from this update's cache and then
		// from the database.
		final Repetition tempRep = new Repetition().fromJSON(objectJson);

		// Try to get the parent set from the sets already written in this update
		final long queryMatchedSet = objectJson.getLong("set_id");
		Set queryMatchedSetObj = null;

		for (final Set testedSet : this.writtenSets)
		{
			if (testedSet.getPlatformID() == queryMatchedSet)
			{
				queryMatchedSetObj = testedSet;
				break;
			}
		}
		if (queryMatchedSetObj == null)
		{
			// fetch set from db
			try
			{
				queryMatchedSetObj = this.setDao.queryForEq("platformId", queryMatchedSet).get(0);
				this.writtenSets.add(queryMatchedSetObj);
			}
			catch (final IndexOutOfBoundsException e)
			{
				AppLogger.info("DatabaseHelper", "Could not find set with platformId " + queryMatchedSet
						+ " for rep with platformId " + objectJson.getLong("id"));
			}
		}
		queryMatchedSetObj.addRepetition(tempRep);// link repetition with set
		// The parent set is passed to updateSet only after the repetition has been attached to it.
		this.updateSet(queryMatchedSetObj);
		this.writtenReps.add(tempRep);
	}
}
