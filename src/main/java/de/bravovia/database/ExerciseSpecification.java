/*
 * Maps one exercise description to a database table through ORMLite and converts it to and from
 * JSON for exchange. Each text attribute exists as an English (en_) and a localized (loc_) column,
 * and the unprefixed text getters prefer the localized value unless it is null or empty. Every
 * getter and setter calls loadIfNeeded before touching a field, and every setter returns whether
 * the value actually differed. fromJson combines those flags so a caller learns whether any field
 * changed, and toJson writes the same JSON keys that fromJson reads. The three foreign collections
 * are handed out only as copies.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.Mappable;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.core.util.ObjectUtils;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.LocalIdEntity;
import de.bravovia.database.enums.CardioCountType;
import de.bravovia.database.enums.DataStatus;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.enums.ExerciseForce;
import de.bravovia.database.enums.ExerciseSpecificationStatus;
import de.bravovia.database.enums.ExerciseSymmetry;
import de.bravovia.database.enums.ExerciseType;
import de.bravovia.database.enums.Mechanics;
import de.bravovia.database.enums.MovementAxis;
import de.bravovia.database.enums.StartDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * No table name is given, so ORMLite derives it from the class name.
 */
@DatabaseTable
public class ExerciseSpecification extends LocalIdEntity implements Mappable {

	/**
	 * Column names for ORMLite query builders; by default ORMLite names a column after its Java
	 * field, so each string must stay identical to its field's name, underscores in en_ and loc_
	 * included.
	 */
	public static final String CARDIO_COUNT_TYPE_FIELD_NAME = "cardioCountType";
    public static final String DATA_STATUS_FIELD_NAME = "dataStatus";
    public static final String EN_COMMENT_FIELD_NAME = "en_comment";
    public static final String EN_DESCRIPTION_FIELD_NAME = "en_description";
    public static final String EN_EXECUTION_FIELD_NAME = "en_execution";
	public static final String EN_NAME_FIELD_NAME = "en_name";
	public static final String EN_PREPARATION_FIELD_NAME = "en_preparation";
	public static final String EQUIPMENT_CATEGORY_FIELD_NAME = "equipmentCategory";
	public static final String EQUIPMENT_FIELD_NAME = "equipment";
	/**
	 * ORMLite stores a foreign object as its id in a column named after the field with "_id"
	 * appended, which is why this constant differs from the field name.
	 */
	public static final String EXERCISE_CATEGORY_FIELD_NAME = "exerciseCategory_id";
	public static final String EXERCISE_TYPE_FIELD_NAME = "exerciseType";
	public static final String FORCE_FIELD_NAME = "force";
	public static final String LOC_COMMENT_FIELD_NAME = "loc_comment";
	public static final String LOC_DESCRIPTION_FIELD_NAME = "loc_description";
	public static final String LOC_EXECUTION_FIELD_NAME = "loc_execution";
	public static final String LOC_NAME_FIELD_NAME = "loc_name";
	public static final String LOC_PREPARATION_FIELD_NAME = "loc_preparation";
	public static final String MECHANIC_FIELD_NAME = "mechanic";
	public static final String MET_FACTOR_FIELD_NAME = "metFactor";
	public static final String MOVEMENT_AXIS_FIELD_NAME = "movementAxis";
	public static final String MUSCLES_FIELD_NAME = "muscles";
	public static final String PICTURE_FIELD_NAME = "picture";
	public static final String REGULAR_LOAD_AVG_FIELD_NAME = "regularLoadAvg";
	public static final String REGULAR_LOAD_MAX_FIELD_NAME = "regularLoadMax";
	public static final String REGULAR_LOAD_MIN_FIELD_NAME = "regularLoadMin";
	public static final String ROM_FIELD_NAME = "rom";
	public static final String ROM_START_ANGLE_FIELD_NAME = "romStartAngle";
	public static final String SENSOR_POSITIONS_FIELD_NAME = "sensorPositions";
	public static final String START_DIRECTION_FIELD_NAME = "startDirection";
	public static final String STATUS_FIELD_NAME = "status";
	public static final String SYMMETRY_FIELD_NAME = "symmetry";
	public static final String TRACKABLE_FIELD_NAME = "trackable";
	public static final String VIDEO_FIELD_NAME = "video";
	public static final String WEIGHT_FACTOR_FIELD_NAME = "weightFactor";

    @DatabaseField
    private CardioCountType cardioCountType;

    @DatabaseField
    private String en_comment;

    @DatabaseField
	private String en_description;

    @DatabaseField
	private String en_execution;

    @DatabaseField
	private String en_name;

    @DatabaseField
	private String en_preparation;

    @DatabaseField
	private EquipmentCategory equipmentCategory;

    /**
     * Only the category's id is stored in this row; without foreignAutoRefresh, a loaded instance
     * carries a category object whose other fields are not filled in.
     */
    @DatabaseField(foreign = true)
	private ExerciseCategory exerciseCategory;

    @DatabaseField
	private ExerciseType exerciseType;

    @DatabaseField
	private ExerciseForce force;

    @DatabaseField
	private String loc_comment;

    @DatabaseField
	private String loc_description;

    @DatabaseField
	private String loc_execution;

    @DatabaseField
	private String loc_name;

    @DatabaseField
	private String loc_preparation;

    @DatabaseField
	private Mechanics mechanic;

    /**
     * Primitive, so it can never be null and starts at 0.0; fromJson relies on this by
     * substituting 0.0 for a missing JSON value.
     */
    @DatabaseField
	private double metFactor;

    /**
     * If the stored text matches no MovementAxis constant, ORMLite maps it to the NONE constant
     * instead of failing the load.
     */
    @DatabaseField(canBeNull = true, unknownEnumName = "NONE")
	private MovementAxis movementAxis;

    /**
     * Default for instances built in code; when a row is loaded, the stored column value replaces
     * it.
     */
    @DatabaseField
	private String picture = "no_pic.png";

    @DatabaseField
    private Double regularLoadAvg;

    @DatabaseField
	private Double regularLoadMax;

    @DatabaseField
	private Double regularLoadMin;

    @DatabaseField
	private Double rom;

    @DatabaseField
	private Double romStartAngle;

    /**
     * As with movementAxis, an unmatched stored value is read as the NONE constant.
     */
    @DatabaseField(canBeNull = true, unknownEnumName = "NONE")
	private StartDirection startDirection;

    @DatabaseField
	private ExerciseSpecificationStatus status;

    @DatabaseField
	private ExerciseSymmetry symmetry;

    @DatabaseField
	private String video;

    @DatabaseField
    private DataStatus dataStatus = DataStatus.IN_PROCESS;

    /**
     * Filled by ORMLite from rows whose foreign field points back to this specification; the
     * initial empty list only serves instances that were never loaded from a DAO.
     */
    @ForeignCollectionField
	private Collection<ExerciseSensorPosition> sensorPositions = new ArrayList<>();

    /**
     * Boxed, so unlike metFactor it can hold null, for example when fromJson reads no
     * weight_factor value.
     */
    @DatabaseField
    private Double weightFactor = 0.0;

    @ForeignCollectionField
	private Collection<ExerciseMuscle> muscles = new ArrayList<>();

    @ForeignCollectionField
    private Collection<ExerciseEquipment> equipment = new ArrayList<>();
    
    /**
     * Changed only through setTrackable; neither fromJson nor toJson carries this field.
     */
    @DatabaseField
    private Boolean trackable = false;

	/**
	 * Reloads every column of this instance from its row, located by id, through the shared
	 * helper's DAO.
	 */
	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getExerciseSpecificationDao().refresh(this);
	}

	@Override
	public boolean fromJson(EntityLookup entityLookup, JsonObject source) throws JsonException {
		boolean changed = false;
		
		// The non-short-circuit |= makes every setter run even after an earlier one has reported a
		// change; with || the remaining fields would silently keep their old values.
		changed |= setCardioCountType(JsonUtils.read(entityLookup, source.get("cardio_count_type"), CardioCountType.class));
		changed |= setDataStatus(JsonUtils.read(entityLookup, source.get("status"), DataStatus.class));
		changed |= setEnComment(JsonUtils.read(entityLookup, source.get("en_comment"), String.class));
		// The JSON key en_note feeds the description field; toJson writes the same key, so both
		// methods must be changed together.
		changed |= setEnDescription(JsonUtils.read(entityLookup, source.get("en_note"), String.class));
		changed |= setEnExecution(JsonUtils.read(entityLookup, source.get("en_execution"), String.class));
		changed |= setEnName(JsonUtils.read(entityLookup, source.get("en_name"), String.class));
		changed |= setEnPreparation(JsonUtils.read(entityLookup, source.get("en_preparation"), String.class));
		changed |= setEquipmentCategory(JsonUtils.read(entityLookup, source.get("equipment_category"), EquipmentCategory.class));
		// The exercise_category_id value is resolved into an ExerciseCategory through the entity
		// lookup rather than stored as a raw id.
		changed |= setExerciseCategory(JsonUtils.read(entityLookup, source.get("exercise_category_id"), ExerciseCategory.class));
		changed |= setExerciseType(JsonUtils.read(entityLookup, source.get("type"), ExerciseType.class));
		changed |= setForce(JsonUtils.read(entityLookup, source.get("force_direction"), ExerciseForce.class));
		changed |= setLocComment(JsonUtils.read(entityLookup, source.get("loc_comment"), String.class));
		changed |= setLocDescription(JsonUtils.read(entityLookup, source.get("loc_note"), String.class));
		changed |= setLocExecution(JsonUtils.read(entityLookup, source.get("loc_execution"), String.class));
		changed |= setLocName(JsonUtils.read(entityLookup, source.get("loc_name"), String.class));
		changed |= setLocPreparation(JsonUtils.read(entityLookup, source.get("loc_preparation"), String.class));
		changed |= setMechanic(JsonUtils.read(entityLookup, source.get("mechanic"), Mechanics.class));
		// Read as a boxed Double first because setMetFactor takes a primitive, and unboxing a null
		// would throw a NullPointerException.
		Double metFactorValue = JsonUtils.read(entityLookup, source.get("met_factor"), Double.class);
		// Example: no met_factor value gives null here, the field becomes 0.0, and the change flag
		// is true only if it was not already 0.0.
		changed |= setMetFactor(metFactorValue != null ? metFactorValue : 0.0);
		changed |= setMovementAxis(JsonUtils.read(entityLookup, source.get("movement_axis"), MovementAxis.class));
		changed |= setPicture(JsonUtils.read(entityLookup, source.get("picture"), String.class));
		changed |= setRegularLoadAvg(JsonUtils.read(entityLookup, source.get("regular_load_avg"), Double.class));
		changed |= setRegularLoadMax(JsonUtils.read(entityLookup, source.get("regular_load_max"), Double.class));
		changed |= setRegularLoadMin(JsonUtils.read(entityLookup, source.get("regular_load_min"), Double.class));
		changed |= setRom(JsonUtils.read(entityLookup, source.get("rom"), Double.class));
		// The key rom_angle maps to romStartAngle, and starting_direction on the next line maps to
		// startDirection; these names are part of the exchange format.
		changed |= setRomStartAngle(JsonUtils.read(entityLookup, source.get("rom_angle"), Double.class));
		changed |= setStartDirection(JsonUtils.read(entityLookup, source.get("starting_direction"), StartDirection.class));
		changed |= setStatus(JsonUtils.read(entityLookup, source.get("status"), ExerciseSpecificationStatus.class));
		changed |= setSymmetry(JsonUtils.read(entityLookup, source.get("symmetry"), ExerciseSymmetry.class));
		changed |= setVideo(JsonUtils.read(entityLookup, source.get("video"), String.class));
		changed |= setWeightFactor(JsonUtils.read(entityLookup, source.get("weight_factor"), Double.class));
		
		// False means every field already held the incoming value.
		return changed;
	}

    public CardioCountType getCardioCountType() {
		loadIfNeeded();
		return cardioCountType;
	}

	/**
	 * Falls back to the English comment whenever the localized one is null or empty; the result
	 * itself may still be null.
	 */
	public String getComment() {
		loadIfNeeded();
		return loc_comment != null && !loc_comment.isEmpty() ? loc_comment : en_comment;
	}

    public DataStatus getDataStatus() {
        loadIfNeeded();
        return dataStatus;
    }

	public String getDescription() {
		loadIfNeeded();
		return loc_description != null && !loc_description.isEmpty() ? loc_description : en_description;
	}

    public String getEnComment() {
        loadIfNeeded();
        return en_comment;
    }

	public String getEnDescription() {
		loadIfNeeded();
		return en_description;
	}

	public String getEnExecution() {
		loadIfNeeded();
		return en_execution;
	}

	public String getEnName() {
		loadIfNeeded();
		return en_name;
	}

	public String getEnPreparation() {
		loadIfNeeded();
		return en_preparation;
	}

	/**
	 * Returns a new list, so adding or removing entries on it leaves the entity's collection
	 * untouched.
	 */
	public List<ExerciseEquipment> getEquipment() {
		loadIfNeeded();
		return new ArrayList<>(equipment);
	}

	public EquipmentCategory getEquipmentCategory() {
		loadIfNeeded();
		return equipmentCategory;
	}

	public String getExecution() {
		loadIfNeeded();
		return loc_execution != null && !loc_execution.isEmpty() ? loc_execution : en_execution;
	}

	public ExerciseCategory getExerciseCategory() {
		loadIfNeeded();
		return exerciseCategory;
	}

	public ExerciseType getExerciseType() {
		loadIfNeeded();
		return exerciseType;
	}

	public ExerciseForce getForce() {
		loadIfNeeded();
		return force;
	}

	public String getLocComment() {
		loadIfNeeded();
		return loc_comment;
	}

	public String getLocDescription() {
		loadIfNeeded();
		return loc_description;
	}

	public String getLocExecution() {
		loadIfNeeded();
		return loc_execution;
	}

	public String getLocName() {
		loadIfNeeded();
		return loc_name;
	}

	public String getLocPreparation() {
		loadIfNeeded();
		return loc_preparation;
	}

	public Mechanics getMechanic() {
		loadIfNeeded();
		return mechanic;
	}

	public double getMetFactor() {
		loadIfNeeded();
		return metFactor;
	}

	public MovementAxis getMovementAxis() {
		loadIfNeeded();
		return movementAxis;
	}

	public List<ExerciseMuscle> getMuscles() {
		loadIfNeeded();
		return new ArrayList<>(muscles);
	}

	/**
	 * Example: loc_name "" and en_name "Squat" give "Squat"; loc_name "Sentadilla" gives
	 * "Sentadilla" whatever en_name holds.
	 */
	public String getName() {
		loadIfNeeded();
		return loc_name != null && !loc_name.isEmpty() ? loc_name : en_name;
	}
	
	public String getPicture() {
		loadIfNeeded();
		return picture;
	}

	/**
	 * Same fallback rule as getName, applied to the preparation text.
	 */
	public String getPreparation() {
		loadIfNeeded();
		return loc_preparation != null && !loc_preparation.isEmpty() ? loc_preparation : en_preparation;
	}

	public Double getRegularLoadAvg() {
		loadIfNeeded();
		return regularLoadAvg;
	}

	public Double getRegularLoadMax() {
		loadIfNeeded();
		return regularLoadMax;
	}

	public Double getRegularLoadMin() {
		loadIfNeeded();
		return regularLoadMin;
	}

	public Double getRom() {
		loadIfNeeded();
		return rom;
	}

	public Double getRomStartAngle() {
		loadIfNeeded();
		return romStartAngle;
	}

	/**
	 * Copied like the equipment and muscle lists, so callers work on a snapshot.
	 */
	public List<ExerciseSensorPosition> getSensorPositions() {
		loadIfNeeded();
		return new ArrayList<>(sensorPositions);
	}
	
	public StartDirection getStartDirection() {
		loadIfNeeded();
		return startDirection;
	}

	public ExerciseSpecificationStatus getStatus() {
		loadIfNeeded();
		return status;
	}

	public ExerciseSymmetry getSymmetry() {
		loadIfNeeded();
		return symmetry;
	}

	public String getVideo() {
		loadIfNeeded();
		return video;
	}

	public Double getWeightFactor() {
		loadIfNeeded();
		return weightFactor;
	}

	/**
	 * Pattern shared by the setters below: the comparison runs before the assignment, the field is
	 * written even when equal, and only the returned flag tells whether the value differed.
	 */
	public boolean setCardioCountType(CardioCountType v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(cardioCountType, v);
		cardioCountType = v;
		return changed;
	}

    /**
     * Returns the boxed field, which can be null if setTrackable(null) was called; callers
     * unboxing it into a boolean must handle that case.
     */
    public Boolean isTrackable() {
        loadIfNeeded();
        return trackable;
    }

	public boolean setDataStatus(DataStatus v) {
        loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(dataStatus, v);
        dataStatus = v;
        return changed;
    }

	public boolean setEnComment(String v) {
        loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(en_comment, v);
        en_comment = v;
        return changed;
    }

	public boolean setEnDescription(String v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(en_description, v);
		en_description = v;
		return changed;
	}

	public boolean setEnExecution(String v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(en_execution, v);
		en_execution = v;
		return changed;
	}

	public boolean setEnName(String v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(en_name, v);
		en_name = v;
		return changed;
	}

	public boolean setEnPreparation(String v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(en_preparation, v);
		en_preparation = v;
		return changed;
	}

	public boolean setEquipmentCategory(EquipmentCategory equipmentCategory) {
		loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(this.equipmentCategory, equipmentCategory);
        this.equipmentCategory = equipmentCategory;
        return changed;
    }

	public boolean setExerciseCategory(ExerciseCategory v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(exerciseCategory, v);
		exerciseCategory = v;
		return changed;
	}

	public boolean setExerciseType(ExerciseType v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(exerciseType, v);
		exerciseType = v;
		return changed;
	}

	public boolean setForce(ExerciseForce v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.force, v);
		this.force = v;
		return changed;
	}

	public boolean setLocComment(String v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(loc_comment, v);
		loc_comment = v;
		return changed;
	}

	public boolean setLocDescription(String v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(loc_description, v);
		loc_description = v;
		return changed;
	}

	public boolean setLocExecution(String v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(loc_execution, v);
		loc_execution = v;
		return changed;
	}

	public boolean setLocName(String v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(loc_name, v);
		loc_name = v;
		return changed;
	}

	public boolean setLocPreparation(String v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(loc_preparation, v);
		loc_preparation = v;
		return changed;
	}

	public boolean setMechanic(Mechanics v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(mechanic, v);
		mechanic = v;
		return changed;
	}

	/**
	 * Both primitive doubles are boxed to Double before the comparison.
	 */
	public boolean setMetFactor(double v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(metFactor, v);
		metFactor = v;
		return changed;
    }

	public boolean setMovementAxis(MovementAxis v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(movementAxis, v);
		movementAxis = v;
		return changed;
	}

	public boolean setPicture(String v) {
        loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(picture, v);
        picture = v;
        return changed;
    }

	public boolean setRegularLoadAvg(Double v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(regularLoadAvg, v);
		regularLoadAvg = v;
		return changed;
	}

	public boolean setRegularLoadMax(Double v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(regularLoadMax, v);
		regularLoadMax = v;
		return changed;
	}

	public boolean setRegularLoadMin(Double v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(regularLoadMin, v);
		regularLoadMin = v;
		return changed;
	}

	public boolean setRom(Double v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(rom, v);
		rom = v;
		return changed;
	}

	public boolean setRomStartAngle(Double v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(romStartAngle, v);
		romStartAngle = v;
		return changed;
    }

	public boolean setStartDirection(StartDirection v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(startDirection, v);
		startDirection = v;
		return changed;
	}

	public boolean setStatus(ExerciseSpecificationStatus v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(status, v);
		status = v;
		return changed;
	}

	public boolean setSymmetry(ExerciseSymmetry v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(symmetry, v);
		symmetry = v;
		return changed;
	}

    /**
     * Accepts null, which isTrackable then returns unchanged.
     */
    public boolean setTrackable(Boolean v) {
        loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(trackable, v);
        trackable = v;
        return changed;
    }

	public boolean setVideo(String v) {
		loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(video, v);
        video = v;
        return changed;
	}

	/**
	 * Null replaces the 0.0 default and is returned as null by getWeightFactor.
	 */
	public boolean setWeightFactor(Double v) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(weightFactor, v);
		weightFactor = v;
		return changed;
    }

    @Override
    public JsonObject toJson() throws JsonException {
        JsonObject ret = new JsonObject();

        ret.put("cardio_count_type", getCardioCountType());
        ret.put("status", getDataStatus());
        // The cast to Object selects the put overload taking an Object for the String values.
        ret.put("en_comment", (Object) getEnComment());
        ret.put("en_note", (Object) getEnDescription());
        ret.put("en_execution", (Object) getEnExecution());
        ret.put("en_name", (Object) getEnName());
        ret.put("en_preparation", (Object) getEnPreparation());
        ret.put("equipment_category", getEquipmentCategory());
        // The key carries the ExerciseCategory object itself, mirroring the lookup that fromJson
        // performs on the same key.
        ret.put("exercise_category_id", getExerciseCategory());
        ret.put("type", getExerciseType());
        ret.put("force_direction", getForce());
        ret.put("loc_comment", (Object) getLocComment());
        ret.put("loc_note", (Object) getLocDescription());
        ret.put("loc_execution", (Object) getLocExecution());
        ret.put("loc_name", (Object) getLocName());
        ret.put("loc_preparation", (Object) getLocPreparation());
        ret.put("mechanic", getMechanic());
        // The primitive metFactor is autoboxed here and is always present, 0.0 included.
        ret.put("met_factor", getMetFactor());
        ret.put("movement_axis", getMovementAxis());
        ret.put("picture", (Object) getPicture());
        ret.put("regular_load_avg", getRegularLoadAvg());
        ret.put("regular_load_max", getRegularLoadMax());
        ret.put("regular_load_min", getRegularLoadMin());
        ret.put("rom", getRom());
        // Same key renaming as in fromJson: rom_angle for romStartAngle and starting_direction for
        // startDirection.
        ret.put("rom_angle", getRomStartAngle());
        ret.put("starting_direction", getStartDirection());
        ret.put("status", getStatus());
        ret.put("symmetry", getSymmetry());
        ret.put("video", (Object) getVideo());
        ret.put("weight_factor", getWeightFactor());

        return ret;
    }
}
