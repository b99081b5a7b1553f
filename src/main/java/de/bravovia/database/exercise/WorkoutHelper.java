/*
 * Static helpers that read and adjust a Workout through its planned exercises, exercises and sets.
 * Picture names come from the workout, then its template, and resolve to files under
 * ServerConfig.workoutImageDir. Equipment, plan duration and missing data are each found by
 * walking the planned exercise, exercise and set tree. Only addPlannedExercise and
 * calculatePlanDuration change state: the first saves through the shared DAO and marks the workout
 * modified, and the second stores its total on the workout.
 */
package de.bravovia.database.exercise;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Equipment;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseEquipment;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.ExerciseEquipmentType;
import de.bravovia.database.enums.WorkoutEquipment;

import app.sync.ServerConfig;

import java.io.File;
import java.util.List;

public class WorkoutHelper {
	
	private static final String LOG_TAG = "de.bravovia.database.helper.WorkoutHelper";
	
	public static void addPlannedExercise(Workout workout, PlannedExercise pe) {
		// The back-reference is set before save so that the stored planned exercise is linked to
		// this workout.
		pe.setWorkout(workout);
		DatabaseHelper.getInstance().getPlannedExerciseDao().save(pe);
		workout.addModified(true);
	}
	
	/**
	 * Returns null when neither the workout nor its template names a picture.
	 */
	public static File getPictureFile(Workout workout) {
		String picture = getPicturePath(workout);
		if (!picture.isEmpty()) {
			return new File(ServerConfig.workoutImageDir.getAbsolutePath(), picture);
		}
		return null;
	}
	
	public static File getTempPictureFile(Workout workout) {
		String path = workout.getTempPicture();
		
		if (path == null || path.isEmpty()) {
			return null;
		} else {
			return new File(path);
		}
	}
	
	/**
	 * A stored equipment value wins. Otherwise the MAIN equipment of every exercise decides, with
	 * GYM over FREE over BODY. Example: a BODY exercise followed by a FREE_WEIGHTS one gives FREE,
	 * and a later CABEL one gives GYM and ends all three loops. NONE comes back when nothing
	 * matched.
	 */
	public static WorkoutEquipment getWorkoutEquipment(Workout workout) {
		WorkoutEquipment equip = workout.getEquipment();
		if (equip == null) {
			boolean machineFound = false;
			for (PlannedExercise pe : workout.getPlannedExercises()) {
				if (machineFound) break;
				for (Exercise e : pe.getExercises()) {
					if (machineFound) break;
					if (e.getExerciseSpecification() == null) continue;
					for (ExerciseEquipment eq : e.getExerciseSpecification().getEquipment()) {
						if (machineFound) break;
						if (eq.getType() == ExerciseEquipmentType.MAIN) {
							Equipment equipment = eq.getEquipment();
							switch (equipment.getCategory()) {
							case BODY:
								// Keeps BODY from replacing a FREE already found.
								if (equip != WorkoutEquipment.FREE) {
									equip = WorkoutEquipment.BODY;
								}
								break;
							case ADDITIONAL:
							case FREE_WEIGHTS:
							case WEIGHTED:
								equip = WorkoutEquipment.FREE;
								break;
							case ASSISTENT:
							case CABEL:
							case MACHINE:
							case MULTIPRESS:
								machineFound = true;
								equip = WorkoutEquipment.GYM;
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
		return equip == null ? WorkoutEquipment.NONE : equip;
	}
	
	/**
	 * Never returns null. A null or empty own picture falls back to the template's picture, and a
	 * missing template or template picture gives an empty string.
	 */
	public static String getPicturePath(Workout workout) {
		String template;
		String pic = workout.getPicture();
		if (pic != null && !pic.equals("")) {
			template = pic;
		} else {
			Workout templ = workout.getTemplate();
			if (templ != null) {
				String t = templ.getPicture();
				if (t != null) {
					template = t;
				} else {
					template = "";
				}
			} else {
				template = "";
			}
		}
		return template;
	}
	
	/**
	 * @return Returns the calculated duration and sets the
	 *         "planDuration"-Parameter in workout.
	 */
	public static long calculatePlanDuration(Workout workout, boolean usePlan) {
		long totalDuration = 0;
		for (PlannedExercise pe : workout.getPlannedExercises()) {
			List<Exercise> exerciseList = pe.getExercises();
			for (int i = 0, sizeExerciseList = exerciseList.size(); i < sizeExerciseList; i++) {
				Exercise e = exerciseList.get(i);
				// Initial break
				if (usePlan) {
					// Plan mode counts 60 s before each exercise, and all totals are in
					// milliseconds.
					totalDuration += 60 * 1000;
				}
				List<Set> setList = e.getSets();
				for (int j = 0, sizeSetList = setList.size(); j < sizeSetList; j++) {
					Set s = setList.get(j);
					try {
						if (usePlan) {
							// PlanDuration
							long interval = s.getPlanSetBreak();
							// An unset break defaults to 2 min, and values under 1000 are taken as
							// seconds. Example: a break of 90 and 10 planned reps add 90000 +
							// 20000 = 110000 ms.
							if (interval == 0) {
								interval = 2 * 60 * 1000;
							} else if (interval < 1000) {
								interval *= 1000;
							}
							totalDuration += interval;
							totalDuration += s.getPlanRepetitions() * 2 * 1000;
						} else {
							// Duration
							long duration = SetHelper.getDurationMillis(s);
							// Follows the same seconds-or-milliseconds rule as plan mode, but a
							// zero duration or break adds nothing.
							if (duration < 1000) {
								duration *= 1000;
							}
							totalDuration += duration;
							long interval = s.getSetBreak();
							if (interval < 1000) {
								interval *= 1000;
							}
							totalDuration += interval;
						}
					} catch (NullPointerException ex) {
						// A null value in one set is logged and the loop moves on to the next set.
						// Whatever that set already added stays in the total.
						AppLog.warning(LOG_TAG, "Nullpointer trying to get set duration values.");
					}
				}
			}
		}
		workout.setPlanDuration(totalDuration);
		return totalDuration;
	}
	
	public static boolean hasMissingData(Workout workout) {
		
		for (PlannedExercise pe : workout.getPlannedExercises()) {
			
			for (Exercise e : pe.getExercises()) {
				
				if (e.getExerciseSpecification() == null) {
					return true;
				}
				
				for (Set set : e.getSets()) {
					// Only finished sets are checked for a zero effective load.
					if (SetHelper.isFinished(set)) {
						// check if load is set
						if (SetHelper.getEffectiveLoad(set) == 0) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
}
