/*
 * Holds one measured exercise repetition as an ORMLite row tied to a Set and a SensorPosition:
 * timing, range-of-motion, strength and motion values, planned and real cardio figures, and a
 * serialized list of angle samples. Numeric getters turn null, NaN or infinite values into 0, and
 * enum getters fall back to NONE, so callers get no missing values. Angles are gathered by
 * addAngle into an in-memory buffer and copied into the stored list by finishRepetition. toJSON
 * and fromJSON map the row to and from JSON, preferring the platform id and looking up linked rows
 * through DatabaseHelper.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.enums.RepetitionType;
import de.bravovia.database.enums.SetSensorSide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Repetition implements DaoInterface<Long>, Comparable<Repetition> {
    private static final long serialVersionUID = 1L;
    private static final String TAG = Repetition.class.getSimpleName();

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private long platformID;

    @DatabaseField(foreign = true)
    private Set set;

    @DatabaseField
    private Integer duration;

    @DatabaseField
    private Double startingStrength;

    @DatabaseField
    private Double explosiveStrength;

    @DatabaseField
    private Double speedStrength;

    @DatabaseField
    private Double maximumStrength;

    @DatabaseField
    private Double speed;

    @DatabaseField
    private Double tutPositiv;

    @DatabaseField
    private Double tutNegativ;

    @DatabaseField
    private Double tutTop;

    @DatabaseField
    private Double tutBottom;

    @DatabaseField
    private Double rom;

    @DatabaseField
    private Double romAngle;

    @DatabaseField
    private Double motionInitial;

    @DatabaseField
    private Double motionMiddle;

    @DatabaseField
    private Double motionEnd;

    @DatabaseField(foreign = true)
    private SensorPosition sensorPosition;

    @DatabaseField
    private Integer heartRate;
    @DatabaseField
    private Integer planDuration;
    @DatabaseField
    private Double planDistance;
    @DatabaseField
    private Integer planLevel;
    @DatabaseField
    private Integer planBurnedCalories;
    @DatabaseField
    private Integer planWatt;
    @DatabaseField
    private RepetitionType type = RepetitionType.NONE;

    /**
     * Not a column, like hasError and the warning flag, so it resets to false whenever the row is
     * reloaded.
     */
    private boolean finished;

    // Real
    @DatabaseField
    private Double distance;
    @DatabaseField
    private Integer level;
    @DatabaseField
    private Integer watt;
    @DatabaseField
    private Integer burnedCalories;
    /**
     * Stored as one serialized value; stays null until finishRepetition copies samples in or the
     * constructor receives an angle array.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<Float> angles;
    /**
     * Live buffer filled by addAngle; not stored, and capped at 24000 entries.
     */
    private LinkedList<Float> tempAngles = new LinkedList<Float>();

    @DatabaseField
    private Double strength_endurance;
    @DatabaseField
    private Double power;
    @DatabaseField
    private Double balance;
    @DatabaseField
    private Double force;

    @DatabaseField
    private SetSensorSide sensorSide = SetSensorSide.NONE;

    /**
     * Starts true for new repetitions; getModified also reads a null stored value as true.
     */
    @DatabaseField
    private Boolean modified = true;

    /**
     * Still drives the repetition_type value written by toJSON, and fromJSON sets it from the type
     * it reads.
     */
    @Deprecated
    @DatabaseField
    private Boolean isFullRepetition;

    /**
     * Makes the overflow message in addAngle print only once per instance.
     */
    private boolean gaveRepDataLimitWarning = false;
    private boolean mIsDirty = false;

    private boolean hasError;

    public Repetition() {
    }

    /**
     * Converts each Double angle to a float, so every element of a non-null array must itself be
     * non-null; a null array leaves angles null and getAngles then falls back to the buffer.
     * Duration, motion values, cardio figures and the sensor position stay unset.
     */
    public Repetition(Double distance, Double tutPositiv, Double tutNegativ, Double tutTop,
	    Double tutBottom, Double[] angles, Double rom, Double romAngle, Boolean isFullRepetition,
	    Double startingStrength, Double explosiveStrength, Double speedStrength,
	    Double maximumStrength, Double speed, Set set) {
	this.tutPositiv = tutPositiv;
	this.tutNegativ = tutNegativ;
	this.tutTop = tutTop;
	this.tutBottom = tutBottom;
	this.rom = rom;
	this.romAngle = romAngle;
	this.startingStrength = startingStrength;
	this.explosiveStrength = explosiveStrength;
	this.speedStrength = speedStrength;
	this.maximumStrength = maximumStrength;
	this.speed = speed;
	this.set = set;
	this.distance = distance;
	this.isFullRepetition = isFullRepetition;
	if (angles != null) {
	    this.angles = new ArrayList<Float>();
	    for (Double angle : angles)
		this.angles.add(angle.floatValue());
	}
    }

    public void setFinished(boolean finished) {
	this.finished = finished;
    }

    public boolean getFinished() {
	return finished;
    }

    public long getPlatformID() {
	return platformID;
    }

    /**
     * The boxed Long is unboxed into the primitive field, so null must not be passed; setId has
     * the same rule.
     */
    protected void setPlatformID(Long id) {
	this.platformID = id;
    }

    @Override
    public Long getId() {
	return id;
    }

    protected void setId(Long id) {
	this.id = id;
    }

    /**
     * An unset duration reads as 0, and the other Integer getters below follow the same rule.
     */
    public Integer getDuration() {
	return duration != null ? duration : 0;
    }

    public void setDuration(Integer duration) {
	this.duration = duration;
    }

    public Double getTutPositive() {
	// Null, infinite and NaN all read as 0, so a stored NaN comes back as 0.0; every Double getter
	// below follows this rule.
	return (tutPositiv != null && !tutPositiv.isInfinite() && !tutPositiv.isNaN()) ? tutPositiv
		: 0;
    }

    public void setTutPositive(Double tutPositiv) {
	this.tutPositiv = tutPositiv;
    }

    public Double getTutNegative() {
	return (tutNegativ != null && !tutNegativ.isInfinite() && !tutNegativ.isNaN()) ? tutNegativ
		: 0;
    }

    public void setTutNegative(Double tutNegativ) {
	this.tutNegativ = tutNegativ;
    }

    public Double getTutTop() {
	return (tutTop != null && !tutTop.isInfinite() && !tutTop.isNaN()) ? tutTop : 0;
    }

    public void setTutTop(Double tutTop) {
	this.tutTop = tutTop;
    }

    public Double getTutBottom() {
	return (tutBottom != null && !tutBottom.isInfinite() && !tutBottom.isNaN()) ? tutBottom : 0;
    }

    public void setTutBottom(Double tutBottom) {
	this.tutBottom = tutBottom;
    }

    public Double getMotionInitial() {
	return (motionInitial != null && !motionInitial.isInfinite() && !motionInitial.isNaN()) ? motionInitial
		: 0;
    }

    public void setMotionInitial(Double motionInitial) {
	this.motionInitial = motionInitial;
    }

    public Double getMotionMiddle() {
	return (motionMiddle != null && !motionMiddle.isInfinite() && !motionMiddle.isNaN()) ? motionMiddle
		: 0;
    }

    public void setMotionMiddle(Double motionMiddle) {
	this.motionMiddle = motionMiddle;
    }

    public Double getMotionEnd() {
	return (motionEnd != null && !motionEnd.isInfinite() && !motionEnd.isNaN()) ? motionEnd : 0;
    }

    public void setMotionEnd(Double motionEnd) {
	this.motionEnd = motionEnd;
    }

    public SensorPosition getSensorPosition() {
	return sensorPosition;
    }

    public void setSensorPosition(SensorPosition sensorPosition) {
	this.sensorPosition = sensorPosition;
    }

    public RepetitionType getType() {
	// A null stored type reads as NONE.
	return type != null ? type : RepetitionType.NONE;
    }

    public void setType(RepetitionType type) {
	this.type = type;
    }

    public Double getStartingStrength() {
	return (startingStrength != null && !startingStrength.isInfinite() && !startingStrength
		.isNaN()) ? startingStrength : 0;
    }

    public void setStartingStrength(Double startingStrength) {
	this.startingStrength = startingStrength;
    }

    public Double getExplosiveStrength() {
	return (explosiveStrength != null && !explosiveStrength.isInfinite() && !explosiveStrength
		.isNaN()) ? explosiveStrength : 0;
    }

    public void setExplosiveStrength(Double explosiveStrength) {
	this.explosiveStrength = explosiveStrength;
    }

    public Double getSpeedStrength() {
	return (speedStrength != null && !speedStrength.isInfinite() && !speedStrength.isNaN()) ? speedStrength
		: 0;
    }

    public void setSpeedStrength(Double speedStrength) {
	this.speedStrength = speedStrength;
    }

    public Double getMaximumStrength() {
	return (maximumStrength != null && !maximumStrength.isInfinite() && !maximumStrength.isNaN()) ? maximumStrength
		: 0;
    }

    public void setMaximumStrength(Double maximumStrength) {
	this.maximumStrength = maximumStrength;
    }

    public Double getSpeed() {
	return (speed != null && !speed.isInfinite() && !speed.isNaN()) ? speed : 0;
    }

    public void setSpeed(Double speed) {
	this.speed = speed;
    }

    public Double getRomAngle() {
	return (romAngle != null && !romAngle.isInfinite() && !romAngle.isNaN()) ? romAngle : 0;
    }

    public void setRomAngle(Double romAngle) {
	this.romAngle = romAngle;
    }

    public Double getRom() {
	return (rom != null && !rom.isInfinite() && !rom.isNaN()) ? rom : 0;
    }

    public void setRom(Double rom) {
	this.rom = rom;
    }

    public Set getSet() {
	return set;
    }

    public void setSet(Set set) {
	this.set = set;
    }

    public Integer getHeartRate() {
	return heartRate != null ? heartRate : 0;
    }

    public void setHeartRate(Integer heartRate) {
	this.heartRate = heartRate;
    }

    public Integer getPlanDuration() {
	return planDuration != null ? planDuration : 0;
    }

    public void setPlanDuration(Integer planDuration) {
	this.planDuration = planDuration;
    }

    public Double getPlanDistance() {
	return (planDistance != null && !planDistance.isInfinite() && !planDistance.isNaN()) ? planDistance
		: 0;
    }

    public void setPlanDistance(Double planDistance) {
	this.planDistance = planDistance;
    }

    public Integer getPlanLevel() {
	return planLevel != null ? planLevel : 0;
    }

    public void setPlanLevel(Integer planLevel) {
	this.planLevel = planLevel;
    }

    public Integer getPlanBurnedCalories() {
	return planBurnedCalories != null ? planBurnedCalories : 0;
    }

    public void setPlanBurnedCalories(Integer planBurnedCalories) {
	this.planBurnedCalories = planBurnedCalories;
    }

    public Integer getPlanWatt() {
	return planWatt != null ? planWatt : 0;
    }

    public void setPlanWatt(Integer planWatt) {
	this.planWatt = planWatt;
    }

    public Double getDistance() {
	return (distance != null && !distance.isInfinite() && !distance.isNaN()) ? distance : 0;
    }

    public void setDistance(Double distance) {
	this.distance = distance;
    }

    public Integer getLevel() {
	return level != null ? level : 0;
    }

    public void setLevel(Integer level) {
	this.level = level;
    }

    public Integer getBurnedCalories() {
	return burnedCalories != null ? burnedCalories : 0;
    }

    public void setBurnedCalories(Integer burnedCalories) {
	this.burnedCalories = burnedCalories;
    }

    public Integer getWatt() {
	return watt != null ? watt : 0;
    }

    public void setWatt(Integer watt) {
	this.watt = watt;
    }

    @Deprecated
    public Boolean getIsFullRepetition() {
	return isFullRepetition != null ? isFullRepetition : false;
    }

    @Deprecated
    public void setIsFullRepetition(Boolean fullRepetition) {
	isFullRepetition = fullRepetition;
    }

    public List<Float> getAngles() {
	// Returns the stored list once finishRepetition has run or the constructor got angles,
	// otherwise the live buffer itself, which may still be growing.
	return angles != null ? angles : tempAngles;
    }

    public void addAngle(Float angle) {
	// After 24000 samples, later samples are dropped and only the first drop is logged.
	if (tempAngles.size() < 24000)
	    tempAngles.add(angle);
	else if (!gaveRepDataLimitWarning) {
	    AppLog
		    .debug(TAG,
			    "Discarded angle data, hit the limit of 24000 data points (this is only printed once)");
	    gaveRepDataLimitWarning = true;
	}
    }

    public void finishRepetition() {
	// An empty buffer leaves any existing angles untouched; otherwise a snapshot replaces them,
	// and later addAngle calls no longer show up in getAngles.
	if (!tempAngles.isEmpty())
	    angles = new ArrayList<Float>(tempAngles);
    }

    public Double getStrength_endurance() {
	return (strength_endurance != null && !strength_endurance.isInfinite() && !strength_endurance
		.isNaN()) ? strength_endurance : 0;
    }

    public void setStrength_endurance(double strength_endurance) {
	this.strength_endurance = strength_endurance;
    }

    public Double getPower() {
	return (power != null && !power.isInfinite() && !power.isNaN()) ? power : 0;
    }

    public void setPower(double power) {
	this.power = power;
    }

    public Double getBalance() {
	return (balance != null && !balance.isInfinite() && !balance.isNaN()) ? balance : 0;
    }

    public void setBalance(double balance) {
	this.balance = balance;
    }

    public Double getForce() {
	return (force != null && !force.isInfinite() && !force.isNaN()) ? force : 0;
    }

    public void setForce(double force) {
	this.force = force;
    }

    public boolean getModified() {
	// A null stored flag reads as true, matching the field's default.
	return modified != null ? modified : true;
    }

    public void setModified(boolean modified) {
	this.modified = modified;
    }

    public void setSensorSide(SetSensorSide side) {
	sensorSide = side;
    }

    public SetSensorSide getSensorSide() {
	return sensorSide != null ? sensorSide : SetSensorSide.NONE;
    }

    @Override
    public boolean equals(Object obj) {
	boolean res = false;
	if (obj instanceof Repetition) {
	    if (obj == this)
		res = true;
	    else if (((Repetition) obj).getId() == id)
		res = true;
	}

	return res;
    }

    @Override
    public int hashCode() {
	// XOR of the high and low 32 bits of the id; id 5 gives 5.
	return (int) id ^ (int) (id >> 32);
    }

    public boolean isDirty() {
	return mIsDirty;
    }

    public void setClean() {
	// Logs the id each time the row is marked clean.
	AppLog.debug("REP", "Set Rep Clean " + id);
	mIsDirty = false;
    }

    public void setDirty() {
	mIsDirty = true;
    }

    public void setError(boolean hasError) {
	this.hasError = hasError;
    }

    public boolean getError() {
	return hasError;
    }

    /**
     * Writes the platform id when it is non-zero, else the local id, for both this repetition and
     * the given set; for example, platformID 0 and id 12 give "id": 12. All values pass through
     * the getters, so missing or non-finite numbers go out as 0. Any exception stops the filling
     * and returns the partly built object, so a null set yields an object holding only "id".
     */
    public JSONObject toJSON(Set set) {
	JSONObject obj = new JSONObject();

	try {
	    obj.put("id", getPlatformID() == 0 ? getId() : getPlatformID());
	    obj.put("set_id", set.getPlatformID() == 0 ? set.getId() : set.getPlatformID());
	    obj.put("tut_positive", getTutPositive());
	    obj.put("tut_negative", getTutNegative());
	    obj.put("tut_top", getTutTop());
	    obj.put("tut_bottom", getTutBottom());
	    obj.put("rom", getRom());
	    obj.put("rom_angle", getRomAngle());
	    obj.put("starting_strength", getStartingStrength());
	    obj.put("explosive_strength", getExplosiveStrength());
	    obj.put("maximum_strength", getMaximumStrength());
	    obj.put("speed_strength", getSpeedStrength());
	    obj.put("speed", getSpeed());

	    // Takes the id of the linked sensor position; if that is missing or 0, it asks
	    // DatabaseHelper for this repetition's position, and if both fail it sends 0.
	    long sensorPosition = 0;
	    try {
		sensorPosition = getSensorPosition().getId();
	    } catch (NullPointerException ex) {
		AppLog.debug("Set", "SensorPosition was NULL, need to fetch, please fix it!");
	    }
	    if (sensorPosition == 0) {
		try {
		    sensorPosition = DatabaseHelper.getInstance()
			    .getSensorPositionForRepetition(this).getId();
		} catch (NullPointerException ignore) {
		}
	    }
	    obj.put("sensor_position", sensorPosition);

	    obj.put("motion_initial", getMotionInitial());
	    obj.put("motion_middle", getMotionMiddle());
	    obj.put("motion_end", getMotionEnd());
	    obj.put("sensor_side", getSensorSide().name());
	    obj.put("power", getPower());
	    obj.put("force", getForce());
	    obj.put("balance", getBalance());
	    // Derived from the deprecated full-repetition flag, not from type: true gives FULL_UP,
	    // while false or null gives PART_UP.
	    obj.put("repetition_type",
		    getIsFullRepetition() ? RepetitionType.FULL_UP.name()
			    : RepetitionType.PART_UP.name());
	    obj.put("duration", getDuration());

	    JSONArray anglesArray = new JSONArray();
	    // Sends the stored angles or, if none were stored, the current buffer.
	    for (Float angle : getAngles()) {
		anglesArray.put(angle.floatValue());
	    }
	    obj.put("angle", anglesArray);

	} catch (Exception e) {
	}
	return obj;
    }

    /**
     * Fills this instance in place and returns it. Every key except sensor_position is required,
     * and a missing one throws JSONException after the fields before it were already set. Unknown
     * sensor_side or repetition_type names make valueOf throw IllegalArgumentException.
     */
    public Repetition fromJSON(JSONObject jsonObject) throws JSONException {
	setPlatformID(jsonObject.getLong("id"));
	// Links an existing Set by looking up set_id through DatabaseHelper rather than building a new
	// one.
	setSet(DatabaseHelper.getInstance().getSetById(jsonObject.getLong("set_id")));
	setTutPositive(jsonObject.getDouble("tut_positive"));
	setTutNegative(jsonObject.getDouble("tut_negative"));
	setTutTop(jsonObject.getDouble("tut_top"));
	setTutBottom(jsonObject.getDouble("tut_bottom"));
	setRom(jsonObject.getDouble("rom"));
	setRomAngle(jsonObject.getDouble("rom_angle"));
	setStartingStrength(jsonObject.getDouble("starting_strength"));
	setExplosiveStrength(jsonObject.getDouble("explosive_strength"));
	setMaximumStrength(jsonObject.getDouble("maximum_strength"));
	setSpeedStrength(jsonObject.getDouble("speed_strength"));
	setSpeed(jsonObject.getDouble("speed"));

	// A missing sensor_position key is skipped and leaves the current position as it was.
	try {
	    setSensorPosition(DatabaseHelper.getInstance().getSensorPositionForID(
		    jsonObject.getLong("sensor_position")));
	} catch (JSONException je) {
	}

	setMotionInitial(jsonObject.getDouble("motion_initial"));
	setMotionMiddle(jsonObject.getDouble("motion_middle"));
	setMotionEnd(jsonObject.getDouble("motion_end"));
	setSensorSide(SetSensorSide.valueOf(jsonObject.getString("sensor_side")));
	setPower(jsonObject.getDouble("power"));
	setForce(jsonObject.getDouble("force"));
	setBalance(jsonObject.getDouble("balance"));
	setType(RepetitionType.valueOf(jsonObject.getString("repetition_type")));
	// Keeps the deprecated flag in step with type, so a FULL_DOWN repetition later goes out of
	// toJSON as FULL_UP.
	setIsFullRepetition(getType() == RepetitionType.FULL_UP || getType() == RepetitionType.FULL_DOWN);
	setDuration(jsonObject.getInt("duration"));
	return this;
    }

    @Override
    public int compareTo(Repetition another) {
	final long otherPid = another.getPlatformID();
	return otherPid == platformID ? 0 : otherPid > platformID ? 1 : -1;
    }

}
