package de.bravovia.android.database;

import android.annotation.SuppressLint;
import android.util.LongSparseArray;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;

import app.sync.ErrorReporter;
import de.bravovia.android.backend.DatabaseAccess;
import de.bravovia.android.backend.SyncCallback;
import de.bravovia.android.backend.SyncManager;
import de.bravovia.android.backend.AppLogger;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies server sync deltas to the local tables, each section in its own write transaction. Also
 * stores per-repetition results together with their per-set averages.
 */
@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseAccess {

    /**
     * All DAOs start null and are used without null checks. They must be assigned before any
     * method here runs.
     */
    private Dao<Muscle, Long> muscleDao = null;
    private Dao<Set, Long> setDao = null;
    private Dao<Repetition, Long> repetitionDao = null;
    private Dao<ExerciseCategory, Long> exerciseCategoryDao = null;
    private Dao<ExerciseMuscle, Long> exerciseMuscleDao = null;
    private Dao<ExerciseEquipment, Long> exerciseEquipmentDao = null;
    private Dao<ExerciseSpecification, Long> exerciseSpecificationDao = null;
    private Dao<ExerciseSensorPosition, Long> exerciseSensorPositionDao = null;
    private Dao<Equipment, Long> equipmentDao = null;
    private Dao<SensorPosition, Long> sensorPositionDao = null;

    /**
     * Applies the inserted, updated and deleted lists of the exercise_equipment section. Returns
     * false when all three are empty and true once written. Any exception is reported and
     * rethrown.
     */
    private boolean manageExerciseEquipmentUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for updating mappings between exercise equipment
            JSONObject exercise_equipment = result.getJSONObject("exercise_equipment");
            // getJSONObject and getJSONArray throw when a key is missing. The payload must carry
            // this section with all three arrays, even when they are empty. The exception is then
            // reported, rethrown and rolls the section back.
            final JSONArray exercise_equipment_inserted = exercise_equipment.getJSONArray("inserted");
            final JSONArray exercise_equipment_updated = exercise_equipment.getJSONArray("updated");
            final JSONArray exercise_equipment_deleted = exercise_equipment.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (exercise_equipment_inserted.length() == 0 &&
                    exercise_equipment_updated.length() == 0 &&
                    exercise_equipment_deleted.length() == 0) return false;
            exerciseEquipmentDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Read current state for checks
                    List<Equipment> all_equipment = equipmentDao.queryForAll();
                    // The lookups are filled once from the stored tables before any row is
                    // written. References resolve only against equipment and specifications
                    // already in the database, so rows written later in the same payload are not
                    // visible here.
                    LongSparseArray<Equipment> id_to_equipment = new LongSparseArray<>(all_equipment.size());
                    for (Equipment e : all_equipment) id_to_equipment.append(e.getId(), e);
                    LongSparseArray<ExerciseSpecification> id_to_spec = new LongSparseArray<>((int) exerciseSpecificationDao.countOf());
                    CloseableIterator<ExerciseSpecification> allIt = exerciseSpecificationDao.closeableIterator();
                    try {
                        while (allIt.hasNext()) {
                            ExerciseSpecification item = allIt.next();
                            id_to_spec.append(item.getId(), item);
                        }
                    } finally {
                        allIt.close();
                    }
                    // Process inserted objects
                    for (int i = 0; i < exercise_equipment_inserted.length(); i++) {
                        // The cast throws ClassCastException if an array element is not an object.
                        // That aborts the section like any other parse failure.
                        JSONObject item = (JSONObject) exercise_equipment_inserted.get(i);
                        // An inserted id that already exists is skipped, not overwritten.
                        // Replaying the same payload creates no duplicates and leaves stored
                        // values as they are.
                        if (!exerciseEquipmentDao.idExists(item.getLong("id"))) {
                            ExerciseEquipment exercise_equipment = new ExerciseEquipment();
                            exerciseEquipmentDao.create(exercise_equipment.fromJSON(item, id_to_equipment, id_to_spec));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < exercise_equipment_updated.length(); i++) {
                        JSONObject item = (JSONObject) exercise_equipment_updated.get(i);
                        // A fresh object is built from the payload, so createOrUpdate replaces the
                        // stored row with the payload values. An id unknown locally is created
                        // instead and only logged.
                        ExerciseEquipment exercise_equipment = new ExerciseEquipment().fromJSON(item, id_to_equipment, id_to_spec);
                        if (exerciseEquipmentDao.createOrUpdate(exercise_equipment).isCreated()) {
                            AppLogger.debug("DatabaseHelper", "Created ExerciseEquipment(id=" + exercise_equipment.getId() + ") that was sent as updated");
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < exercise_equipment_deleted.length(); i++) {
                        int resultCode = exerciseEquipmentDao.deleteById(exercise_equipment_deleted.getLong(i));
                        // deleteById returns the number of rows removed. Any count other than 1 is
                        // logged and not treated as an error.
                        if (resultCode != 1) {
                            // 0 no exerciseEquipment exists
                            AppLogger.debug("DatabaseHelper", "Server deletes ExerciseEquipment not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLogger.info("DatabaseHelper", "ExerciseEquipment written");
            return true;
        } catch (Exception e) {
            AppLogger.debug("ExerciseEquipment", "Parsing Error");
            // The report is non-blocking for the flow: the exception still propagates to the
            // caller after this.
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            // Ending without setTransactionSuccessful rolls the whole section back. A failure on
            // any row discards the inserts, updates and deletes already made for this section. The
            // early return false for an empty section also ends here, with nothing written.
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Applies the specification_muscle section to the exercise-muscle mappings, with the same
     * return and failure rules as the other sections.
     */
    private boolean manageExerciseMuscleUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for updating mappings between exercise muscles
            JSONObject specification_muscle = result.getJSONObject("specification_muscle");
            final JSONArray specification_muscle_inserted = specification_muscle.getJSONArray("inserted");
            final JSONArray specification_muscle_updated = specification_muscle.getJSONArray("updated");
            final JSONArray specification_muscle_deleted = specification_muscle.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (specification_muscle_inserted.length() == 0 &&
                    specification_muscle_updated.length() == 0 &&
                    specification_muscle_deleted.length() == 0) return false;
            exerciseMuscleDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Read current state for checks
                    LongSparseArray<Muscle> id_to_muscle = new LongSparseArray<>((int) muscleDao.countOf());
                    CloseableIterator<Muscle> allIt = muscleDao.closeableIterator();
                    try {
                        while (allIt.hasNext()) {
                            Muscle item = allIt.next();
                            id_to_muscle.append(item.getId(), item);
                        }
                    } finally {
                        allIt.close();
                    }
                    LongSparseArray<ExerciseSpecification> id_to_spec = new LongSparseArray<>((int) exerciseSpecificationDao.countOf());
                    CloseableIterator<ExerciseSpecification> allIt2 = exerciseSpecificationDao.closeableIterator();
                    try {
                        while (allIt2.hasNext()) {
                            ExerciseSpecification item = allIt2.next();
                            id_to_spec.append(item.getId(), item);
                        }
                    } finally {
                        allIt2.close();
                    }
                    // Process inserted objects
                    for (int i = 0; i < specification_muscle_inserted.length(); i++) {
                        JSONObject item = (JSONObject) specification_muscle_inserted.get(i);
                        if (!exerciseMuscleDao.idExists(item.getLong("id"))) {
                            ExerciseMuscle exercise_muscle = new ExerciseMuscle();
                            // fromJSON takes the specification lookup first and the muscle lookup
                            // second. This is the reverse of the ExerciseEquipment call, which
                            // takes equipment first.
                            exerciseMuscleDao.create(exercise_muscle.fromJSON(item, id_to_spec, id_to_muscle));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < specification_muscle_updated.length(); i++) {
                        JSONObject item = (JSONObject) specification_muscle_updated.get(i);
                        ExerciseMuscle exercise_muscle = new ExerciseMuscle().fromJSON(item, id_to_spec, id_to_muscle);
                        if (exerciseMuscleDao.createOrUpdate(exercise_muscle).isCreated()) {
                            AppLogger.debug("DatabaseHelper", "Created ExerciseMuscle(id=" + exercise_muscle.getId() + ") that was sent as updated");
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < specification_muscle_deleted.length(); i++) {
                        int resultCode = exerciseMuscleDao.deleteById(specification_muscle_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 if no such muscle exist
                            AppLogger.debug("DatabaseHelper", "Server deletes ExerciseMuscle not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLogger.info("DatabaseHelper", "ExerciseMuscle written");
            return true;
        } catch (Exception e) {
            AppLogger.debug("ExerciseMuscle", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Equipment rows carry no references, so no lookups are built. Returns false when the section
     * is empty.
     */
    private boolean manageEquipmentUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for updating equipment
            JSONObject equipment = result.getJSONObject("equipment");
            final JSONArray equipment_inserted = equipment.getJSONArray("inserted");
            final JSONArray equipment_updated = equipment.getJSONArray("updated");
            final JSONArray equipment_deleted = equipment.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (equipment_inserted.length() == 0 &&
                    equipment_updated.length() == 0 &&
                    equipment_deleted.length() == 0) return false;
            // Process Equipment
            equipmentDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Process inserted objects
                    for (int i = 0; i < equipment_inserted.length(); i++) {
                        JSONObject item = (JSONObject) equipment_inserted.get(i);
                        if (!equipmentDao.idExists(item.getLong("id"))) {
                            Equipment equip = new Equipment();
                            equipmentDao.create(equip.fromJSON(item));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < equipment_updated.length(); i++) {
                        JSONObject item = (JSONObject) equipment_updated.get(i);
                        // Unlike the mapping tables, the stored row is loaded and the payload is
                        // applied on top of it. A field that fromJSON leaves unset keeps its
                        // stored value. A missing row is created from the payload alone.
                        Equipment updated_equipment = equipmentDao.queryForId(item.getLong("id"));
                        if (updated_equipment != null) {
                            equipmentDao.update(updated_equipment.fromJSON(item));
                        } else {
                            equipmentDao.create(new Equipment().fromJSON(item));
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < equipment_deleted.length(); i++) {
                        int resultCode = equipmentDao.deleteById(equipment_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 no equipment exists
                            AppLogger.debug("DatabaseHelper", "Server deletes Equipment not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLogger.info("DatabaseHelper", "Equipment written");
            return true;
        } catch (Exception e) {
            AppLogger.debug("Equipment", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Applies the exercise_specification section. Each specification resolves its category against
     * the categories already stored.
     */
    private boolean manageExerciseSpecificationUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for exercise specifications
            JSONObject exercise_specification = result.getJSONObject("exercise_specification");
            final JSONArray exercise_specification_inserted = exercise_specification.getJSONArray("inserted");
            final JSONArray exercise_specification_updated = exercise_specification.getJSONArray("updated");
            final JSONArray exercise_specification_deleted = exercise_specification.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (exercise_specification_inserted.length() == 0 &&
                    exercise_specification_updated.length() == 0 &&
                    exercise_specification_deleted.length() == 0) return false;
            exerciseSpecificationDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Read current state for checks
                    LongSparseArray<ExerciseCategory> id_to_category = new LongSparseArray<>((int) exerciseCategoryDao.countOf());
                    CloseableIterator<ExerciseCategory> allIt = exerciseCategoryDao.closeableIterator();
                    try {
                        while (allIt.hasNext()) {
                            ExerciseCategory item = allIt.next();
                            id_to_category.append(item.getId(), item);
                        }
                    } finally {
                        allIt.close();
                    }
                    // Process inserted objects
                    for (int i = 0; i < exercise_specification_inserted.length(); i++) {
                        JSONObject item = (JSONObject) exercise_specification_inserted.get(i);
                        if (!exerciseSpecificationDao.idExists(item.getLong("id"))) {
                            ExerciseSpecification excercise = new ExerciseSpecification();
                            exerciseSpecificationDao.create(excercise.fromJSON(item, id_to_category));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < exercise_specification_updated.length(); i++) {
                        JSONObject item = (JSONObject) exercise_specification_updated.get(i);
                        ExerciseSpecification excercise = new ExerciseSpecification().fromJSON(item, id_to_category);
                        if (exerciseSpecificationDao.createOrUpdate(excercise).isCreated()) {
                            AppLogger.debug("DatabaseHelper", "Created ExSpec(id=" + excercise.getId() + ") that was sent as updated");
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < exercise_specification_deleted.length(); i++) {
                        int resultCode = exerciseSpecificationDao.deleteById(exercise_specification_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 if no such exercise existed
                            AppLogger.debug("DatabaseHelper", "Server deletes ExerciseSpecification not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLogger.info("DatabaseHelper", "ExerciseSpecification written");
            return true;
        } catch (Exception e) {
            AppLogger.debug("ExerciseSpecification", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Sensor positions carry no references and follow the same load-then-apply update rule as
     * Equipment.
     */
    private boolean manageSensorPositionUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for sensor positions
            JSONObject sensor_position = result.getJSONObject("sensor_position");
            final JSONArray sensor_position_inserted = sensor_position.getJSONArray("inserted");
            final JSONArray sensor_position_updated = sensor_position.getJSONArray("updated");
            final JSONArray sensor_position_deleted = sensor_position.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (sensor_position_inserted.length() == 0 &&
                    sensor_position_updated.length() == 0 &&
                    sensor_position_deleted.length() == 0) return false;
            sensorPositionDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Process inserted objects
                    for (int i = 0; i < sensor_position_inserted.length(); i++) {
                        JSONObject item = (JSONObject) sensor_position_inserted.get(i);
                        if (!sensorPositionDao.idExists(item.getLong("id"))) {
                            SensorPosition pos = new SensorPosition();
                            sensorPositionDao.create(pos.fromJSON(item));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < sensor_position_updated.length(); i++) {
                        JSONObject item = (JSONObject) sensor_position_updated.get(i);
                        // The stored row is loaded first, so fields the payload does not set keep
                        // their stored values.
                        SensorPosition updated_pos = sensorPositionDao.queryForId(item.getLong("id"));
                        if (updated_pos != null) {
                            sensorPositionDao.update(updated_pos.fromJSON(item));
                        } else {
                            sensorPositionDao.create(new SensorPosition().fromJSON(item));
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < sensor_position_deleted.length(); i++) {
                        int resultCode = sensorPositionDao.deleteById(sensor_position_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 if there is no sensor position with such id
                            AppLogger.debug("DatabaseHelper", "Server deletes SensorPosition not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLogger.info("DatabaseHelper", "SensorPosition written");
            return true;
        } catch (Exception e) {
            AppLogger.debug("SensorPosition", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Applies the ex_specification_sensor_position section. Each mapping resolves against the
     * specifications and sensor positions stored before the batch starts.
     */
    private boolean manageExerciseSpecificationSensorPositionUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for updating mappings between exercise specifications and sensor-positions
            JSONObject ex_specification_sensor_position = result.getJSONObject("ex_specification_sensor_position");
            final JSONArray ex_specification_sensor_position_inserted = ex_specification_sensor_position.getJSONArray("inserted");
            final JSONArray ex_specification_sensor_position_updated = ex_specification_sensor_position.getJSONArray("updated");
            final JSONArray ex_specification_sensor_position_deleted = ex_specification_sensor_position.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (ex_specification_sensor_position_inserted.length() == 0 &&
                    ex_specification_sensor_position_updated.length() == 0 &&
                    ex_specification_sensor_position_deleted.length() == 0) return false;
            exerciseSensorPositionDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Read current state for checks
                    LongSparseArray<ExerciseSpecification> id_to_spec = new LongSparseArray<>((int) exerciseSpecificationDao.countOf());
                    CloseableIterator<ExerciseSpecification> allIt = exerciseSpecificationDao.closeableIterator();
                    try {
                        while (allIt.hasNext()) {
                            ExerciseSpecification item = allIt.next();
                            id_to_spec.append(item.getId(), item);
                        }
                    } finally {
                        allIt.close();
                    }
                    LongSparseArray<SensorPosition> id_to_sensor_position = new LongSparseArray<>((int) sensorPositionDao.countOf());
                    CloseableIterator<SensorPosition> allIt2 = sensorPositionDao.closeableIterator();
                    try {
                        while (allIt2.hasNext()) {
                            SensorPosition item = allIt2.next();
                            id_to_sensor_position.append(item.getId(), item);
                        }
                    } finally {
                        allIt2.close();
                    }
                    // Process inserted objects
                    for (int i = 0; i < ex_specification_sensor_position_inserted.length(); i++) {
                        JSONObject item = (JSONObject) ex_specification_sensor_position_inserted.get(i);
                        if (!exerciseSensorPositionDao.idExists(item.getLong("id"))) {
                            ExerciseSensorPosition exercise_sensor_position = new ExerciseSensorPosition();
                            // fromJSON takes the specification lookup first and the sensor
                            // position lookup second.
                            exerciseSensorPositionDao.create(exercise_sensor_position.fromJSON(item, id_to_spec, id_to_sensor_position));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < ex_specification_sensor_position_updated.length(); i++) {
                        JSONObject item = (JSONObject) ex_specification_sensor_position_updated.get(i);
                        ExerciseSensorPosition exercise_sensor_position = new ExerciseSensorPosition().fromJSON(item, id_to_spec, id_to_sensor_position);
                        if (exerciseSensorPositionDao.createOrUpdate(exercise_sensor_position).isCreated()) {
                            AppLogger.debug("DatabaseHelper", "Created ExerciseSensorPosition(id=" + exercise_sensor_position.getId() + ") which was sent as updated");
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < ex_specification_sensor_position_deleted.length(); i++) {
                        int resultCode = exerciseSensorPositionDao.deleteById(ex_specification_sensor_position_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 if no such exercise sensor position mapping existed
                            AppLogger.debug("DatabaseHelper", "Server deletes ExerciseSensorPosition not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLogger.info("DatabaseHelper", "ExerciseSensorPosition written");
            return true;
        } catch (Exception e) {
            AppLogger.debug("ExerciseSensorPosition", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Writes the server's per-repetition metrics into the stored repetitions and their averages
     * into the set. Returns false on any exception and true otherwise. The set is enqueued for
     * sync in both cases.
     */
    public boolean updateRepetitions(final JSONObject json, final Set set) {
        try {
            repetitionDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The set must already be stored, otherwise no repetition and no set is
                    // written.
                    if (setDao.idExists(set.getId())) {
                        Double s_power = 0.0;
                        Double s_strength_endurance = 0.0;
                        Double s_velocity = 0.0;
                        Double s_balance = 0.0;
                        Double s_force = 0.0;
                        // Only the first entry of result.set is read. An empty set array throws,
                        // is caught below and makes the method return false.
                        JSONArray jsonArrayRepetitions = json.getJSONObject("result").getJSONArray("set").getJSONObject(0).getJSONArray("repetition");

                        int rep_size = jsonArrayRepetitions.length();
                        for (int i = 0; i < rep_size; i++) {
                            JSONObject repetition = (JSONObject) jsonArrayRepetitions.get(i);
                            // Repetitions unknown locally are skipped. They add nothing to the
                            // sums but still count in rep_size.
                            Repetition rep = repetitionDao.queryForId(repetition.getLong("id"));

                            if (rep != null) {

                                // getDouble throws if any metric key is missing or not numeric.
                                // This aborts the remaining repetitions and the set update, and
                                // the method returns false.
                                Double power = repetition.getDouble("power");
                                s_power += power;
                                rep.setPower(power);

                                Double strength_endurance = repetition.getDouble("strength_endurance");
                                s_strength_endurance += strength_endurance;
                                rep.setStrength_endurance(strength_endurance);

                                Double speed = repetition.getDouble("speed");
                                // Only velocity is logged per repetition. The server's "speed"
                                // value is stored as the repetition speed and averaged into the
                                // set velocity.
                                AppLogger.info("DatabaseHelper", "Got velocity: " + speed + " from server");
                                s_velocity += speed;
                                rep.setSpeed(speed);

                                Double balance = repetition.getDouble("balance");
                                s_balance += balance;
                                rep.setBalance(balance);

                                Double force = repetition.getDouble("force");
                                s_force += force;
                                rep.setForce(force);

                                repetitionDao.update(rep);
                            }
                        }

                        // The mean divides by the number of repetitions in the payload, including
                        // entries with no local row, which add nothing to the sums. Example:
                        // powers 10, 20 and 30 give 60 / 3 = 20.0 for the set. An empty repetition
                        // array makes every average 0.0 / 0, which is NaN.
                        Double power = s_power / rep_size;
                        Double strength_endurance = s_strength_endurance / rep_size;
                        Double balance = s_balance / rep_size;
                        Double force = s_force / rep_size;
                        Double velocity = s_velocity / rep_size;
                        set.setPower(power);
                        set.setForce(force);
                        set.setBalance(balance);
                        set.setStrengthEndurance(strength_endurance);
                        set.setVelocity(velocity);
                        // The set is written inside the same batch, only after every repetition in
                        // the payload has been processed.
                        updateSet(set);
                    }
                    return null;
                }
            });

            // This line runs whenever the batch returns without throwing. A set whose id is not
            // stored locally is therefore still flagged as calculated, and its averages are left
            // untouched.
            set.setHasBeenCalculated(true);
        } catch (Exception e) {
            // The exception is not rethrown here. Callers see only the false return, and the set
            // is still enqueued in the finally block.
            AppLogger.debug("UpdateRepetition", "Parsing Error");
            ErrorReporter.report(e, false);
            return false;
        } finally {
            // Runs whether or not the update succeeded
            SyncManager.forCallback((SyncCallback) null).enqueue(set);
        }

        return true;
    }
}
