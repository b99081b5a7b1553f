package de.bravovia.android.database;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import app.sync.ErrorReporter;
import de.bravovia.android.backend.AppPreferences;
import de.bravovia.android.backend.DatabaseAccess;
import de.bravovia.android.backend.AppLogger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper 
	implements DatabaseAccess
{
	private Dao<Address, Long> addressDao;
	private Dao<Anamnese, Long> anamneseDao;
	private Dao<BodyData, Long> bodyDataDao; 
	private Dao<BodySegment, Long> bodySegmentDao;
	private Dao<Equipment, Long> equipmentDao;
	private Dao<ExerciseCategory, Long> exerciseCategoryDao;
	private Dao<Exercise, Long> exerciseDao;
	private Dao<ExerciseMuscle, Long> exerciseMuscleDao;
	private Dao<ExerciseSensorPosition, Long> exerciseSensorPositionDao;
	private Dao<ExerciseSpecification, Long> exerciseSpecificationDao;
	private Dao<Muscle, Long> muscleDao;
	private Dao<PlannedExercise, Long> plannedExerciseDao;
	private Dao<Repetition, Long> repetitionDao;
	private Dao<Schedule, Long> scheduleDao;
	private Dao<SensorPosition, Long> sensorPositionDao;
	private Dao<Set, Long> setDao;
	private Dao<SubBodySegment, Long> subBodySegmentDao;	
	private Dao<TrainingGoal, Long> trainingGoalDao;
	private Dao<User, Long> userDao;
	private Dao<Workout, Long> workoutDao;
	
	/**
	 * Counts and deletes every set whose exercise reference is missing, has id 0 or points to no
	 * stored exercise. Returns the total number of rows deleted here and by the follow-up checks.
	 */
	private int validateSets() throws Exception
	{
		int check = 0, delete = 0;
		// The iterator holds an open database cursor, so the finally block closes it even when a
		// delete throws part way through.
		CloseableIterator<Set> itr = setDao.closeableIterator();
		try {
			while (itr.hasNext()) {
				check++;
				Set set = itr.next();
				boolean doDelete = false;
				if (
						set.getExercise() == null ||
						set.getExercise().getId() == 0 ||
						!exerciseDao.idExists(set.getExercise().getId())
				) doDelete |= true;
				
				if (doDelete) {
					AppLogger.warn("CLEANUP", "Deleting set with ID " + set.getId() + " and platformID " + set.getPlatformID());
					deleteSet(set.getId());
					delete++;
				}
			}
		} finally {
			itr.close();
		}
		AppLogger.info("CLEANUP", "Checked " + check + " Sets, deleted: " + delete);

		// Removing sets can leave exercises with no sets, so the exercise check runs only when
		// something was deleted. It cascades in turn to planned exercises and then to workouts.
		if (delete > 0) delete += validateExercises();
				
		return delete;
	}
	
	/**
	 * Deletes exercises that have no sets or whose planned exercise is missing, has id 0 or is not
	 * stored. Parents emptied by this are removed in the same pass.
	 */
	private int validateExercises() throws Exception
	{
		int check = 0, delete = 0;
		CloseableIterator<Exercise> itr = exerciseDao.closeableIterator();
		try {
			while (itr.hasNext()) {
				check++;
				Exercise exercise = itr.next();
				boolean doDelete = false;
				if (
						exercise.getPlannedExercise() == null ||
						exercise.getPlannedExercise().getId() == 0 ||
						!plannedExerciseDao.idExists(exercise.getPlannedExercise().getId())
				) doDelete |= true;
				
				doDelete |= exercise.getSets().isEmpty();

				if (doDelete) {
					PlannedExercise pex = exercise.getPlannedExercise();
					if (pex != null) {
						Workout parent = pex.getWorkout();
						// A size of 1 means this exercise is the planned exercise's only one, so
						// the planned exercise would be left empty and goes with it.
						if (pex.getExercises().size() == 1) {
							AppLogger.warn("CLEANUP", "Deleting planned exercise with ID " + pex.getId() + " and platformID " + pex.getPlatformID());
							deletePlannedExercise(pex.getId());
							if (parent != null) {
								// The in-memory list is updated too, so the size check below sees
								// the planned exercise as already gone.
								parent.removePlannedExercise(pex);
								if (parent.getPlannedExercises().size() <= 0) {
									AppLogger.warn("CLEANUP", "Deleting workout with ID " + parent.getId() + " and platformID " + parent.getPlatformID());
									deleteWorkout(parent.getId());
								}
							}
						}
					}
					
					AppLogger.warn("CLEANUP", "Deleting exercise with ID " + exercise.getId() + " and platformID " + exercise.getPlatformID());
					deleteExercise(exercise.getId());
					delete++;
				}
			}
		} finally {
			itr.close();
		}
		AppLogger.info("CLEANUP", "Checked " + check + " Exercises, deleted: " + delete);
		
		if (delete > 0) delete += validatePlannedExercises();
				
		return delete;
	}
	
	/**
	 * Deletes planned exercises that have no exercises or whose workout is missing, has id 0 or is
	 * not stored. A workout left with no planned exercises is deleted as well.
	 */
	private int validatePlannedExercises() throws Exception
	{
		int check = 0, delete = 0;
		CloseableIterator<PlannedExercise> itr = plannedExerciseDao.closeableIterator();
		try {
			while (itr.hasNext()) {
				check++;
				PlannedExercise pex = itr.next();
				boolean doDelete = false;
				if (
						pex.getWorkout() == null ||
						pex.getWorkout().getId() == 0 ||
						!workoutDao.idExists(pex.getWorkout().getId()) ||
						pex.getExercises().isEmpty()
				) doDelete |= true;

				if (doDelete) {
					Workout parent = pex.getWorkout();
					AppLogger.warn("CLEANUP", "Deleting planned exercise with ID " + pex.getId() + " and platformID " + pex.getPlatformID());
					deletePlannedExercise(pex.getId());
					delete++;
					if (parent != null) {
						parent.removePlannedExercise(pex);
						if (parent.getPlannedExercises().size() <= 0) {
							AppLogger.warn("CLEANUP", "Deleting workout with ID " + parent.getId() + " and platformID " + parent.getPlatformID());
							deleteWorkout(parent.getId());
						}
						delete++;
					}
				}
			}
		} finally {
			itr.close();
		}
		AppLogger.info("CLEANUP", "Checked " + check + " PlannedExercises, deleted: " + delete);

		if (delete > 0) delete += validateWorkouts();
				
		return delete;
	}
	
	/**
	 * A workout goes when it has no planned exercises, or when it is unfinished and neither a
	 * template nor planned. If both hold, it is logged twice but deleted once.
	 */
	private int validateWorkouts() throws Exception
	{
		int check = 0, delete = 0;
		CloseableIterator<Workout> itr = workoutDao.closeableIterator();
		try {
			while (itr.hasNext()) {
				check++;
				Workout workout = itr.next();
				boolean doDelete = false;

				doDelete |= workout.getPlannedExercises().isEmpty();
				if (doDelete) AppLogger.warn("CLEANUP", "Deleting workout with ID " + workout.getId() + " and platformID " + workout.getPlatformID() + " because of no PlannedExercise");
				
				if (!workout.getIsFinished() && (!workout.getIsTemplate()) && (!workout.getIsPlanned())) {
					doDelete |= true;
					AppLogger.warn("CLEANUP", "Deleting workout with ID " + workout.getId() + " and platformID " + workout.getPlatformID() + " because of not finished while being neither template nor planned");
				}

				if (doDelete) {
					deleteWorkout(workout.getId());
					delete++;
				}
			}
		} finally {
			itr.close();
		}
		AppLogger.info("CLEANUP", "Checked " + check + " Workouts, deleted: " + delete);
				
		return delete;
	}
	

	/**
	 * Returns the first TARGET muscle linked to the specification, or null. With no matching row,
	 * get(0) throws; the exception is caught and reported, and null is returned.
	 */
	public Muscle getTargetMuscleForExerciseSpecificationId(long exerciseSpecificationID) {
		Muscle muscle = null;
		try {			
			QueryBuilder<ExerciseMuscle, Long> qb = exerciseMuscleDao.queryBuilder();
			qb.where().eq("exercisespecification_id", Long.valueOf(exerciseSpecificationID)).and().eq("muscleType", MuscleType.TARGET);
			PreparedQuery<ExerciseMuscle> pq = qb.prepare();
			List<ExerciseMuscle> exerciseMuscles = exerciseMuscleDao.query(pq);
			muscle = exerciseMuscles.get(0).getMuscle();
			// Loads the muscle's remaining columns, since the linked object may only carry its id.
			muscleDao.refresh(muscle);
		} catch(Exception e) {
			ErrorReporter.report(e, false);
			muscle = null;
		}
		return muscle;
	}
	
	/**
	 * Joins the names of all SYNERGISTIC muscles with ", ", e.g. "A, B". Returns an empty string
	 * when none match or the query fails.
	 */
	public String getSynergyMusclesForExerciseSpecification(Long exerciseSpecificationID) {
		StringBuilder result = new StringBuilder();
		try {			
			QueryBuilder<Muscle, Long> qb1 = muscleDao.queryBuilder();
			qb1.selectColumns("loc_name");
			QueryBuilder<ExerciseMuscle, Long> qb2 = exerciseMuscleDao.queryBuilder();
			qb2.where().eq("exercisespecification_id", exerciseSpecificationID).and().eq("muscleType", MuscleType.SYNERGISTIC);
			List<Muscle> muscles = qb1.join(qb2).query();
			int len = muscles.size();
			for (int i=0; i<len; i++) {
				result.append(muscles.get(i).getName());
				if (i < len-1) result.append(", ");
			}
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
			return "";
		}
		return result.toString();
	}
	
	/**
	 * Returns the sub body segment joined to the given muscle id, or null if none matches or the
	 * query fails.
	 */
	public SubBodySegment getSubBodySegmentForMuscle(long muscleId) {
		SubBodySegment subBodySegment = null;
		try {
			QueryBuilder<SubBodySegment, Long> qb1 = subBodySegmentDao.queryBuilder();
			QueryBuilder<Muscle, Long> qb2 = muscleDao.queryBuilder();
			qb2.where().idEq(muscleId);
			subBodySegment = qb1.join(qb2).queryForFirst();
		} catch(Exception e) {
			ErrorReporter.report(e, false);
			subBodySegment = null;
		}
		return subBodySegment;
	}
	
	public BodySegment getBodySegmentForSubBodySegment(long subBodySegmentId) {
		BodySegment bodySegment = null;
		try {
			QueryBuilder<BodySegment, Long> qb1 = bodySegmentDao.queryBuilder();
			QueryBuilder<SubBodySegment, Long> qb2 = subBodySegmentDao.queryBuilder();
			qb2.where().idEq(subBodySegmentId);
			bodySegment = qb1.join(qb2).queryForFirst();
		} catch(Exception e) {
			ErrorReporter.report(e, false);
			bodySegment = null;
		}
		return bodySegment;
	}
	
	public BodySegment getBodySegmentById(long bodySegmentId) {
		try {
			return bodySegmentDao.queryForId(Long.valueOf(bodySegmentId));
		} catch(SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}
		return null;		
	}
	
    public long getNumberOfExercises() {
    	try {
			return exerciseSpecificationDao.countOf();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
    	return 100;
    }
    
	public void updateUserGcmRegID(String newRegID) {
		try {
			// Uses the first user row. At least one must exist, because an empty table makes
			// get(0) throw IndexOutOfBoundsException, which this catch does not handle.
			User user = userDao.queryForAll().get(0);
			if (user != null) {
				user.setGcmRegistrationID(newRegID);
				userDao.update(user);
			}
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
    
	/**
	 * Follows body data to anamnese to the user with this device's platform ID and takes the first
	 * weight found. Returns 0 on a query error. A missing row leaves data null.
	 */
	public double getUserBodyweight() {
		double bodyweight = 0;
		QueryBuilder<User, Long> qb1 = userDao.queryBuilder();
		QueryBuilder<Anamnese, Long> qb2 = anamneseDao.queryBuilder();
		QueryBuilder<BodyData, Long> qb3 = bodyDataDao.queryBuilder();
		
		try {
			qb1.where().eq("platformID", AppPreferences.getPlatformID());
			qb1.prepare();
			
			qb3.selectColumns("weight");
			BodyData data = qb3.join(qb2.join(qb1)).queryForFirst();
			bodyweight = data.getWeight();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
			bodyweight = 0;
		}
		return bodyweight;
	}
    
    public ArrayList<String> getAllSensorPositions() {
    	ArrayList<String> sensorPositions = new ArrayList<String>();
    	
    	// Names are returned in iteration order. An error while closing the iterator is ignored.
    	final CloseableIterator<SensorPosition> iterator = sensorPositionDao.closeableIterator();
        try {
                while ( iterator.hasNext() ) {
                	SensorPosition pos = iterator.next();
                	sensorPositions.add(pos.getName());
                }
        } finally {
                try {
                        iterator.close();
                } catch ( SQLException e ) {
                }
        }
		
		return sensorPositions;
    }
    
    public ArrayList<String> getAllBodySegments() {
    	ArrayList<String> bodySegments = new ArrayList<String>();
    	
    	final CloseableIterator<BodySegment> iterator = bodySegmentDao.closeableIterator();
        try {
                while ( iterator.hasNext() ) {
                	BodySegment seg = iterator.next();
                	bodySegments.add(seg.getName());
                }
        } finally {
                try {
                        iterator.close();
                } catch ( SQLException e ) {
                }
        }
		
		return bodySegments;
    }
    
    public ArrayList<String> getAllSubBodySegments() {
    	ArrayList<String> subBodySegments = new ArrayList<String>();
    	
    	final CloseableIterator<SubBodySegment> iterator = subBodySegmentDao.closeableIterator();
        try {
                while ( iterator.hasNext() ) {
                	SubBodySegment seg = iterator.next();
                	subBodySegments.add(seg.getName());
                }
        } finally {
                try {
                        iterator.close();
                } catch ( SQLException e ) {
                }
        }
		
		return subBodySegments;
    }
    
    /**
     * Returns null unless exactly one user has this platform ID, so duplicate rows also give null.
     */
    public User getCurrentUser() {
    	try {
    		List<User> users = userDao.queryForEq("platformID", AppPreferences.getPlatformID());
    		if (users.size() == 1)
    			return users.get(0);
    	} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
    	return null;
    }
    
    public void createAnamnese(Anamnese anamnese) throws SQLException {
		// The body data row is created first so it has an id when the anamnese row referencing it
		// is written.
		bodyDataDao.create(anamnese.getBodyData());
		anamneseDao.create(anamnese);
    }
	
	/**
	 * Returns productive specifications whose names match every search token, sorted by loc_name
	 * then en_name. searchStr must not be null. On a query error the empty list is returned.
	 */
	public List<ExerciseSpecification> getSearchResults2(String searchStr, SensorPosition sensorPos, BodySegment bodySegment,
			SubBodySegment subBodySegment, Muscle targetMuscle) {
		List<ExerciseSpecification> results = new ArrayList<ExerciseSpecification>();
				
		QueryBuilder<ExerciseSpecification, Long> qbExSpec;

		qbExSpec = exerciseSpecificationDao.queryBuilder();
		Where<ExerciseSpecification, Long> where;
		
		try {
			where = qbExSpec.where().eq("status", ExerciseSpecificationStatus.PRODUCTIVE);
			
			//Trim and clean String
			AppLogger.debug("DatabaseHelper", "Original: " + searchStr);
			searchStr = searchStr.trim();
			// Keeps only ASCII letters, digits, spaces and German umlauts. For example,
			// "Bench-Press!" becomes "BenchPress".
			searchStr = searchStr.replaceAll("[^a-zA-Z0-9 äÄüÜöÖ]+","");
			
			//One name clause per search token, combined with the status clause
	        int nTokens = 1;
			// A cleaned string of two characters or fewer, or exactly "Name", applies no name
			// filter.
			if (searchStr.length() > 2 && !searchStr.equals("") && !searchStr.equals("Name")) {
				
				AppLogger.debug("DatabaseHelper", "Cleaned: " + searchStr);
				
		        StringTokenizer st = new StringTokenizer(searchStr, " ");
		        while(st.hasMoreTokens()) {
		           String nextTok = st.nextToken();
		           if (!nextTok.equals("")) {
		        	   where.or(
		        	       where.like("loc_name", "%" + nextTok + "%"),
		        	       where.like("en_name", "%" + nextTok + "%")
		        	   );
		               nTokens++;
		           }
		        }
			}
	        where.and(nTokens);
			qbExSpec.orderBy("loc_name", true);
			qbExSpec.orderBy("en_name", true);
			
			if (sensorPos != null) {
				QueryBuilder<ExerciseSensorPosition, Long> qbExSenPos = exerciseSensorPositionDao.queryBuilder();
				qbExSenPos.where().eq("sensorPosition_id", sensorPos.getId());
				// Distinct keeps a specification to one result even if it has several rows for the
				// chosen sensor position.
				qbExSpec.distinct().join(qbExSenPos);
			}
			PreparedQuery<ExerciseSpecification> pq = qbExSpec.prepare();
			AppLogger.debug("DatabaseHelper", "Search query: " + pq.getStatement());
			results = exerciseSpecificationDao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}
		return results;
	}
	
	/**
	 * Returns only loc_name values. Filters nest: the body segment applies only with a sensor
	 * position, the sub segment only with both, and the muscle only with all three.
	 */
	public ArrayList<String> getSearchResults(String searchStr, SensorPosition sensorPos, BodySegment bodySegment,
			SubBodySegment subBodySegment, Muscle targetMuscle) {
		ArrayList<String> results;
		try {
			// Presizes the list to the number of specifications, which is the most this query can
			// return.
			results = new ArrayList<String>((int) exerciseSpecificationDao.countOf());
		} catch (SQLException e) {
			results = new ArrayList<String>();
			ErrorReporter.report(e, false);
		}
		
		//Assemble SQL Query
		StringBuilder q = new StringBuilder();
		if (sensorPos == null) {
			q.append("SELECT exercisespecification.loc_name FROM exercisespecification");
		} else {
			if (bodySegment == null) {
				q.append("SELECT DISTINCT exercisespecification.loc_name FROM exercisespecification " + 
						" INNER JOIN exercisesensorposition ON exercisespecification.id = exercisesensorposition.exerciseSpecification_id " +
						" WHERE exercisesensorposition.sensorPosition_id = " + sensorPos.getId());
			} else {
				if (subBodySegment == null) {
						q.append("SELECT DISTINCT exercisespecification.loc_name FROM exercisespecification " +
						" INNER JOIN exercisesensorposition ON exercisespecification.id = exercisesensorposition.exerciseSpecification_id " +
						" INNER JOIN exercisemuscle ON exercisespecification.id = exercisemuscle.exerciseSpecification_id " +
						" INNER JOIN muscle ON exercisemuscle.muscle_id = muscle.id " +
						" INNER JOIN subbodysegment ON muscle.subBodySegment_id = subbodysegment.id " +
						" INNER JOIN bodysegment ON subbodysegment.bodySegment_id = bodysegment.id " +
						" WHERE exercisesensorposition.sensorPosition_id = " + sensorPos.getId() + " AND bodysegment.id = " + bodySegment.getId() +
						" AND exercisemuscle.muscleType = 'TARGET' ");
				} else {
					if (targetMuscle == null) {
						q.append("SELECT DISTINCT exercisespecification.loc_name FROM exercisespecification " +
						" INNER JOIN exercisesensorposition ON exercisespecification.id = exercisesensorposition.exerciseSpecification_id " +
						" INNER JOIN exercisemuscle ON exercisespecification.id = exercisemuscle.exerciseSpecification_id " +
						" INNER JOIN muscle ON exercisemuscle.muscle_id = muscle.id " +
						" INNER JOIN subbodysegment ON muscle.subBodySegment_id = subbodysegment.id " +
						" INNER JOIN bodysegment ON subbodysegment.bodySegment_id = bodysegment.id " +
						" WHERE exercisesensorposition.sensorPosition_id = " + sensorPos.getId() + " AND bodysegment.id = " + bodySegment.getId() +
						" AND exercisemuscle.muscleType = 'TARGET' AND subbodysegment.id = " + subBodySegment.getId());
					} else {
						q.append("SELECT DISTINCT exercisespecification.loc_name FROM exercisespecification " +
						" INNER JOIN exercisesensorposition ON exercisespecification.id = exercisesensorposition.exerciseSpecification_id " +
						" INNER JOIN exercisemuscle ON exercisespecification.id = exercisemuscle.exerciseSpecification_id " +
						" INNER JOIN muscle ON exercisemuscle.muscle_id = muscle.id " +
						" INNER JOIN subbodysegment ON muscle.subBodySegment_id = subbodysegment.id " +
						" INNER JOIN bodysegment ON subbodysegment.bodySegment_id = bodysegment.id " +
						" WHERE exercisesensorposition.sensorPosition_id = " + sensorPos.getId() + " AND bodysegment.id = " + bodySegment.getId() +
						" AND exercisemuscle.muscleType = 'TARGET' AND subbodysegment.id = " + subBodySegment.getId() +
						" AND muscle.id = " + targetMuscle.getId());
					}
				}
			}
		}
		// Without a sensor position the base query has no WHERE yet, so the status clause has to
		// open it. Otherwise it is appended with AND.
		if (sensorPos == null) {
			q.append(" WHERE exercisespecification.status = 'PRODUCTIVE'");
		} else {
			q.append(" AND exercisespecification.status = 'PRODUCTIVE'");
		}
		
		//Trim and clean String
		searchStr = searchStr.trim();
		searchStr = searchStr.replaceAll("[^a-zA-Z0-9 äÄüÜöÖ]+","");
		
		//One name condition per search token
		if (searchStr.length() > 2 && !searchStr.equals("") && !searchStr.equals("Name")) {
			AppLogger.debug("DatabaseHelper", "Original: " + searchStr);
			AppLogger.debug("DatabaseHelper", "Cleaned: " + searchStr);
	        StringTokenizer st = new StringTokenizer(searchStr, " ");
	        while(st.hasMoreTokens()) {
	           String nextTok = st.nextToken();    
	           // Each token adds its own AND clause, so a name must match every token. Tokens are
	           // pasted into quoted literals, and the cleaning pattern above excludes quote
	           // characters.
	           q.append(" AND (exercisespecification.loc_name LIKE '%" + nextTok + "%' OR exercisespecification.en_name LIKE '%" + nextTok + "%')");
	        }
		}
		
		q.append(" ORDER BY exercisespecification.loc_name, exercisespecification.en_name ASC;");
		
		//Query DB
		AppLogger.debug("DatabaseHelper", "Search query: " + q.toString());
		// The cursor is read to the end and then closed before the names are returned.
		Cursor c = getDBReadInstance().rawQuery(q.toString(), null);
	
		while (c.moveToNext()) {
			results.add(c.getString(0));
		}
		if (c != null) c.close();

		return results;
	}
	
	/**
	 * The refresh helpers reload an object's columns from its row. On failure they only report the
	 * error, and the object keeps its current values.
	 */
	public void refreshPlannedExercise(PlannedExercise plex) {
		try {
			plannedExerciseDao.refresh(plex);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	public void refreshAddress(Address a) {
		try {
			addressDao.refresh(a);
		} catch(Exception e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshExercise(Exercise exercise) {
		try {
			exerciseDao.refresh(exercise);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshSchedule(Schedule sch) {
		try {
			scheduleDao.refresh(sch);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshExerciseCategory(ExerciseCategory category) {
		try {
			exerciseCategoryDao.refresh(category);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshExerciseSpecification(ExerciseSpecification exSpec) {
		try {
			exerciseSpecificationDao.refresh(exSpec);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshSet(Set set) {
		try {
			setDao.refresh(set);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshRepetition(Repetition rep) {
		try {
			repetitionDao.refresh(rep);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshWorkout(Workout w) {
		try {
			workoutDao.refresh(w);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshBodySegment(BodySegment segment) {
		try {
			bodySegmentDao.refresh(segment);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshEquipment(Equipment equipment) {
		try {
			equipmentDao.refresh(equipment);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshTrainingGoal(TrainingGoal trgoal) {
		try {
			trainingGoalDao.refresh(trgoal);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshBodyData(BodyData bodyData) {
		try {
			bodyDataDao.refresh(bodyData);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	/**
	 * This flag is static, so every helper instance in the process shares it.
	 */
	private static boolean catalogUpdateNeeded = false;
	public void setCatalogUpdateNeeded(boolean needed) {
        if (needed) AppLogger.info("DatabaseHelper", "Update of Exercise Catalog needed!");
        catalogUpdateNeeded = needed;
    }
    public boolean getCatalogUpdateNeeded() {
        return catalogUpdateNeeded;
    }

}
