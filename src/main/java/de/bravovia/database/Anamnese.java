/*
 * Stores a training goal, a nutrition choice, endurance and strength experience values and a
 * linked user as one ORMLite row, each with its own change date. Synced data goes through fromJson
 * into the two-argument setters, which apply a newer-date-wins rule per field. Local edits use the
 * one-argument setters, which stamp the current time. toJson writes the same keys back out with
 * their dates. copy builds a detached duplicate through the same setters. Every accessor calls
 * loadIfNeeded first, and refresh reloads the row from the anamnese DAO.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.codec.Mappable;
import app.net.model.ParamValue;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.Nutrition;
import de.bravovia.database.enums.TrainingGoal;

@DatabaseTable
@SuppressWarnings("unused")
public class Anamnese extends SyncableEntity implements Mappable {

    /**
     * Column names for building queries. "longTermGoal_id" matches the explicit columnName on
     * longTermGoal, and "user_id" is the column ORMLite derives for the foreign user field.
     */
    public static final String LONG_TERM_GOAL_FIELD_NAME = "longTermGoal_id";
    public static final String NUTRITION_FIELD_NAME = "nutrition";
    public static final String TRAIN_EXP_ENDURANCE_FIELD_NAME = "trainExpEndurance";
    public static final String TRAIN_EXP_STRENGTH_FIELD_NAME = "trainExpStrength";
    public static final String USER_FIELD_NAME = "user_id";
    @DatabaseField(columnName = "longTermGoal_changeDate")
    private Long longTermGoal_changeDate;

    @DatabaseField
    private Long nutrition_changeDate;

    /**
     * The experience values are nullable Longs with no default, unlike the goal and nutrition
     * fields. A new Anamnese therefore holds null here until a setter runs.
     */
    @DatabaseField
    private Long trainExpEndurance;

    @DatabaseField
    private Long trainExpEndurance_changeDate;

    @DatabaseField
    private Long trainExpStrength;

    @DatabaseField
    private Long trainExpStrength_changeDate;

    /**
     * Only the user's id is stored in this row. Without foreignAutoRefresh, ORMLite returns a User
     * with just its id filled in.
     */
    @DatabaseField(foreign = true)
    private User user;

    @DatabaseField
    private Long user_changeDate;

    /**
     * ENUM_INTEGER stores the enum's ordinal. Reordering TrainingGoal constants, or inserting one
     * before existing ones, changes what rows already stored mean.
     */
    @DatabaseField(columnName = "longTermGoal_id", dataType = DataType.ENUM_INTEGER)
    private TrainingGoal longTermGoal = TrainingGoal.STRENGTH_AND_MUSCLE_BUILDING;
    /**
     * With no dataType given, ORMLite stores this enum by its constant name, so renaming a
     * Nutrition constant leaves existing rows unreadable as that constant.
     */
    @DatabaseField
    private Nutrition nutrition = Nutrition.NONE;

    public Anamnese() {
        super();
    }

    /**
     * Builds a new Anamnese, which is not saved here, through the two-argument setters. The fresh
     * object has no change dates, so every field is accepted. Dates are copied as read, with 0 for
     * undated fields, and a later merge dated 0 is then rejected on the copy. The user reference
     * is shared, not duplicated. A copied value equal to the fresh default, such as
     * STRENGTH_AND_MUSCLE_BUILDING, is passed to addModified as false.
     */
    public Anamnese copy() {
        Anamnese result = new Anamnese();
        result.setLongTermGoal(getLongTermGoal(), getLongTermGoalChangeDate());
        result.setNutrition(getNutrition(), getNutritionChangeDate());
        result.setTrainExpEndurance(getTrainExpEndurance(), getTrainExpEnduranceChangeDate());
        result.setTrainExpStrength(getTrainExpStrength(), getTrainExpStrengthChangeDate());
        result.setUser(getUser(), getUserChangeDate());
        return result;
    }

    /**
     * The JSON keys differ from the field names. long_term_training maps to longTermGoal, and
     * training_experience_endurance and training_experience_strength map to the two experience
     * values. Each field is merged with the newer-date rule. |= runs all five setters, and the
     * method returns true if any value changed.
     */
    public boolean fromJson(EntityLookup lookup, JsonObject jsonObject) throws JsonException {
        boolean result = false;
        TrainingGoal longTermGoal = JsonUtils
                .read(lookup, jsonObject, "long_term_training", TrainingGoal.class);
        long longTermTrainingChangeDate = JsonUtils
                .readChangeDate(jsonObject, "long_term_training");
        result |= setLongTermGoal(longTermGoal, longTermTrainingChangeDate);

        Nutrition nutrition = JsonUtils.read(lookup, jsonObject, "nutrition", Nutrition.class);
        long nutritionChangeDate = JsonUtils.readChangeDate(jsonObject, "nutrition");
        result |= setNutrition(nutrition, nutritionChangeDate);

        Long trainingExpEndurance = JsonUtils
                .read(lookup, jsonObject, "training_experience_endurance", Long.class);
        long trainingExpEnduranceChangeDate = JsonUtils
                .readChangeDate(jsonObject, "training_experience_endurance");
        result |= setTrainExpEndurance(trainingExpEndurance, trainingExpEnduranceChangeDate);

        Long trainingExpStrength = JsonUtils
                .read(lookup, jsonObject, "training_experience_strength", Long.class);
        long trainingExpStrengthChangeDate = JsonUtils
                .readChangeDate(jsonObject, "training_experience_strength");
        result |= setTrainExpStrength(trainingExpStrength, trainingExpStrengthChangeDate);

        User user = JsonUtils.read(lookup, jsonObject, "user", User.class);
        long userChangeDate = JsonUtils.readChangeDate(jsonObject, "user");
        result |= setUser(user, userChangeDate);

        return result;
    }

    public TrainingGoal getLongTermGoal() {
        loadIfNeeded();
        return longTermGoal;
    }

    /**
     * Returns 0 when no change date is stored. This 0 is the value that copy and toJson pass on.
     */
    public long getLongTermGoalChangeDate() {
        loadIfNeeded();
        return longTermGoal_changeDate != null ? longTermGoal_changeDate : 0;
    }

    public Nutrition getNutrition() {
        loadIfNeeded();
        return nutrition;
    }

    public long getNutritionChangeDate() {
        loadIfNeeded();
        return nutrition_changeDate != null ? nutrition_changeDate : 0;
    }

    public Long getTrainExpEndurance() {
        loadIfNeeded();
        return trainExpEndurance;
    }

    public long getTrainExpEnduranceChangeDate() {
        loadIfNeeded();
        return trainExpEndurance_changeDate != null ? trainExpEndurance_changeDate : 0;
    }

    public Long getTrainExpStrength() {
        loadIfNeeded();
        return trainExpStrength;
    }

    public long getTrainExpStrengthChangeDate() {
        loadIfNeeded();
        return trainExpStrength_changeDate != null ? trainExpStrength_changeDate : 0;
    }

    public User getUser() {
        loadIfNeeded();
        return user;
    }

    public long getUserChangeDate() {
        loadIfNeeded();
        return user_changeDate != null ? user_changeDate : 0;
    }

    /**
     * Reloads all columns of this row by id through the anamnese DAO, overwriting values held in
     * memory.
     */
    @Override
    protected void refresh() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        databaseHelper.getAnamneseDao().refresh(this);
    }

    /**
     * Merge setter: it returns false and changes nothing unless changeDate is later than the
     * stored date. For example, a stored date of 500 rejects 500 and accepts 501. Once accepted,
     * the date is updated and the value replaced, and true is returned only if the goal differs.
     */
    public boolean setLongTermGoal(TrainingGoal longTermGoal, long changeDate) {
        loadIfNeeded();

        if (this.longTermGoal_changeDate != null && changeDate <= this.longTermGoal_changeDate) {
            // Old data
            return false;
        }

        boolean result = !ObjectUtils.areEqual(this.longTermGoal, longTermGoal);

        addModified(result);

        this.longTermGoal_changeDate = changeDate;
        this.longTermGoal = longTermGoal;

        return result;
    }

    public boolean setNutrition(Nutrition nutrition, long changeDate) {
        loadIfNeeded();

        if (this.nutrition_changeDate != null && changeDate <= this.nutrition_changeDate) {
            // Old data
            return false;
        }

        boolean result = !ObjectUtils.areEqual(this.nutrition, nutrition);

        addModified(result);

        this.nutrition_changeDate = changeDate;
        this.nutrition = nutrition;

        return result;
    }

    /**
     * Same newer-date rule. The value may be null. Both values are boxed Longs, so they are
     * compared through ObjectUtils.areEqual, because == on Long would compare object identity.
     */
    public boolean setTrainExpEndurance(Long trainExpEndurance, long changeDate) {
        loadIfNeeded();

        if (this.trainExpEndurance_changeDate != null &&
                changeDate <= this.trainExpEndurance_changeDate) {
            // Old data
            return false;
        }

        boolean result = !ObjectUtils.areEqual(this.trainExpEndurance, trainExpEndurance);

        addModified(result);

        this.trainExpEndurance_changeDate = changeDate;
        this.trainExpEndurance = trainExpEndurance;

        return result;
    }

    public boolean setTrainExpStrength(Long trainExpStrength, long changeDate) {
        loadIfNeeded();

        if (this.trainExpStrength_changeDate != null &&
                changeDate <= this.trainExpStrength_changeDate) {
            // Old data
            return false;
        }

        boolean result = !ObjectUtils.areEqual(this.trainExpStrength, trainExpStrength);

        addModified(result);

        this.trainExpStrength_changeDate = changeDate;
        this.trainExpStrength = trainExpStrength;

        return result;
    }

    /**
     * Same newer-date rule, applied to the linked user.
     */
    public boolean setUser(User user, long changeDate) {
        loadIfNeeded();

        if (this.user_changeDate != null && changeDate <= this.user_changeDate) {
            // Old data
            return false;
        }

        boolean result = !ObjectUtils.areEqual(this.user, user);

        addModified(result);

        this.user_changeDate = changeDate;
        this.user = user;

        return result;
    }

    /**
     * Writes each field with its change date under the keys fromJson reads, so the output can be
     * merged into another Anamnese. Undated fields go out with date 0.
     */
    public JsonObject toJson() throws JsonException {
        JsonObject jsonObject = new JsonObject();

        jsonObject.put("long_term_training",
                new ParamValue(getLongTermGoal(), getLongTermGoalChangeDate())
        );
        jsonObject.put("nutrition", new ParamValue(getNutrition(), getNutritionChangeDate()));

        jsonObject.put("training_experience_endurance",
                new ParamValue(getTrainExpEndurance(), getTrainExpEnduranceChangeDate())
        );
        jsonObject.put("training_experience_strength",
                new ParamValue(getTrainExpStrength(), getTrainExpStrengthChangeDate())
        );

        jsonObject.put("user", new ParamValue(getUser(), getUserChangeDate()));

        return jsonObject;
    }

    /**
     * Local-edit setter. A differing goal is stamped with the current time, so it wins over any
     * later merge dated at or before that moment. An equal goal keeps its old date and returns
     * false.
     */
    public boolean setLongTermGoal(TrainingGoal longTermGoal) {
        loadIfNeeded();

        boolean result = !ObjectUtils.areEqual(this.longTermGoal, longTermGoal);

        addModified(result);

        if (result) {
            this.longTermGoal_changeDate = System.currentTimeMillis();
        }

        this.longTermGoal = longTermGoal;

        return result;
    }

    public boolean setNutrition(Nutrition nutrition) {
        loadIfNeeded();

        boolean result = !ObjectUtils.areEqual(this.nutrition, nutrition);

        addModified(result);

        if (result) {
            this.nutrition_changeDate = System.currentTimeMillis();
        }

        this.nutrition = nutrition;

        return result;
    }

    /**
     * Same local rule for the endurance value. Null is accepted and stored as given.
     */
    public boolean setTrainExpEndurance(Long trainExpEndurance) {
        loadIfNeeded();

        boolean result = !ObjectUtils.areEqual(this.trainExpEndurance, trainExpEndurance);

        addModified(result);

        if (result) {
            this.trainExpEndurance_changeDate = System.currentTimeMillis();
        }

        this.trainExpEndurance = trainExpEndurance;

        return result;
    }

    public boolean setTrainExpStrength(Long trainExpStrength) {
        loadIfNeeded();

        boolean result = !ObjectUtils.areEqual(this.trainExpStrength, trainExpStrength);

        addModified(result);

        if (result) {
            this.trainExpStrength_changeDate = System.currentTimeMillis();
        }

        this.trainExpStrength = trainExpStrength;

        return result;
    }

    /**
     * Same local rule for the linked user.
     */
    public boolean setUser(User user) {
        loadIfNeeded();

        boolean result = !ObjectUtils.areEqual(this.user, user);

        addModified(result);

        if (result) {
            this.user_changeDate = System.currentTimeMillis();
        }

        this.user = user;

        return result;
    }
}
