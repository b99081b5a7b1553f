/*
 * ORMLite-mapped workout or template with localized and English texts, planning and result fields,
 * and foreign links to a UserWorkout, cycle day, training goal, gym workout and schedule. Most
 * getters replace a null column with a default such as false, 0, an empty string or a NONE or
 * PRIVATE constant. fromJSON fills an instance from a server object and toJSON writes one back,
 * recomputing the missing-data flag through DatabaseHelper first. getWorkoutEquipment derives the
 * equipment class from the main equipment of the planned exercises when none is set and keeps the
 * result in the field. The dirty flag lives only in memory.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import app.image.loader.ImageLoader;
import de.bravovia.database.enums.StandardWorkoutType;
import de.bravovia.database.enums.WorkoutEquipment;
import de.bravovia.database.enums.WorkoutSource;
import de.bravovia.database.enums.ExerciseEquipmentType;
import de.bravovia.database.enums.SensorSetting;
import de.bravovia.database.enums.SetSensorSide;
import de.bravovia.database.enums.Skill;
import de.bravovia.database.enums.Visibility;
import de.bravovia.database.enums.WorkoutFeeling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Workout class
 * 
 * 
 */
@DatabaseTable
public class Workout implements Comparable<Workout> {

	private static final long serialVersionUID = 3281222265149686993L;

	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * Id assigned by the platform; 0 means none yet, in which case toJSON sends the local id
	 * instead, and compareTo orders by this value.
	 */
	@DatabaseField
	private long platformID;

	/**
	 * getName returns this when it is non-null and non-empty, otherwise en_name; fromJSON only
	 * sets the English name.
	 */
	@DatabaseField
	private String loc_name = "";

	@DatabaseField
	private String en_name = "";

	/**
	 * getDescription picks between this and en_description the same way getName picks a name.
	 */
	@DatabaseField
	private String loc_description = "";

	@DatabaseField
	private String en_description = "";

	@DatabaseField
	private Long creator;

	@DatabaseField
	private Long creation_date;

	/**
	 * Planned exercises of this workout; getPlannedExercises returns a copy while getPex hands out
	 * this collection itself.
	 */
	@ForeignCollectionField
	private Collection<PlannedExercise> exercises = new ArrayList<PlannedExercise>();

	@DatabaseField
	private Visibility visibility = Visibility.PRIVATE;

	@DatabaseField
	private Boolean isArchived = false;

	@DatabaseField
	private Boolean isExpert = false;

	@DatabaseField
	private Skill skill;

	/**
	 * Foreign column linking back to the UserWorkout whose workouts collection lists this row.
	 */
	@DatabaseField(foreign = true)
	private UserWorkout userWorkout;

	@DatabaseField(foreign = true)
	private CycleDay cycleDay;

	@DatabaseField(foreign = true)
	private TrainingGoal trainingGoal;

	@DatabaseField
	private String picture;

	/**
	 * Boolean wrappers like this one are null when the column is empty; getIsTemplate turns null
	 * into false.
	 */
	@DatabaseField
	private Boolean isTemplate;

	@DatabaseField
	private Long templateId;

	@DatabaseField
	private Long workoutTime;

	@DatabaseField
	private Long startDate;

	@DatabaseField
	private Boolean isFinished;

	@DatabaseField
	private WorkoutFeeling feeling;

	@DatabaseField
	private SensorSetting sensorSetting;

	@DatabaseField
	private SetSensorSide sensorSide = SetSensorSide.NONE;

	@DatabaseField(foreign = true)
	private GymWorkout gymworkout;

	@DatabaseField(foreign = true)
	private Schedule schedule;

	@DatabaseField
	private Boolean isPlanned = false;

	@DatabaseField
	private Boolean missingData = false;

	@DatabaseField
	private String creatorName = "me";

	/**
	 * unknownEnumName makes ORMLite read an unrecognised stored name as NONE instead of failing.
	 */
	@DatabaseField(unknownEnumName = "NONE")
	private WorkoutEquipment equipment;

	@DatabaseField(unknownEnumName = "NONE")
	private WorkoutSource workoutSource = WorkoutSource.NONE;

	@DatabaseField(unknownEnumName = "NONE")
	private StandardWorkoutType standardType = StandardWorkoutType.NONE;

	/**
	 * Planned duration, where 0 means not yet set: setWorkoutCalculatedTime only fills it in that
	 * case.
	 */
	@DatabaseField
	private long planDuration;

	/**
	 * Not annotated, so never stored; every instance built by the no-arg constructor starts clean.
	 */
	private boolean mIsDirty = false;

	Workout() {
		// needed by ormlite
	}

	/**
	 * Sets both names so getName returns the given name whichever field it reads.
	 */
	public Workout(String name) {
		this.loc_name = name;
		this.en_name = name;
	}

	public Long getStartDate() {
		// A null column reads as 0; the ternary widens to long and boxes back into a Long.
		return (startDate != null ? startDate : 0);
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public Long getWorkoutTime() {
		return (workoutTime != null ? workoutTime : 0);
	}

	public long getWorkoutCalculatedTime() {
		return planDuration;
	}

	public void setWorkoutCalculatedTime(long wct) {
		// Only fills an unset duration: starting from 0, calls with 1800 and then 2000 leave 1800,
		// whereas setWorkoutPlanDuration always overwrites.
		if (planDuration == 0)
			planDuration = wct;
	}

	public void setWorkoutPlanDuration(long duration) {
		planDuration = duration;
	}

	public void setWorkoutTime(Long workoutTime) {
		this.workoutTime = workoutTime;
	}

	public Boolean getIsFinished() {
		return (isFinished != null ? isFinished : false);
	}

	public void setIsFinished(Boolean finished) {
		this.isFinished = finished;
	}

	public Boolean isSuperSet() {
		// True for two or more planned exercises, false for zero or one.
		return this.getPlannedExercises().size() > 1 ? true : false;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	public WorkoutFeeling getFeeling() {
		return (feeling != null ? feeling : WorkoutFeeling.NONE);
	}

	public void setFeeling(WorkoutFeeling feeling) {
		this.feeling = feeling;
	}

	public SensorSetting getSensorSetting() {
		return (sensorSetting != null ? sensorSetting : SensorSetting.NONE);
	}

	public void setSensorSetting(SensorSetting sensorSetting) {
		this.sensorSetting = sensorSetting;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPlatformID() {
		return platformID;
	}

	public void setPlatformID(long platformID) {
		this.platformID = platformID;
	}

	public Long getCreator() {
		return creator;
	}

	public void setCreator(Long creator) {
		this.creator = creator;
	}

	public String getName() {
		// For example an empty loc_name with en_name "Legs" gives "Legs"; a null loc_name falls
		// back the same way.
		return (loc_name != null && !loc_name.isEmpty() ? loc_name : en_name);
	}

	public String getEnName() {
		return en_name;
	}

	public void setLocName(String loc_name) {
		this.loc_name = loc_name;
	}

	public void setEnName(String en_name) {
		this.en_name = en_name;
	}

	public String getDescription() {
		return (loc_description != null && !loc_description.isEmpty() ? loc_description
				: en_description);
	}

	public void setLocDescription(String loc_description) {
		this.loc_description = loc_description;
	}

	public void setEnDescription(String en_description) {
		this.en_description = en_description;
	}

	public Long getCreation_date() {
		return (creation_date != null ? creation_date : 0);
	}

	public void setCreation_date(Long creation_date) {
		this.creation_date = creation_date;
	}

	public List<PlannedExercise> getPlannedExercises() {
		// Returns a copy, so edits to the list do not reach the stored collection; a null
		// collection gives an empty list.
		return (exercises != null ? new ArrayList<PlannedExercise>(exercises)
				: new ArrayList<PlannedExercise>());
	}

	public Collection<PlannedExercise> getPex() {
		return exercises;
	}

	public void setPlannedExercises(List<PlannedExercise> exercises) {
		// Stores the caller's list itself, so later changes to that list show up here.
		this.exercises = exercises;
	}

	public void addPlannedExercise(PlannedExercise exercise) {
		// The back-reference is set first so the exercise's foreign link points to this workout;
		// the list is created if a null was set earlier.
		exercise.setWorkout(this);

		if (exercises == null)
			exercises = new ArrayList<PlannedExercise>();

		exercises.add(exercise);
	}

	public void removePlannedExercise(PlannedExercise exercise) {
		exercises.remove(exercise);
	}

	public Visibility getVisibility() {
		// A null column reads as PRIVATE, the same as the field's initial value.
		return (visibility != null ? visibility : Visibility.PRIVATE);
	}

	public void setVisibility(Visibility visibility) {
		this.visibility = visibility;
	}

	public UserWorkout getUserWorkout() {
		return userWorkout;
	}

	public void setUserWorkout(UserWorkout userWorkout) {
		this.userWorkout = userWorkout;
	}

	public CycleDay getCycleDay() {
		return cycleDay;
	}

	public void setCycleDay(CycleDay cycleDay) {
		this.cycleDay = cycleDay;
	}

	public Boolean getIsArchived() {
		return (isArchived != null ? isArchived : false);
	}

	public void setIsArchived(Boolean isArchived) {
		this.isArchived = isArchived;
	}

	public Boolean getIsExpert() {
		return (isExpert != null ? isExpert : false);
	}

	public void setIsExpert(Boolean isExpert) {
		this.isExpert = isExpert;
	}

	public Skill getSkill() {
		return (skill != null ? skill : Skill.NONE);
	}

	public void setSkill(Skill skill) {
		this.skill = skill;
	}

	public TrainingGoal getTrainingGoal() {
		return trainingGoal;
	}

	public void setTrainingGoal(TrainingGoal trainingGoal) {
		this.trainingGoal = trainingGoal;
	}

	public String getPicture() {
		return picture != null ? picture : "";
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setIsTemplate(Boolean isTemplate) {
		this.isTemplate = isTemplate;
	}

	public Boolean getIsTemplate() {
		return (isTemplate != null ? isTemplate : false);
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public Long getTemplateId() {
		return (templateId != null ? templateId : 0);
	}

	public void setSensorSide(SetSensorSide sensorSide) {
		this.sensorSide = sensorSide;
	}

	public SetSensorSide getSensorSide() {
		return sensorSide != null ? sensorSide : SetSensorSide.NONE;
	}

	public void setIsPlanned(boolean isPlanned) {
		this.isPlanned = isPlanned;
	}

	public Boolean getIsPlanned() {
		return (isPlanned != null ? isPlanned : false);
	}

	public Boolean getMissingData() {
		return missingData;
	}

	public void setMissingData(boolean missingData) {
		this.missingData = missingData;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreatorName() {
		// A null name reads as "me", matching the initial value.
		return (creatorName == null ? "me" : creatorName);
	}

	public void setStandardType(StandardWorkoutType standardType) {
		this.standardType = standardType;
	}

	public StandardWorkoutType getStandardType() {
		return standardType;
	}

	public void setWorkoutSource(WorkoutSource workoutSource) {
		this.workoutSource = workoutSource;
	}

	public WorkoutSource getWorkoutSource() {
		return workoutSource;
	}

	public boolean isDirty() {
		return mIsDirty;
	}

	public void setClean() {
		mIsDirty = false;
	}

	public void setDirty() {
		mIsDirty = true;
	}

	@Override
	public int compareTo(Workout other) {
		long otherId = other.getPlatformID();
		if (otherId == platformID) {
			return 0;
		} else {
			return otherId > platformID ? 1 : -1;
		}
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();

		// recalculate missing data
		DatabaseHelper.getInstance().calculateWorkoutIsMissingData(this);

		// Each put returns the same object, so the chain stops at the first failure and the catch
		// returns the fields written up to that point.
		try {
			// The platform id is sent when set, else the local id: platformID 0 and id 12 send 12.
			json.put("id", (getPlatformID() == 0) ? getId() : getPlatformID())
					.put("name", getName())
					.put("is_template", getIsTemplate())
					.put("template_id", getTemplateId())
					.put("finished", getIsFinished())
					.put("description", getDescription())
					.put("visibility", getVisibility())
					.put("missing_data", getMissingData())
					.put("start_date", getStartDate())
					.put("is_planned", getIsPlanned())
					.put("workout_time", getWorkoutTime())
					.put("creator_name", getCreatorName())
					.put("sensor_side", getSensorSide().toString());
		} catch (Exception e) {
		}

		return json;
	}

	/**
	 * getLong, getString and getBoolean throw JSONException for a missing key, so every key but
	 * template_id is required; the setters run in order, so a failure midway leaves earlier fields
	 * already changed. Returns this for chaining.
	 */
	public Workout fromJSON(JSONObject json, StandardWorkoutType stype,
			TrainingGoal tg) throws JSONException {
		setPlatformID(json.getLong("id"));
		setEnName(json.getString("name"));
		setIsTemplate(json.getBoolean("is_template"));

		// template_id may be missing
		try {
			// When the key is absent the earlier templateId is kept unchanged.
			setTemplateId(json.getLong("template_id"));
		} catch (JSONException e) {
			// nothing, do the best to parse or use default
		}

		setIsFinished(json.getBoolean("finished"));
		setCreatorName(json.getString("creator_name"));
		setLocDescription(json.getString("loc_description"));
		setEnDescription(json.getString("en_description"));
		// valueOf throws IllegalArgumentException, not JSONException, for a name the enum lacks;
		// the same holds for sensor_side, skill and equipment_type.
		setVisibility(Visibility.valueOf(json.getString("visibility")));
		setStartDate(json.getLong("start_date"));
		// Planned means neither finished nor a template: finished false with is_template true
		// gives false, both false gives true.
		setIsPlanned(json.getBoolean("finished") ? false : json
				.getBoolean("is_template") ? false : true);
		setWorkoutTime(json.getLong("workout_time"));
		setSensorSide(SetSensorSide.valueOf(json.getString("sensor_side")));
		setSkill(Skill.valueOf(json.getString("skill")));

		String pic = json.getString("image");
		// The literal text "null" counts as no image. The picture is downloaded only when it
		// actually changes.
		if (!pic.equalsIgnoreCase("null") && !pic.equalsIgnoreCase(getPicture())) {
			setPicture(pic);

			// setPicture runs first, so the workout handed to the loader already carries the new
			// image value.
			ImageLoader.getInstance().downloadWorkoutPicture(this);
		}

		// Standard type and training goal come from the caller, not from the JSON.
		setStandardType(stype);
		setTrainingGoal(tg);
		// Setting the equipment here means getWorkoutEquipment returns it directly instead of
		// deriving it.
		setWorkoutEquipment(WorkoutEquipment.valueOf(json
				.getString("equipment_type")));
		// Overwrites any earlier plan duration, unlike setWorkoutCalculatedTime.
		setWorkoutPlanDuration(json.getLong("plan_duration"));

		return this;
	}

	public void setWorkoutEquipment(WorkoutEquipment workoutEquipment) {
		this.equipment = workoutEquipment;
	}

	public WorkoutEquipment getWorkoutEquipment() {
		// With no equipment stored, it is derived from the MAIN equipment of the planned
		// exercises: MULTIPRESS, MACHINE, ASSISTENT or CABEL yield GYM and end the scan,
		// ADDITIONAL, FREE_WEIGHTS or WEIGHTED yield FREE, and BODY applies only while FREE has
		// not been seen. For example BODY then FREE_WEIGHTS gives FREE, FREE_WEIGHTS then BODY
		// stays FREE, BODY then MACHINE gives GYM, and no MAIN equipment leaves NONE. The result
		// is kept in the field, so later calls skip the scan.
		WorkoutEquipment ret = WorkoutEquipment.NONE;

		if (equipment == null) {

			// Set once a GYM category is found; each loop level checks it to stop early.
			boolean hasOnlyMainEquipmentAndNoBodyWeight = false;

			for (PlannedExercise pe : getPlannedExercises()) {
				if (hasOnlyMainEquipmentAndNoBodyWeight)
					break;
				else {
					for (Exercise exe : pe.getExercises()) {
						if (!hasOnlyMainEquipmentAndNoBodyWeight) {
							ExerciseSpecification espec = exe
									.getExerciseSpecification();
							// Each specification, and below it each main equipment, is refreshed
							// through DatabaseHelper before its fields are read.
							DatabaseHelper.getInstance()
									.refreshExerciseSpecification(espec);
							for (ExerciseEquipment ee : espec.getEquipment()) {
								if (hasOnlyMainEquipmentAndNoBodyWeight)
									break;
								else {
									if (ee.getType() == ExerciseEquipmentType.MAIN) {
										Equipment main = ee.getEquipment();
										DatabaseHelper.getInstance()
												.refreshEquipment(main);
										switch (main.getCategory()) {
										case BODY:
											// A FREE result is kept; BODY only replaces NONE or an
											// earlier BODY.
											if (ret != WorkoutEquipment.FREE) {
												ret = WorkoutEquipment.BODY;
											}
											break;
										case MULTIPRESS:
										case MACHINE:
										case ASSISTENT:
										case CABEL:
											hasOnlyMainEquipmentAndNoBodyWeight = true;
											ret = WorkoutEquipment.GYM;
											break;
										case ADDITIONAL:
										case FREE_WEIGHTS:
										case WEIGHTED:
											ret = WorkoutEquipment.FREE;
											break;
										}
									}
								}
							}
						} else
							break;
					}
				}
			}

			// Save in workout
			setWorkoutEquipment(ret);
		} else
			ret = equipment;

		return ret;
	}

	/**
	 * Own picture first, else the template's picture when a template id is set, else an empty
	 * string.
	 */
	public String getWorkoutOrTemplatePic() {
		String ret = "";

		// get our own workout picture
		if (!getPicture().equals(""))
			ret = getPicture();
		else {
			// try to find the template and get the template's picture
			Long tid = getTemplateId();

			// getTemplateId maps a null id to 0, so 0 here means no template; a missing or
			// pictureless template leaves the result empty.
			if (tid != 0) {
				Workout template = DatabaseHelper.getInstance().getTemplateById(
						tid);

				if (template != null && !template.getPicture().equals(""))
					ret = template.getPicture();
			}
		}

		return ret;
	}

}
