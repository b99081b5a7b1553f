/*
 * Declares the injection entry points for the database layer, which callers obtain through
 * ComponentLocator. DatabaseHelper and each DAO type has its own inject overload, so a single
 * component instance supplies dependencies to all of them. A new DAO type needs its own overload
 * here before it can be passed to inject.
 */
package de.bravovia.database.di;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.ActivityDao;
import de.bravovia.database.dao.AddressDao;
import de.bravovia.database.dao.AnamneseDao;
import de.bravovia.database.dao.AudioFeedbackMetadataDao;
import de.bravovia.database.dao.BodyDataDao;
import de.bravovia.database.dao.BodySegmentDao;
import de.bravovia.database.dao.CountryDao;
import de.bravovia.database.dao.EquipmentDao;
import de.bravovia.database.dao.ExerciseCategoryDao;
import de.bravovia.database.dao.ExerciseDao;
import de.bravovia.database.dao.ExerciseEquipmentDao;
import de.bravovia.database.dao.ExerciseMuscleDao;
import de.bravovia.database.dao.ExerciseSensorPositionDao;
import de.bravovia.database.dao.ExerciseSpecificationDao;
import de.bravovia.database.dao.MuscleDao;
import de.bravovia.database.dao.PlannedExerciseDao;
import de.bravovia.database.dao.PreferenceDao;
import de.bravovia.database.dao.RepetitionDao;
import de.bravovia.database.dao.ScheduleDao;
import de.bravovia.database.dao.SensorDao;
import de.bravovia.database.dao.SensorPositionDao;
import de.bravovia.database.dao.SetCardioDataDao;
import de.bravovia.database.dao.SetDao;
import de.bravovia.database.dao.SubBodySegmentDao;
import de.bravovia.database.dao.SyncResourcesDao;
import de.bravovia.database.dao.UserAccountDao;
import de.bravovia.database.dao.UserDao;
import de.bravovia.database.dao.WorkoutDao;

/**
 * Each method takes the object that is to receive its dependencies. Java picks the overload from
 * the argument's compile-time type, so an object passed as a supertype is matched to that
 * supertype's overload, if one exists.
 */
public interface DatabaseComponent {
    /**
     * DatabaseHelper is listed alongside the DAOs so that it can also receive its dependencies
     * from this component.
     */
    void inject(DatabaseHelper databaseHelper);

    void inject(ExerciseSpecificationDao exerciseSpecificationDao);

    void inject(MuscleDao muscleDao);

    void inject(PlannedExerciseDao plannedExerciseDao);

    void inject(PreferenceDao preferenceDao);

    void inject(RepetitionDao repetitionDao);

    void inject(ScheduleDao scheduleDao);

    void inject(SensorDao sensorDao);

    void inject(SensorPositionDao sensorPositionDao);

    void inject(SetCardioDataDao setCardioDataDao);

    void inject(ActivityDao activityDao);

    void inject(SetDao setDao);

    void inject(AddressDao addressDao);

    void inject(SubBodySegmentDao subBodySegmentDao);

    void inject(AnamneseDao anamneseDao);

    void inject(SyncResourcesDao syncResourcesDao);

    void inject(UserAccountDao userAccountDao);

    void inject(AudioFeedbackMetadataDao audioFeedbackMetadataDao);

    void inject(BodyDataDao bodyDataDao);

    void inject(UserDao userDao);

    void inject(BodySegmentDao bodySegmentDao);

    void inject(CountryDao countryDao);

    void inject(WorkoutDao workoutDao);

    void inject(EquipmentDao equipmentDao);

    void inject(ExerciseCategoryDao exerciseCategoryDao);

    void inject(ExerciseDao exerciseDao);

    void inject(ExerciseEquipmentDao exerciseEquipmentDao);

    void inject(ExerciseMuscleDao exerciseMuscleDao);

    void inject(ExerciseSensorPositionDao exerciseSensorPositionDao);
}
