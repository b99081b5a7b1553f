package de.bravovia.android.database;

import android.annotation.SuppressLint;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import app.sync.ErrorReporter;
import de.bravovia.android.backend.DatabaseAccess;
import de.bravovia.android.backend.AppLogger;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies server sync deltas to the local ORMLite database. Each manage...Updates method reads the
 * "inserted", "updated" and "deleted" arrays of one entity type and applies them in one write
 * transaction. Any error is reported and then rethrown.
 */
@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseAccess {

	private Dao<Workout, Long> workoutDao;
	private Dao<Schedule, Long> scheduleDao;
	private Dao<TrainingGoal, Long> trainingGoalDao;
	private Dao<Cycle, Long> cycleDao;
	private Dao<Gym, Long> gymDao;
	private Dao<Company, Long> companyDao;
	private Dao<ExerciseCategory, Long> exerciseCategoryDao;
	private Dao<BodySegment, Long> bodySegmentDao;
	private Dao<SubBodySegment, Long> subBodySegmentDao;
	private Dao<Muscle, Long> muscleDao;
	private Dao<User, Long> userDao;
	
	///////////////////////////////////////////////
	
	private boolean manageTrainingGoalUpdates(final JSONObject json) throws Exception{
		try{
			getDBWriteInstance().beginTransaction();
			// The batch runs inside the write transaction opened above, so all three phases commit
			// or roll back together.
			trainingGoalDao.callBatchTasks(new Callable<Void>() {	
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted TrainingGoal, from client view: add each TrainingGoal not already known to us
					JSONArray updates_inserted = json.getJSONObject("training_goal").getJSONArray("inserted");
					AppLogger.info("TRAINING GOAL", "Found inserted training goalas with length " + updates_inserted.length());
					int length = updates_inserted.length();
					// Inserted entries whose id already exists locally are skipped, so an insert
					// never overwrites a local row. Existing rows change only through the updated
					// list.
					for (int i=0; i<length; i++){
						// The cast throws ClassCastException if an element is not a JSON object.
						// The outer catch then rolls back the whole training goal batch.
						JSONObject tmp_json = (JSONObject)updates_inserted.get(i);
						AppLogger.info("TRAINING GOAL", tmp_json.toString());
						if (!trainingGoalDao.idExists(tmp_json.getLong("id"))){
							TrainingGoal tmp = new TrainingGoal();
							trainingGoalDao.create(tmp.fromJSON(tmp_json));
						}
					}	
					
					// Phases run in the order insert, update, delete. An id listed in both
					// "updated" and "deleted" ends up deleted, and an id in both "inserted" and
					// "updated" is created and then overwritten. A missing key makes getJSONObject
					// or getJSONArray throw JSONException, which undoes the inserts already made.
					JSONArray updates_changed = json.getJSONObject("training_goal").getJSONArray("updated");
					length = updates_changed.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_changed.get(i);
						TrainingGoal tmp = trainingGoalDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							trainingGoalDao.update(tmp.fromJSON(tmp_json));
						}
						else{
							// An update for an id unknown locally is turned into a create, so the
							// updated list acts as an upsert.
							tmp = new TrainingGoal();
							trainingGoalDao.create(tmp.fromJSON(tmp_json));
						}
					}
					
					JSONArray updates_deleted = json.getJSONObject("training_goal").getJSONArray("deleted");
					length = updates_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = trainingGoalDao.deleteById(updates_deleted.getLong(i));
						// deleteById returns the number of rows removed. A count of 0 for an id
						// unknown locally is only logged, so one stale delete does not roll back
						// the whole batch.
						if (nDeleted != 1) {
							AppLogger.warning("DatabaseHelper", "Server deletes TrainingGoal not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
                	// The commit is marked only after every phase of the batch has returned. Any
                	// exception from parsing or from a DAO skips this line, so endTransaction in
                	// the finally block rolls back all training goal changes of this sync,
                	// including inserts already made.
                	getDBWriteInstance().setTransactionSuccessful();
                	AppLogger.info("DatabaseHelper", "Training Goal written");
		} catch (Exception e){
                	AppLogger.warning("Set", "Parsing Error with Training Goal");
			ErrorReporter.report(e, false);
			// The exception is rethrown after reporting, so callers see the failure. Reaching the
			// final return therefore means the transaction was marked successful.
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}	
		return true;
		
	}
	
	/**
	 * handles the processing of updates for Schedule objects
	 * @param json
	 * @return true on success
	 * @throws Exception
	 */
	private boolean manageScheduleUpdates(final JSONObject json) throws Exception{
		try{
			getDBWriteInstance().beginTransaction();
			scheduleDao.callBatchTasks(new Callable<Void>() {	
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted ScheduleObject, from client view: add each ScheduleObject not already known to us
					JSONArray updates_inserted = json.getJSONObject("schedule").getJSONArray("inserted");

					int length = updates_inserted.length();
					for (int i=0; i<length; i++){

						JSONObject json_schedule = (JSONObject)updates_inserted.get(i);
						long id = json_schedule.getLong("id");
						// Same rule as the other types: a schedule already stored locally is left
						// untouched by the inserted list.
						if (scheduleDao.queryForId(id) == null){
							Schedule s = new Schedule();
							// A missing workout or user is only logged here. It does not abort the
							// transaction, so the other schedules in the batch are still
							// committed.
							if(!createOrUpdateScheduleFromJSON(s,json_schedule))
								AppLogger.error("DatabaseHelper", "Tried to create Schedule, but could not find workout for Schedule");
						}
					}
					// 2. go over each update ScheduleObjects, from client view: do the same as above
					JSONArray updates_changed = json.getJSONObject("schedule").getJSONArray("updated");
					length = updates_changed.length();
					for (int i=0; i<length; i++){

						JSONObject tmp_json = (JSONObject)updates_changed.get(i);
						Schedule tmp = scheduleDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							createOrUpdateScheduleFromJSON(tmp,tmp_json);
							
						}
						else{
							Schedule s = new Schedule();
							// The helper's false result is not checked on this path; the report it
							// files is the only trace of a schedule whose workout or user is
							// unknown.
							createOrUpdateScheduleFromJSON(s,tmp_json);
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					JSONArray updates_deleted = json.getJSONObject("schedule").getJSONArray("deleted");
					length = updates_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = scheduleDao.deleteById(updates_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLogger.warning("DatabaseHelper", "Server deletes Schedule not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
                	getDBWriteInstance().setTransactionSuccessful();
                	AppLogger.info("DatabaseHelper", "Schedule written");
		} catch (Exception e){
                	AppLogger.warning("Schedule", "Parsing Error with Schedule");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}	
		return true;
		
	}
	
	/**
	 * Helper method for managing Schedule objects
	 * 
	 * @param s
	 * @param json
	 * @return true if the Workout and User of the Schedule were found in our local db, false otherwise 
	 * @throws JSONException
	 */
	private boolean createOrUpdateScheduleFromJSON(Schedule s, JSONObject json) throws JSONException, SQLException{
		// Workout and user are matched on "platformID", not on the local primary key, and exactly
		// one match is required. Zero or several matches are reported, and the schedule is left
		// unwritten without throwing.
		List<Workout> t = workoutDao.queryForEq("platformID", json.getLong("workout_id"));
		if (t.size() == 1){
			Workout w = t.get(0);
			List<User> u = userDao.queryForEq("platformID", json.getLong("user_id"));
			if (u.size() == 1){
				s.fromJSON(u.get(0),w, json);
				scheduleDao.createOrUpdate(s);
				// The workout row is written back after the schedule is stored, inside the same
				// transaction.
				workoutDao.update(w);
				return true;
			}
			else{
				ErrorReporter.report(new Exception("User (id=" + json.getLong("user_id") + ") for Schedule not found"), false);
				return false;
			}
		}
		else{
			ErrorReporter.report(new Exception("Workout (id=" + json.getLong("workout_id") + ") for Schedule not found"), false);
			return false;
		}
	}
		
	///////////////////////////////////////////////
	
	private boolean manageCycleUpdates(final JSONObject json) throws Exception{
		try{
			getDBWriteInstance().beginTransaction();
			cycleDao.callBatchTasks(new Callable<Void>() {	
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted CycleObject, from client view: add each CycleObject not already known to us
					JSONArray updates_inserted = json.getJSONObject("cycle").getJSONArray("inserted");
					int length = updates_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_inserted.get(i);
						// An existing cycle is not overwritten by the inserted list; only the
						// updated list changes stored cycles.
						if (cycleDao.queryForId(tmp_json.getLong("id")) == null){
							Cycle c = new Cycle();
							cycleDao.create(c.fromJSON(tmp_json));
						}
					}
					// 2. go over each update CycleObjects, from client view: do the same as above
					JSONArray updates_changed = json.getJSONObject("cycle").getJSONArray("updated");
					length = updates_changed.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_changed.get(i);
						Cycle tmp = cycleDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							cycleDao.update(tmp.fromJSON(tmp_json));
							
						}
						else{
							tmp = new Cycle();
							cycleDao.create(tmp.fromJSON(tmp_json));
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					JSONArray updates_deleted = json.getJSONObject("cycle").getJSONArray("deleted");
					length = updates_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = cycleDao.deleteById(updates_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLogger.warning("DatabaseHelper", "Server deletes Cycle not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
                	getDBWriteInstance().setTransactionSuccessful();
                	AppLogger.info("DatabaseHelper", "Cycle written");
		} catch (Exception e){
                	AppLogger.warning("Set", "Parsing Error with Cycle");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}	
		return true;
		
	}
	
	////////////////////////////////////////////////
	
	private boolean manageGymUpdates(final JSONObject json) throws Exception{
		try{
			getDBWriteInstance().beginTransaction();
			gymDao.callBatchTasks(new Callable<Void>() {	
				@Override
				public Void call() throws Exception {
					JSONArray updates_inserted = json.getJSONObject("gym").getJSONArray("inserted");
					int length = updates_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_inserted.get(i);
						// An existing gym is not overwritten by the inserted list; only the
						// updated list changes stored gyms.
						if (gymDao.queryForId(tmp_json.getLong("id")) == null){
							Gym g = new Gym();
							gymDao.create(setGymValues(g, tmp_json));
							
						}
					}
					
					JSONArray updates_changed = json.getJSONObject("gym").getJSONArray("updated");
					length = updates_changed.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_changed.get(i);
						Gym tmp = gymDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							gymDao.update(setGymValues(tmp, tmp_json));
							
						}
						else{
							tmp = new Gym();
							gymDao.create(setGymValues(tmp, tmp_json));
						}
					}
					
					JSONArray updates_deleted = json.getJSONObject("gym").getJSONArray("deleted");
					length = updates_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = gymDao.deleteById(updates_deleted.getLong(i));
						// An unknown id is only logged, so the rest of the gym batch still
						// commits.
						if (nDeleted != 1) {
							AppLogger.warning("DatabaseHelper", "Server deletes Gym not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
		
			getDBWriteInstance().setTransactionSuccessful();
			AppLogger.info("DatabaseHelper", "Gym written");
		} catch (Exception e){
                	AppLogger.warning("Set", "Parsing Error with Gym");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}	
		return true;
	}
	
	private Gym setGymValues(Gym g, JSONObject json) throws SQLException, JSONException{
		// The company is looked up by its local id. If it is not stored yet, queryForId yields
		// null, and that null is passed into fromJSON. Companies therefore need to be applied
		// before gyms.
		return g.fromJSON(companyDao.queryForId(json.getLong("company_id")), json);
	}


	
	private boolean manageExerciseCategoryUpdates(final JSONObject json) throws Exception{
		boolean b = false;
		// The transaction opens before the try block here. From this point the finally block ends
		// it on every path, including the early return.
		getDBWriteInstance().beginTransaction();
		try{
			final JSONObject jo_ex =json.getJSONObject("exercise_category");
			final JSONArray exercise_category_inserted = jo_ex.getJSONArray("inserted");
			final JSONArray exercise_category_updated = jo_ex.getJSONArray("updated");
			final JSONArray exercise_category_deleted = jo_ex.getJSONArray("deleted");
			// With all three lists empty the method returns false before starting the batch. The
			// finally block still ends the transaction without marking it successful, which
			// changes nothing because nothing was written. False here means there was nothing to
			// apply, not a failure.
			if (exercise_category_inserted.length() == 0 && exercise_category_updated.length() == 0 && exercise_category_deleted.length() == 0) return b;
			exerciseCategoryDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted ExerciseCategory, from client view: add each ExerciseCategory not already known to us
					int length = exercise_category_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)exercise_category_inserted.get(i);
						if (!exerciseCategoryDao.idExists(tmp_json.getLong("id"))){
							ExerciseCategory tmp = new ExerciseCategory();
							exerciseCategoryDao.create(tmp.fromJSON(tmp_json));
						}
					}
					// 2. go over each updated ExerciseCategory, from client view: do the same as above
					length = exercise_category_updated.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)exercise_category_updated.get(i);
						ExerciseCategory tmp = exerciseCategoryDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							exerciseCategoryDao.update(tmp.fromJSON(tmp_json));
							
						}
						else{
							tmp = new ExerciseCategory();
							exerciseCategoryDao.create(tmp.fromJSON(tmp_json));
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					length = exercise_category_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = exerciseCategoryDao.deleteById(exercise_category_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLogger.warning("DatabaseHelper", "Server deletes BodySegment not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
			
			getDBWriteInstance().setTransactionSuccessful();
			AppLogger.info("DatabaseHelper", "ExerciseCategory written");
			// This flag is set only after setTransactionSuccessful. An exception before it leaves
			// the flag false, but the rethrow means the flag is never returned in that case.
			b = true;
		} catch (Exception e){
                	AppLogger.warning("ExerciseCategory", "Parsing Error");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}
		return b;
	}
	
	//////////////////////////////////////////////////

	
	private boolean manageBodySegmentUpdates(final JSONObject json) throws Exception{
		boolean b = false;
		getDBWriteInstance().beginTransaction();
		try{
			final JSONObject jo_ss =json.getJSONObject("body_segment");
			final JSONArray body_segment_inserted = jo_ss.getJSONArray("inserted");
			final JSONArray body_segment_updated = jo_ss.getJSONArray("updated");
			final JSONArray body_segment_deleted = jo_ss.getJSONArray("deleted");
			// As with exercise categories, false means all three lists were empty and nothing was
			// written.
			if (body_segment_inserted.length() == 0 && body_segment_updated.length() == 0 && body_segment_deleted.length() == 0) return b;
			bodySegmentDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted BodySegment, from client view: add each BodySegment not already known to us
					int length = body_segment_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)body_segment_inserted.get(i);
						if (!bodySegmentDao.idExists(tmp_json.getLong("id"))){
							BodySegment tmp = new BodySegment();
							bodySegmentDao.create(tmp.fromJSON(tmp_json));
						}
					}
					// 2. go over each updated BodySegment, from client view: do the same as above
					length = body_segment_updated.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)body_segment_updated.get(i);
						BodySegment tmp = bodySegmentDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							bodySegmentDao.update(tmp.fromJSON(tmp_json));
							
						}
						else{
							tmp = new BodySegment();
							bodySegmentDao.create(tmp.fromJSON(tmp_json));
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					length = body_segment_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = bodySegmentDao.deleteById(body_segment_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLogger.warning("DatabaseHelper", "Server deletes BodySegment not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
			
			getDBWriteInstance().setTransactionSuccessful();
			AppLogger.info("DatabaseHelper", "BodySegment written");
			b = true;
		} catch (Exception e){
                	AppLogger.warning("BodySegment", "Parsing Error");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}
		return b;
	}
	
	//////////////////////////////////////////////////////
	private boolean manageSubBodySegmentUpdates(final JSONObject json) throws Exception{
		boolean b = false;
		getDBWriteInstance().beginTransaction();
		try{
			final JSONObject jo_ss =json.getJSONObject("sub_body_segment");
			final JSONArray sub_body_segment_inserted = jo_ss.getJSONArray("inserted");
			final JSONArray sub_body_segment_updated = jo_ss.getJSONArray("updated");
			final JSONArray sub_body_segment_deleted = jo_ss.getJSONArray("deleted");
			// As with exercise categories, false means all three lists were empty and nothing was
			// written.
			if (sub_body_segment_inserted.length() == 0 && sub_body_segment_updated.length() == 0 && sub_body_segment_deleted.length() == 0) return b;
			subBodySegmentDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted SubSegmentObject, from client view: add each SubSegmentObject not already known to us
					int length = sub_body_segment_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)sub_body_segment_inserted.get(i);
						long id = tmp_json.getLong("id");
						if (!subBodySegmentDao.idExists(id)){
							SubBodySegment tmp = new SubBodySegment();
                            // The server id is set on the new row before create, so the local
                            // primary key matches the id that later updates and deletes refer to.
                            tmp.setId(id);
							subBodySegmentDao.create(setSubBodySegmentValues(tmp, tmp_json));
						}
					}
					// 2. go over each update SubSegmentObjects, from client view: do the same as above
					length = sub_body_segment_updated.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)sub_body_segment_updated.get(i);
						SubBodySegment tmp = subBodySegmentDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							subBodySegmentDao.update(setSubBodySegmentValues(tmp, tmp_json));
							
						}
						else{
							tmp = new SubBodySegment();
                            // Same as on insert: the new row takes the server id, so a later
                            // delete by that id finds it.
                            tmp.setId(tmp_json.getLong("id"));
							subBodySegmentDao.create(setSubBodySegmentValues(tmp, tmp_json));
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					length = sub_body_segment_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = subBodySegmentDao.deleteById(sub_body_segment_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLogger.warning("DatabaseHelper", "Server deletes SubBodySegment not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
			
			getDBWriteInstance().setTransactionSuccessful();
			AppLogger.info("DatabaseHelper", "SubBodySegment written");
			b = true;
		} catch (Exception e){
                	AppLogger.warning("SubBodySegment", "Parsing Error");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}
		return b;
	}
	
	private SubBodySegment setSubBodySegmentValues(SubBodySegment s, JSONObject json) throws SQLException, JSONException{
		// The body segment is looked up by local id. An unknown id yields null, which is passed
		// into fromJSON, so body segments need to be applied before sub body segments.
		return s.fromJSON(bodySegmentDao.queryForId(json.getLong("body_segment_id")), json);
	}
	
	////////////////////////////////////////////////////////////////
	
	
	private boolean manageMuscleUpdates(final JSONObject json) throws Exception{
		boolean b = false;
		getDBWriteInstance().beginTransaction();
		try{
			final JSONObject jo_m =json.getJSONObject("muscles");
			final JSONArray muscles_inserted = jo_m.getJSONArray("inserted");
			final JSONArray muscles_updated = jo_m.getJSONArray("updated");
			final JSONArray muscles_deleted = jo_m.getJSONArray("deleted");
			// As with exercise categories, false means all three lists were empty and nothing was
			// written.
			if (muscles_inserted.length() == 0 && muscles_updated.length() == 0 && muscles_deleted.length() == 0) return b;
			muscleDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted Muscle, from client view: add each Muscle not already known to us
					int length = muscles_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)muscles_inserted.get(i);
						if (!muscleDao.idExists(tmp_json.getLong("id"))){
							Muscle tmp = new Muscle();
							muscleDao.create(setMuscleValues(tmp, tmp_json));
						}
					}
					// 2. go over each updated Muscle, from client view: do the same as above
					length = muscles_updated.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)muscles_updated.get(i);
						Muscle tmp = muscleDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							
							muscleDao.update(setMuscleValues(tmp, tmp_json));
							
						}
						else{
							tmp = new Muscle();
							muscleDao.create(setMuscleValues(tmp, tmp_json));
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					length = muscles_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = muscleDao.deleteById(muscles_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLogger.warning("DatabaseHelper", "Server deletes Muscle not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
			
			getDBWriteInstance().setTransactionSuccessful();
			AppLogger.info("DatabaseHelper", "Muscle written");
			b = true;
		} catch (Exception e){
                	AppLogger.warning("Muscle", "Parsing Error");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}
		return b;
	}
	
	private Muscle setMuscleValues(Muscle m, JSONObject json) throws JSONException, SQLException{
		// The sub body segment is looked up by local id. An unknown id yields null, which is
		// passed into fromJSON, so sub body segments need to be applied before muscles.
		return m.fromJSON(subBodySegmentDao.queryForId(json.getLong("sub_body_segment_id")), json);
	}
	

}
