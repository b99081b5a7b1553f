package de.bravovia.android.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import app.sync.ErrorReporter;
import de.bravovia.android.GlobalState;
import de.bravovia.android.backend.AppLogger;
import de.bravovia.android.backend.DatabaseAccess;
import de.bravovia.enums.StandardWorkoutType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseAccess
{

	// the DAO object we use to access the Workout table
	private Dao<Workout, Long> workoutDao = null;
	private Dao<ExerciseSpecification, Long> exerciseSpecificationDao = null;
	private Dao<PlannedExercise, Long> plannedExerciseDao = null;
	private Dao<Exercise, Long> exerciseDao = null;
	private Dao<Set, Long> setDao = null;
	private Dao<Repetition, Long> repetitionDao = null;
	private Dao<SensorPosition, Long> sensorPositionDao = null;
	private Dao<ExerciseSensorPosition, Long> exerciseSensorPositionDao = null;
	private Dao<WorkoutLog, Long> workoutLogDao = null;
	private Dao<PlannedExerciseLog, Long> plannedExerciseLogDao = null;
	private Dao<ExerciseLog, Long> exerciseLogDao = null;
	private Dao<SetLog, Long> setLogDao = null;
	private Dao<RepetitionLog, Long> repetitionLogDao = null;

	// ///////////////////////////////////////////
	// OBJECT SPECIFIC DATABASE FUNCTIONS //
	// ///////////////////////////////////////////

	// WORKOUTS ///////////////////////////////////////////////////////////////

	private void saveWorkout(Workout w)
	{
		// WORKOUT TABLE
		// First let us create the object
		try
		{
			AppLogger.info("DatabaseHelper", "Pre workoutDao.create()");
			workoutDao.create(w);
			if (w.getVisibility() != Visibility.DELETED)
				workoutLogDao.create(new WorkoutLog(w.getId(), w.getPlatformID(), LogType.INSERTED));
			AppLogger.info("DatabaseHelper", "Post workoutDao.create()");
		}
		catch (SQLException e)
		{
			// errors are ignored here
		}
	}

	public void updateWorkout(Workout w)
	{
		try
		{
			if (!workoutDao.idExists(w.getId()))
				saveWorkout(w);
			else
			{
				workoutDao.update(w);

				if (w.getPlatformID() != 0 && !w.getIsTemplate() && workoutLogDao.queryForEq("workoutId", w.getId()).isEmpty() && w.getVisibility() != Visibility.DELETED)
				{

					workoutLogDao.create(new WorkoutLog(w.getId(), workoutDao.queryForId(w.getId()).getPlatformID(), LogType.UPDATED));

				}
			}
		}
		catch (SQLException | IndexOutOfBoundsException e)
		{
			ErrorReporter.report(e, false);
		}
	}

	public void updateWorkout_NoLog(Workout w)
	{

		try
		{
			if (!workoutDao.idExists(w.getId()))
				saveWorkout(w);
			else
			{
				workoutDao.update(w);
			}
		}
		catch (SQLException e)
		{
			// errors are ignored here
		}
	}

	public void deleteWorkout(long wid)
	{
		if (wid == 0)
			AppLogger.debug("DatabaseHelper", "Impossible to delete Workout with ID " + wid);
		else
		{
			try
			{
				// delete associated objects
				// iterate over plannedExercises and delete Exercises...
				List<PlannedExercise> tempExercises = plannedExerciseDao.queryForEq("workout_id", wid);
				for (PlannedExercise exlist : tempExercises)
				{
					deletePlannedExercise(exlist.getId());
				}
				// delete workout

				long platformID = 0;
				Workout w = null;
				try
				{
					w = workoutDao.queryForId(wid);
					platformID = w.getPlatformID();
				}
				catch (SQLException e)
				{
					AppLogger.debug("DatabaseHelper", "Unable to find Workout with ID: " + wid);
				}

				ArrayList<WorkoutLog> l = (ArrayList<WorkoutLog>) workoutLogDao.queryForEq("workoutId", wid);
				if (!l.isEmpty() || platformID == 0 || w.getStandardType() != StandardWorkoutType.NONE)
				{
					for (WorkoutLog ll : l)
					{

						if (ll.getType() != LogType.DELETED)
							workoutLogDao.delete(ll);
					}
				}
				else
				{
					workoutLogDao.create(new WorkoutLog(wid, platformID, LogType.DELETED));
				}
				workoutDao.delete(w);

			}
			catch (Exception e)
			{
				ErrorReporter.report(e, false);
			}

		}
	}

	// PLANNED_EXERCISES ///////////////////////////////////////////////////////////////
	private void saveExercise(Exercise e)
	{
		try
		{
			exerciseDao.create(e);
			exerciseLogDao.create(new ExerciseLog(e.getId(), e.getPlatformID(), LogType.INSERTED));
			plannedExerciseDao.create(e.getPlannedExercise());
			plannedExerciseLogDao.create(new PlannedExerciseLog(e.getPlannedExercise().getId(), e.getPlannedExercise().getPlatformID(), LogType.INSERTED));
		}
		catch (SQLException ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	public void updateExercise(Exercise e)
	{
		// plannedExercise needs to be in exercise
		try
		{
			if (!exerciseDao.idExists(e.getId()))
				saveExercise(e);
			else
			{
				exerciseDao.update(e);
				if (e.getPlatformID() != 0 && exerciseLogDao.queryForEq("exerciseId", e.getId()).isEmpty())
					exerciseLogDao.create(new ExerciseLog(e.getId(), e.getPlatformID(), LogType.UPDATED));
				PlannedExercise p = e.getPlannedExercise();
				plannedExerciseDao.update(p);
				if (p.getPlatformID() != 0 && plannedExerciseLogDao.queryForEq("plannedExerciseId", p.getId()).isEmpty())
					plannedExerciseLogDao.create(new PlannedExerciseLog(p.getId(), p.getPlatformID(), LogType.UPDATED));
			}
		}
		catch (SQLException ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	public void deleteExercise(long eid)
	{
		try
		{
			List<Set> tempSets = setDao.queryForEq("exercise_id", eid);
			for (Set setlist : tempSets)
			{
				deleteSet(setlist.getId());
			}
			long platformID = 0;
			try
			{
				platformID = exerciseDao.queryForId(eid).getPlatformID();
			}
			catch (Exception exc)
			{
				// platform ID stays 0
			}
			exerciseDao.deleteById(eid);
			ArrayList<ExerciseLog> l = (ArrayList<ExerciseLog>) exerciseLogDao.queryForEq("exerciseId", eid);
			if (!l.isEmpty() || eid == 0 || platformID == 0)
			{
				for (ExerciseLog ll : l)
				{
					if (ll.getType() != LogType.DELETED)
						exerciseLogDao.delete(ll);
				}
			}
			else
			{
				exerciseLogDao.create(new ExerciseLog(eid, platformID, LogType.DELETED));
			}
		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
		}
	}

	public void deletePlannedExercise(long peid)
	{
		PlannedExercise pe = null;
		try
		{
			pe = plannedExerciseDao.queryForId(peid);
			// delete associated objects
			List<Exercise> tempEx = pe.getExercises();
			for (Exercise s : tempEx)
			{
				deleteExercise(s.getId());
			}
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex, false);
			return;
		}
		long platformID = 0;
		try
		{
			platformID = pe.getPlatformID();
		}
		catch (Exception exc)
		{
			// platform ID stays 0
		}
		try
		{
			// workout,
			Workout owner = pe.getWorkout();
			if (owner != null)
				owner.removePlannedExercise(pe);
			// itself
			plannedExerciseDao.deleteById(peid);
			ArrayList<PlannedExerciseLog> l = (ArrayList<PlannedExerciseLog>) plannedExerciseLogDao.queryForEq("plannedExerciseId", peid);
			if (!l.isEmpty() || peid == 0 || platformID == 0)
			{
				for (PlannedExerciseLog ll : l)
				{
					if (ll.getType() != LogType.DELETED)
						plannedExerciseLogDao.delete(ll);
				}
			}
			else
			{
				plannedExerciseLogDao.create(new PlannedExerciseLog(peid, platformID, LogType.DELETED));
			}
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	// SETS ///////////////////////////////////////////
	private void saveSet(Set s)
	{
		try
		{
			setDao.create(s);
			setLogDao.create(new SetLog(s.getId(), s.getPlatformID(), LogType.INSERTED));
		}
		catch (SQLException ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	public void updateSet(Set s)
	{
		try
		{
			if (!setDao.idExists(s.getId()))
				saveSet(s);
			else
			{
				setDao.update(s);
				if (s.getPlatformID() != 0 && setLogDao.queryForEq("setId", s.getId()).isEmpty())
					setLogDao.create(new SetLog(s.getId(), s.getPlatformID(), LogType.UPDATED));
			}
		}
		catch (SQLException ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	public void deleteSet(long sid)
	{
		try
		{
			List<Repetition> tempRepetitions = repetitionDao.queryForEq("set_id", sid);
			for (Repetition repetitionList : tempRepetitions)
			{
				deleteRepetition(repetitionList.getId());
			}
			long platformID = 0;
			try
			{
				platformID = setDao.queryForId(sid).getPlatformID();
			}
			catch (Exception exc)
			{
				// platform ID stays 0
			}
			setDao.deleteById(sid);
			ArrayList<SetLog> l = (ArrayList<SetLog>) setLogDao.queryForEq("setId", sid);
			if (!l.isEmpty() || sid == 0 || platformID == 0)
			{
				for (SetLog ll : l)
				{
					if (ll.getType() != LogType.DELETED)
						setLogDao.delete(ll);
				}
			}
			else
			{
				setLogDao.create(new SetLog(sid, platformID, LogType.DELETED));
			}
		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
		}
	}

	// REPETITIONS ///////////////////////////////////////////
	private void saveRepetition(Repetition r)
	{
		try
		{

			if (repetitionDao.idExists(r.getId()))
			{
				repetitionDao.update(r);
			}
			else
			{
				repetitionDao.create(r);
				insertRepetitionToLog(r);
			}
		}

		catch (SQLException ex)
		{
			// errors are ignored here
		}
	}

	public void insertRepetitionToLog(Repetition r)
	{
		try
		{
			if (r.getId() == 0)
			{
				throw new SQLException("Inserting Repetition with ID zero (0) into Log is impossible");
			}
			if (repetitionLogDao.queryForEq("repetitionId", r.getId()).size() == 0)
			{
				repetitionLogDao.create(new RepetitionLog(r.getId(), r.getPlatformID(), LogType.INSERTED));

				AppLogger.info("DatabaseHelper", "Create Repetition Log: INSERTED for rep " + r.getId());
			}
			else
			{
				ErrorReporter.report(new Throwable("Trying to insert duplicate repetition with id " + r.getId() + " to logs"), false);
			}
		}
		catch (SQLException ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	public void updateRepetition(Repetition r)
	{
		try
		{
			if (!repetitionDao.idExists(r.getId()))
				saveRepetition(r);
			else
			{
				repetitionDao.update(r);
				if (r.getPlatformID() != 0 && repetitionLogDao.queryForEq("repetitionId", r.getId()).isEmpty()){
					repetitionLogDao.create(new RepetitionLog(r.getId(), r.getPlatformID(), LogType.UPDATED));
					AppLogger.info("DatabaseHelper", "Create Repetition Log: UPDATED for rep " + r.getId());
				}
			}
		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
		}
	}

	public void deleteRepetition(long rid)
	{
		long platformID = 0;
		try
		{
			platformID = repetitionDao.queryForId(rid).getPlatformID();
		}
		catch (Exception exc)
		{
			// platform ID stays 0
		}
		try
		{
			repetitionDao.deleteById(rid);
			ArrayList<RepetitionLog> l = (ArrayList<RepetitionLog>) repetitionLogDao.queryForEq("repetitionId", rid);
			if (!l.isEmpty() || rid == 0 || platformID == 0)
			{
				for (RepetitionLog rl : l)
				{
					if (rl.getType() != LogType.DELETED)
					{
						repetitionLogDao.delete(rl);
						AppLogger.info("DatabaseHelper", "Delete RepetitionLog for rep " + rid + " with Type: " + rl.getType());
					}
				}
			}
			else
			{
				repetitionLogDao.create(new RepetitionLog(rid, platformID, LogType.DELETED));
				AppLogger.info("DatabaseHelper", "Create Repetition Log: DELETED for rep " + rid);
			}
		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
		}
	}

	// SensorPositions ///////////////////////////////////////////
	public SensorPosition getSensorPositionForID(long sp_id)
	{
		SensorPosition ret = null;
		try
		{
			ret = sensorPositionDao.queryForId(sp_id);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
		}
		return ret;
	}

	public SensorPosition getSensorPositionForExerciseSpecification(long espec_id)
	{
		SensorPosition ret = null;
		try
		{
			ExerciseSensorPosition esp = exerciseSensorPositionDao.queryBuilder().where().eq("exerciseSpecification_id", espec_id).queryForFirst();
			ret = esp.getSensorPosition();
			sensorPositionDao.refresh(ret);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public static boolean importDB()
	{

		boolean ret = false;
		AppLogger.debug("DatabaseHelper", "Importing DB!!!!!!!!!!!!!!");
		File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File data = Environment.getDataDirectory();
		File source = new File(data, "/data/de.bravovia.android/databases/bravovia_app.db");
		File target = new File(sdCard, "bravovia_app_import.db");
		AppLogger.debug("DatabaseHelper", "Importing: " + target.toString());

		try
		{
			FileChannel src = new FileInputStream(target).getChannel();
			FileChannel dst = new FileOutputStream(source).getChannel();
			dst.transferFrom(src, 0, src.size());
			dst.force(true);
			src.close();
			dst.close();
			AppLogger.debug("DatabaseHelper", "Finished importing");
			ret = true;
		}
		catch (IOException e)
		{
			AppLogger.info("DatabaseHelper", "Did not import, File not found");
		}

		return ret;
	}

	// for debug purposes
	public static void exportDB()
	{

		AppLogger.debug("DatabaseHelper", "DUMPING DATABASE, REMOVE FOR RELEASE!!!!!!!!!!!!!!!!!!!");
		File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File data = Environment.getDataDirectory();
		File source = new File(data, "/data/de.bravovia.android/databases/bravovia_app.db");
		File target = new File(sdCard, "bravovia_app.db");
		AppLogger.debug("DatabaseHelper", target.toString());
		try
		{
			FileChannel src = new FileInputStream(source).getChannel();
			FileChannel dst = new FileOutputStream(target).getChannel();
			dst.transferFrom(src, 0, src.size());
			dst.force(true);
			src.close();
			dst.close();

			MediaScannerConnection.scanFile(GlobalState.getAppContext(), new String[]
					{
							"bravovia_app.db"
					}, null, new MediaScannerConnection.OnScanCompletedListener()
			{
				public void onScanCompleted(String path, Uri uri)
				{
					AppLogger.verbose("ExternalStorage", "Scanned " + path + ":");
					AppLogger.verbose("ExternalStorage", "-> uri=" + uri);
				}
			});
		}
		catch (IOException e)
		{
			AppLogger.info("DatabaseHelper", "Did not export, DB-File not found");
		}
		AppLogger.debug("DatabaseHelper", "DB Export finished");
	}

	public List<Workout> getAllWorkouts()
	{
		List<Workout> temp = new ArrayList<Workout>();
		try
		{
			temp = workoutDao.queryForAll();
		}
		catch (SQLException e)
		{
			AppLogger.error("DatabaseHelper", "Error getting all workout objects: " + e.getMessage());
			ErrorReporter.report(e, false);
		}
		return temp;
	}

	public List<Workout> getAllFinishedWorkouts()
	{
		List<Workout> temp = null;
		try
		{
			temp = workoutDao.queryBuilder().where().eq("isFinished", true).query();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			ErrorReporter.report(e, false);
			temp = new ArrayList<Workout>();
		}
		return temp;
	}

	public List<Workout> getWorkoutsOrderedByStartDate()
	{
		List<Workout> temp = null;
		try
		{
			QueryBuilder<Workout, Long> builder = workoutDao.queryBuilder();
			builder.orderBy("startDate", true);
			PreparedQuery<Workout> preparedQuery = builder.prepare();
			temp = workoutDao.query(preparedQuery);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			temp = new ArrayList<Workout>();
		}
		return temp;
	}

	public Long getCurrentLastFinishedWorkoutStartTime()
	{
		Long ret = null;
		QueryBuilder<Workout, Long> builder = workoutDao.queryBuilder();
		try
		{
			builder.where().eq("isFinished", true);
			builder.orderBy("startDate", false);
			ret = workoutDao.queryForFirst(builder.prepare()).getStartDate();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			ErrorReporter.report(e, false);
			ret = 0L;
		}
		catch (NullPointerException e)
		{
			ret = System.currentTimeMillis();
		}
		return ret;
	}

	public List<Workout> getUpcomingWorkouts()
	{
		List<Workout> workouts = null;
		try
		{
			QueryBuilder<Workout, Long> builder = workoutDao.queryBuilder();
			builder.orderBy("startDate", true);
			builder.where().eq("isTemplate", false).and().eq("isPlanned", true).and().eq("isFinished", false);
			PreparedQuery<Workout> preparedQuery = builder.prepare();
			workouts = workoutDao.query(preparedQuery);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			workouts = new ArrayList<>();
		}
		return workouts;
	}

	public Workout getWorkoutById(long wId)
	{
		Workout ret = null;
		try
		{
			ret = workoutDao.queryForId(wId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public Workout getTemplateById(long templateId)
	{
		Workout ret = null;
		try
		{
			QueryBuilder<Workout, Long> builder = workoutDao.queryBuilder();
			Where<Workout, Long> w = builder.where();
			SelectArg arg = new SelectArg();
			arg.setValue(templateId);
			w.eq("platformID", arg);
			PreparedQuery<Workout> preparedQuery = builder.prepare();
			List<Workout> t = workoutDao.query(preparedQuery);
			ret = t.get(0);
		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public PlannedExercise getPlannedExerciseById(long pId)
	{
		PlannedExercise ret = null;
		try
		{
			ret = plannedExerciseDao.queryForId(pId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public Exercise getExerciseById(long eId)
	{
		Exercise ret = null;
		try
		{
			ret = exerciseDao.queryForId(eId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public ExerciseSpecification getExerciseSpecificationById(long eId)
	{
		ExerciseSpecification ret = null;
		try
		{
			ret = exerciseSpecificationDao.queryForId(eId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public Set getSetById(long setId)
	{
		Set ret = null;
		try
		{
			ret = setDao.queryForId(setId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public Repetition getRepetitionById(long rId)
	{
		Repetition ret = null;
		try
		{
			ret = repetitionDao.queryForId(rId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public void getWorkoutNamesAndIds()
	{

		try
		{
			List<Workout> t = workoutDao.queryForAll();
			for (Workout w : t)
			{
				AppLogger.info("DatabaseHelper", "WORKOUT: " + w.getName() + ", ID: " + w.getId() + ", #" + w.getPlannedExercises().size());
			}

		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
		}
	}

	public void printWorkoutLog()
	{
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		cursor = db.rawQuery("SELECT workoutId, type FROM workoutlog", null);
		while (cursor.moveToNext())
		{
			AppLogger.verbose("WORKOUT LOG", "ID: " + cursor.getString(0) + ", TYPE: " + cursor.getString(1));
		}
		cursor.close();
	}

	public ArrayList<Long> getWorkoutLogIDs(LogType t)
	{
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		cursor = db.rawQuery("SELECT workoutId FROM workoutlog WHERE type = '" + t + "';", null);
		ArrayList<Long> ret = new ArrayList<Long>(cursor.getCount());
		while (cursor.moveToNext())
		{
			ret.add(cursor.getLong(0));
		}
		cursor.close();
		return ret;
	}

	public List<WorkoutLog> getWorkoutLogs(LogType type)
	{
		List<WorkoutLog> ret = new ArrayList<WorkoutLog>();
		try
		{
			ret = workoutLogDao.queryForEq("type", type);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
		}
		return ret;
	}

	public ArrayList<Long> getPlannedExerciseLogIDs(LogType t)
	{
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		cursor = db.rawQuery("SELECT plannedExerciseId FROM plannedexerciselog WHERE type = '" + t + "';", null);
		ArrayList<Long> ret = new ArrayList<Long>(cursor.getCount());
		while (cursor.moveToNext())
		{
			ret.add(cursor.getLong(0));
		}
		cursor.close();
		return ret;
	}

	public ArrayList<PlannedExerciseLog> getPlannedExerciseLogs(LogType t)
	{
		ArrayList<PlannedExerciseLog> ret = new ArrayList<PlannedExerciseLog>();
		try
		{
			ret = (ArrayList<PlannedExerciseLog>) plannedExerciseLogDao.queryForEq("type", t);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}

		return ret;
	}
}
