/*
 * Stores one exercise specification: localized and English texts, enum descriptors,
 * range-of-motion values, a picture file name, and three child collections of sensor positions,
 * muscles and equipment. Each text getter prefers the localized value and falls back to English
 * when that value is null or empty. fromJSON fills the scalar fields and the category from a
 * server object, while child rows are attached separately through the add and set methods. The
 * collection getters hand out new lists, and the typed muscle getters filter one shared muscle
 * collection by MuscleType. Equality and hashing use only the id.
 */
package de.bravovia.android.database;

import android.content.Context;
import android.util.LongSparseArray;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.android.R;
import app.sync.ServerConfig;
import de.bravovia.database.enums.DataStatus;
import de.bravovia.database.enums.ExerciseForce;
import de.bravovia.database.enums.ExerciseSpecificationStatus;
import de.bravovia.database.enums.ExerciseSymmetry;
import de.bravovia.database.enums.ExerciseType;
import de.bravovia.database.enums.ExerciseUtility;
import de.bravovia.database.enums.Mechanics;
import de.bravovia.database.enums.MovementAxis;
import de.bravovia.database.enums.MuscleType;
import de.bravovia.database.enums.StartDirection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds exercise specifications
 *
 */
@DatabaseTable
public class ExerciseSpecification implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;
	
	/** The id */
	@DatabaseField(id = true)
	private long id;
	
	@DatabaseField
	private ExerciseSpecificationStatus status;

	/**
	 * Each loc_ field pairs with an en_ field; the matching getter returns the loc_ value unless
	 * it is null or empty, in which case it returns the English one.
	 */
	@DatabaseField
	private String loc_name;

	@DatabaseField
	private String en_name;

	@DatabaseField
	private String loc_description;

	@DatabaseField
	private String en_description;

	@DatabaseField
	private String loc_preparation;

	@DatabaseField
	private String en_preparation;

	@DatabaseField
	private String loc_comment;

	@DatabaseField
	private String en_comment;

	@DatabaseField
	private String loc_execution;

	@DatabaseField
	private String en_execution;

	/**
	 * Default file name. isPicDownloadedAndValid looks it up in ServerConfig.exerciseImageDir.
	 */
	@DatabaseField
	private String picture = "no_pic.png";
	
	/**
	 * New instances start IN_PROCESS; fromJSON never changes this field.
	 */
	@DatabaseField
	private DataStatus dataStatus = DataStatus.IN_PROCESS;

	@DatabaseField
	private ExerciseType exerciseType;

	@DatabaseField
	private Mechanics mechanic;

	@DatabaseField(foreign = true)
	private ExerciseCategory exerciseCategory;

	@DatabaseField(foreign = true)
	private ExerciseSpeed exerciseSpeed;

	@DatabaseField
	private ExerciseUtility exerciseUtility;

	@DatabaseField
	private ExerciseForce force;

	@DatabaseField
	private Double rom;

	@DatabaseField
	private Double romStartAngle;

	@DatabaseField(canBeNull = true, unknownEnumName = "")
	private StartDirection startDirection;

	@DatabaseField(canBeNull = true, unknownEnumName = "")
	private MovementAxis movementAxis;

	@DatabaseField
	private ExerciseSymmetry symmetry;

	@DatabaseField
	private String video;
	
	/**
	 * Starts as an in-memory list so addSensorPosition works before the object is stored; when
	 * loaded through ORMLite, it holds the ExerciseSensorPosition rows whose foreign key points at
	 * this id.
	 */
	@ForeignCollectionField
	private Collection<ExerciseSensorPosition> sensorPosition = new ArrayList<ExerciseSensorPosition>();
	
	/**
	 * Boxed with a default of 0; getWeightFactor unboxes it, so this field must not be null when
	 * read.
	 */
	@DatabaseField
	private Double weightFactor = (double) 0;
	
	/**
	 * eager = false makes ORMLite fetch these rows lazily when iterated, so getMuscles and the
	 * typed muscle getters may query the database.
	 */
	@ForeignCollectionField(eager = false)
	private Collection<ExerciseMuscle> muscles = new ArrayList<ExerciseMuscle>();

	@ForeignCollectionField
	private Collection<ExerciseEquipment> equipment = new ArrayList<ExerciseEquipment>();
	
	/**
	 * Lower ROM limit
	 */
	@DatabaseField
	private Double lowerROMLimit = (double) 0;
	
	/**
	 * Boxed with a default of false; getTrackable unboxes it.
	 */
	@DatabaseField
	private Boolean trackable = false;
	
	/**
	 * Held only in memory; every new or loaded instance starts clean.
	 */
	private boolean mIsDirty;

	public ExerciseSpecification() {
		mIsDirty = false;
	}

	/**
	 * Example: a loc_name of "" with an en_name of "Squat" returns "Squat"; a null loc_name falls
	 * back the same way.
	 */
	public String getName() {
		return (loc_name != null && !loc_name.equals("")) ? loc_name : en_name;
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

	public String getExecution() {
		return (loc_execution != null && !loc_execution.equals("")) ? loc_execution : en_execution;
	}

	public String getEnExecution() {
		return en_execution;
	}

	public void setLocExecution(String loc_execution) {
		this.loc_execution = loc_execution;
	}

	public void setEnExecution(String en_execution) {
		this.en_execution = en_execution;
	}
	
	/**
	 * Copies into a new list, so callers can add or remove entries without changing the held
	 * collection.
	 */
	public List<ExerciseSensorPosition> getSensorPosition() {
		return new ArrayList<ExerciseSensorPosition>(sensorPosition);
	}

	/**
	 * Replaces the whole collection, so positions added earlier are dropped from this object.
	 */
	public void setSensorPosition(List<ExerciseSensorPosition> sensorPosition) {
		this.sensorPosition = sensorPosition;
	}

    public ExerciseSensorPosition getFirstSensorPosition() {
	    // Copying allows index 0 to be read from any Collection type; the method returns null when
	    // there are no positions.
	    ArrayList<ExerciseSensorPosition> sp = new ArrayList<>(sensorPosition);
        return (sp.size() > 0) ? sp.get(0) : null;
    }

    /**
     * Appends to whichever collection is currently held: the initial list or the one passed to
     * setSensorPosition.
     */
    public void addSensorPosition(ExerciseSensorPosition target) {
        sensorPosition.add(target);
    }

    public ExerciseForce getForce() {
        return force;
    }

    public void setForce(ExerciseForce force) {
        this.force = force;
    }

    protected void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return (loc_description != null && !loc_description.equals("")) ? loc_description : en_description;
	}

	public void setLocDescription(String loc_description) {
		this.loc_description = loc_description;
	}

	public void setEnDescription(String en_description) {
		this.en_description = en_description;
	}

	public ExerciseCategory getExerciseCategory() {
		return exerciseCategory;
	}

	public void setExerciseCategory(ExerciseCategory exerciseCategory) {
		this.exerciseCategory = exerciseCategory;
	}

	public List<ExerciseMuscle> getMuscles() {
		return new ArrayList<ExerciseMuscle>(muscles);
	}

	/**
	 * Replaces every muscle role at once, unlike the typed setters below, which append.
	 */
	public void setMuscles(List<ExerciseMuscle> muscles) {
		this.muscles = muscles;
	}

	public List<ExerciseMuscle> getTargetMuscles() {
		return getMusclesByType(MuscleType.TARGET);
	}

	/**
	 * Appends instead of replacing and neither checks nor sets MuscleType, so entries appear under
	 * whichever getter matches their stored type; calling it twice with the same list adds
	 * duplicates.
	 */
	public void setTargetMuscles(List<ExerciseMuscle> targetMuscles) {
		this.muscles.addAll(targetMuscles);
	}

	public List<ExerciseMuscle> getSynergisticMuscles() {
		return getMusclesByType(MuscleType.SYNERGISTIC);
	}

	public void setSynergisticMuscles(List<ExerciseMuscle> synergisticMuscles) {
		this.muscles.addAll(synergisticMuscles);
	}

	public List<ExerciseMuscle> getStabilizingMuscles() {
		return getMusclesByType(MuscleType.STABILIZING);
	}

	public void setStabilizingMuscles(List<ExerciseMuscle> stabilizerMuscles) {
		this.muscles.addAll(stabilizerMuscles);
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public Long getId() {
		return id;
	}

	public List<ExerciseEquipment> getEquipment() {
		return new ArrayList<ExerciseEquipment>(equipment);
	}

	/**
	 * Replaces the collection; addEquipment then appends to the list passed here.
	 */
	public void setEquipment(List<ExerciseEquipment> equipment) {
		this.equipment = equipment;
	}
	
	public void addEquipment(ExerciseEquipment equipment) {
		this.equipment.add(equipment);
	}

	public ExerciseType getExerciseType() {
		return exerciseType;
	}

	public void setExerciseType(ExerciseType exerciseType) {
		this.exerciseType = exerciseType;
	}

	public Mechanics getMechanic() {
		return mechanic;
	}

	public void setMechanic(Mechanics mechanic) {
		this.mechanic = mechanic;
	}

	public ExerciseUtility getExerciseUtility() {
		return exerciseUtility;
	}

	public void setExerciseUtility(ExerciseUtility exerciseUtilty) {
		this.exerciseUtility = exerciseUtilty;
	}

	public ExerciseSymmetry getSymmetry() {
		return symmetry;
	}

	public void setSymmetry(ExerciseSymmetry symmetry) {
		this.symmetry = symmetry;
	}

	/**
	 * @return the dataStatus
	 */
	public DataStatus getDataStatus() {
		return dataStatus;
	}

	/**
	 * @param dataStatus the dataStatus to set
	 */
	public void setDataStatus(DataStatus dataStatus) {
		this.dataStatus = dataStatus;
	}
	
	public Double getRom() {
		return rom;
	}

	public void setRom(Double rom) {
		this.rom = rom;
	}
	
	public Double getRomStartAngle() {
		return romStartAngle;
	}
	
	public void setRomStartAngle(Double romStartAngle) {
		this.romStartAngle = romStartAngle;
	}

	public StartDirection getStartDirection() {
		return startDirection;
	}
	
	public void setStartDirection(StartDirection startDirection) {
		this.startDirection = startDirection;
	}

	public MovementAxis getMovementAxis() {
		return movementAxis;
	}
	
	public void setMovementAxis(MovementAxis axis) {
		this.movementAxis = axis;
	}

	/**
	 * @return the exerciseSpeed
	 */
	public ExerciseSpeed getExerciseSpeed() {
		return exerciseSpeed;
	}

	/**
	 * @param exerciseSpeed the exerciseSpeed to set
	 */
	public void setExerciseSpeed(ExerciseSpeed exerciseSpeed) {
		this.exerciseSpeed = exerciseSpeed;
	}

	/**
	 * A linear scan over every held muscle. Each public caller passes a non-null type, so an entry
	 * with a null MuscleType is returned by none of them. Example: roles TARGET, SYNERGISTIC,
	 * TARGET yield two entries for TARGET.
	 */
	private List<ExerciseMuscle> getMusclesByType(MuscleType muscleType) {
		List<ExerciseMuscle> muscles = new ArrayList<ExerciseMuscle>();
		for (ExerciseMuscle muscle : this.muscles) {
			if (muscle.getMuscleType() == muscleType) {
				muscles.add(muscle);
			}
		}
		return muscles;
	}

	/**
	 * Only ids are compared, so two separately loaded copies of the same row are equal.
	 */
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ExerciseSpecification) {
			ExerciseSpecification other = (ExerciseSpecification) o;
			if (o == this) {
				result = true;
			} else if (other.getId() == id) {
				result = true;
			}
		}
		return result;
	}

	public int hashCode() {
		// The same bit fold as Long.hashCode, consistent with equals comparing only the id.
		return (int) id ^ (int) (id >> 32);
	}

	public boolean isDirty() {
		return mIsDirty;
	}

	public void setClean() {
		this.mIsDirty = false;
	}
	
	public void setDirty() {
		this.mIsDirty = true;
	}
	
	/**
	 * Set the weight factor
	 *
	 */
	public void setWeightFactor(double WeightFactor) {
		this.weightFactor = WeightFactor;
	}
	
	public double getWeightFactor() {
		return this.weightFactor;
	}

	public void setLowerROMLimit(Double lowerROMLimit) {
		this.lowerROMLimit = lowerROMLimit;
	}
	
	public Double getLowerROMLimit() {
		return this.lowerROMLimit;
	}
	
	public void setTrackable(boolean isTrackable) {
		this.trackable = isTrackable;
	}
	
	public boolean getTrackable() {
		return this.trackable;
	}
	
	public void setStatus(ExerciseSpecificationStatus status) {
		this.status = status;
	}
	
	public ExerciseSpecificationStatus getStatus() {
		return this.status;
	}
	
	public ExerciseSpecification fromJSON(JSONObject object, LongSparseArray<ExerciseCategory> categories) throws JSONException {
		// Every key is required. A missing key throws JSONException, and an unknown enum name
		// throws IllegalArgumentException. Enum text is uppercased with the root locale.
		setId(object.getLong("id"));
		// An empty direction maps to StartDirection.NONE instead of reaching valueOf, which would
		// reject an empty name.
		String direction = object.getString("starting_direction");
		setStartDirection(direction.equals("") ? StartDirection.NONE : StartDirection.valueOf(direction.toUpperCase(Locale.ROOT)));
		// The same empty-to-NONE rule applies to the movement axis.
		String axis = object.getString("movement_axis");
		setMovementAxis(axis.equals("") ? MovementAxis.NONE : MovementAxis.valueOf(axis.toUpperCase(Locale.ROOT)));
		setLocName(object.getString("loc_name"));
		setEnName(object.getString("en_name"));
		setExerciseType(ExerciseType.valueOf(object.getString("type").toUpperCase(Locale.ROOT)));
		// Description text comes from the loc_note and en_note keys.
		setLocDescription(object.getString("loc_note"));
		setEnDescription(object.getString("en_note"));
		setMechanic(Mechanics.valueOf(object.getString("mechanic").toUpperCase(Locale.ROOT)));
		setForce(ExerciseForce.valueOf(object.getString("force_direction").toUpperCase(Locale.ROOT)));
		// A category id not present in the lookup array yields a null category instead of an
		// error.
		setExerciseCategory(categories.get(object.getLong("exercise_category_id")));
		setPicture(object.getString("picture"));
		setVideo(object.getString("video"));
		setWeightFactor(object.getDouble("weight_factor"));
		setSymmetry(ExerciseSymmetry.valueOf(object.getString("symmetry").toUpperCase(Locale.ROOT)));
		setRomStartAngle(object.getDouble("rom_angle"));
		setRom(object.getDouble("rom"));
		setTrackable(object.getBoolean("trackable"));
		// Unlike the other enums, the status text is not uppercased, so it must match a constant
		// name exactly, including case.
		setStatus(ExerciseSpecificationStatus.valueOf(object.getString("status")));
		setLocExecution(object.getString("loc_execution"));
		setEnExecution(object.getString("en_execution"));
		setLocPreparation(object.getString("loc_preparation"));
		setEnPreparation(object.getString("en_preparation"));
		setLocComment(object.getString("loc_comment"));
		setEnComment(object.getString("en_comment"));
		// Returns this so the call can be chained after construction.
		return this;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		// Object.toString supplies the class name and identity hash as a prefix.
		buffer.append(super.toString());
		buffer.append(": [");
		buffer.append("id=").append(String.valueOf(id)).append(' ');
		// Prints the raw localized name, not the getName fallback, so a row without a localized
		// name shows name=null.
		buffer.append("name=").append(String.valueOf(loc_name)).append(' ');
		buffer.append("trackable=").append(String.valueOf(trackable)).append(' ');
		buffer.append(']');
		return buffer.toString();
	}
	
	public boolean isPicDownloadedAndValid() {
		
		// A missing name, or the literal text null in any case, counts as no picture.
		if(picture == null || picture.equalsIgnoreCase("null"))
			return false;
		
		// The local variable shadows the field; this.picture is the stored file name, resolved
		// against the shared image directory.
		File picture = new File(ServerConfig.exerciseImageDir, this.picture);
		
		// A regular file must exist; a directory with that name gives false.
		if (picture.exists() == true && picture.isFile() == true) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Uses the same fallback as getName, with isEmpty in place of equals("").
	 */
	public String getPreparation() {
		return (loc_preparation != null && !loc_preparation.isEmpty()) ? loc_preparation : en_preparation;
	}
	
	public String getComment() {
		return (loc_comment != null && !loc_comment.isEmpty()) ? loc_comment : en_comment;
	}
	
	public void setLocPreparation(String preparation) {
		this.loc_preparation = preparation;
	}
	
	public void setEnPreparation(String preparation) {
		this.en_preparation = preparation;
	}
	
	public void setLocComment(String comment) {
		this.loc_comment = comment;
	}
	
	public void setEnComment(String comment) {
		this.en_comment = comment;
	}
	
	public String getForceLocalizedString(Context context) {
		String forceString = null;

		// Switching on a null force throws NullPointerException, so force must be set first; the
		// default branch maps any other value to the none text.
		switch (getForce()) {
		case NONE:
			forceString = context.getResources().getString(R.string.exercise_force_none);
			break;
		case PUSH:
			forceString = context.getResources().getString(R.string.exercise_force_push);
			break;
		case PULL:
			forceString = context.getResources().getString(R.string.exercise_force_pull);
			break;
		case PUSH_PULL:
			forceString = context.getResources().getString(R.string.exercise_force_push_pull);
			break;
		default:
			forceString = context.getResources().getString(R.string.exercise_force_none);
			break;
		}

		return forceString;
	}

	public String getMechanicLocalizedString(Context context) {
		String mechanicString = null;

		// As with force, a null mechanic throws here, and any unlisted value falls back to the
		// none text.
		switch (getMechanic()) {
		case NONE:
			mechanicString = context.getResources().getString(R.string.exercise_mechanic_none);
			break;
		case COMPOUND:
			mechanicString = context.getResources().getString(R.string.exercise_mechanic_compound);
			break;
		case ISOLATED:
			mechanicString = context.getResources().getString(R.string.exercise_mechanic_isolated);
			break;
		default:
			mechanicString = context.getResources().getString(R.string.exercise_mechanic_none);
			break;
		}

		return mechanicString;
	}
}
