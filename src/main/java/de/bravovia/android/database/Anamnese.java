/*
 * Persists one person's questionnaire answers as an ORMLite table row. The row holds foreign links
 * to the user, the body data and two training goals, foreign collections of ailments, diseases,
 * training methods and drugs, and scalar answers. Several answers have a paired change-date field,
 * and fromJSONWithSyncDate uses those dates to take a remote value only when it is newer than the
 * local one. Setters for the dated answers report whether the value changed, and collection
 * getters hand out copies. clone builds a new unsaved record from these accessors plus a refreshed
 * copy of the body data, while equals and hashCode rest on the generated id alone.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.enums.Nutrition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Anamnese implements DaoInterface<Long>{
	private static final long serialVersionUID = 8754510725870995645L;
	/**
	 * Tag for the log messages written when optional body values are absent during sync.
	 */
	private static final String TAG = Anamnese.class.getSimpleName();
	
	/**
	 * Assigned by the database on insert and 0 until then, which equals relies on.
	 */
	@DatabaseField(generatedId=true)
	private long id;
	/**
	 * Stored as the referenced row's id column; a loaded record holds only that id here unless the
	 * object is refreshed.
	 */
	@DatabaseField(foreign=true)
	private User user;
	/**
	 * Stored by id like user; clone refreshes it from the database before copying it.
	 */
	@DatabaseField(foreign=true)
	private BodyData bodyData;
	
	/**
	 * ORMLite replaces this with a collection loaded from PhysicalAilment rows that point back at
	 * this record; the ArrayList only serves a record not yet loaded.
	 */
	@ForeignCollectionField
	private Collection<PhysicalAilment> physicalAilments = new ArrayList<PhysicalAilment>();
	@ForeignCollectionField
	private Collection<Diseas> diseas = new ArrayList<Diseas>();
	@DatabaseField(foreign=true)
	private TrainingGoal longTermGoal;
	/**
	 * Compared against the remote change_date during sync; it is 0 on a new record, so any later
	 * remote date wins.
	 */
	@DatabaseField
	private long longTermGoal_changeDate;
	@DatabaseField(foreign=true)
	private TrainingGoal shortTermGoal;
	@DatabaseField
	private long shortTermGoal_changeDate;
	@ForeignCollectionField
	private Collection<TrainingMethod> trainingMethods = new ArrayList<TrainingMethod>();
	
	/**
	 * May be null in storage; getNutrition maps null to Nutrition.NONE.
	 */
	@DatabaseField
	private Nutrition nutrition;
	
	@DatabaseField
	private long nutrition_changeDate;
	
	
	/**
	 * Boxed so it can stay null until answered; its setter reports whether the value changed.
	 */
	@DatabaseField
	private Long trainExpStrength;
	/**
	 * Date from survey (when value was entered)!
	 */
	@DatabaseField
	private long trainExpStrength_changeDate;
	
	@DatabaseField
	private Long trainExpEndurance;
	/**
	 * Date from survey (when value was entered)!
	 */
	@DatabaseField
	private long trainExpEndurance_changeDate;
	
	/**
	 * The constructor sets all three indexes to 0.0, so a new record never has them null.
	 */
	@DatabaseField
	private Double habitWorkIndex;
	@DatabaseField
	private Double habitSportIndex;
	@DatabaseField
	private Double habitFreeIndex;
	@ForeignCollectionField
	private Collection<Drug> drugs = new ArrayList<Drug>();
	@DatabaseField
	private String food;
	
	@DatabaseField
	private Long breakLengthStrength;
	@DatabaseField
	private Long breakLengthEndurance;
	
	/**
	 * The constructor sets this to the current time, and its getter unboxes it to a primitive
	 * long.
	 */
	@DatabaseField
	private Long lastTrainingStrength;
	/**
	 * Date from survey (when value was entered)!
	 */
	@DatabaseField
	private long lastTrainingStrength_changeDate;
	
	@DatabaseField
	private Long lastTrainingEndurance;
	/**
	 * Date from survey (when value was entered)!
	 */
	@DatabaseField
	private long lastTrainingEndurance_changeDate;
	/**
	 * Creation time by default; clone does not copy it, so a copy carries its own creation time.
	 */
	@DatabaseField
	private Long date;
	@DatabaseField
	private Integer workoutsPerWeek;
	@DatabaseField
	private Integer minWorkouts;
	@DatabaseField
	private Integer maxWorkouts;
	@DatabaseField
	private String multipleWorkouts;
	
	/**
	 * Not an ORMLite field, so it lives only in memory and is false on every freshly loaded
	 * record.
	 */
	private boolean mIsDirty = false;
	
	//Konstruktor ****************
	public Anamnese() {
		//Default-Values
		this.setHabitWorkIndex(0.0);
		this.setHabitSportIndex(0.0);
		this.setHabitFreeIndex(0.0);
		
		// The change-date fields stay 0, so a first sync takes every dated remote value whose
		// change_date is above 0.
		this.date = System.currentTimeMillis();
		
		// Both last-training times start at now instead of null, giving the primitive-returning
		// getters a value to unbox.
		this.lastTrainingEndurance = System.currentTimeMillis();
		this.lastTrainingStrength = System.currentTimeMillis();
	}
	
	//ID ***********************
	
	
	@Override
	public Long getId() {
		return id;
	}
	
	/**
	 * Takes an Integer and widens it into the long id.
	 */
	protected void setId(Integer id){
		this.id = id;
	}
	
	//Connected Objects ***********************
	public BodyData getBodyData(){
		return bodyData;		
	}
	
	public void setBodyData(BodyData bodyData){
		this.bodyData = bodyData;
	}
	
	public List<PhysicalAilment> getPhysicalAilments(){
		// Returns a new list on each call, so callers can change it without touching the stored
		// collection; the items themselves are shared.
		return new ArrayList<PhysicalAilment>(physicalAilments);		
	}
	
	public void setPhysicalAilments(List<PhysicalAilment> physicalAilments){
		// Stores the given list itself, not a copy, so later changes to that list show up here.
		this.physicalAilments = physicalAilments;
	}
	
	/** shortcut */
	public void addPhysicalAilment(PhysicalAilment physicalAilment) {
		this.physicalAilments.add(physicalAilment);
	}
	
	public List<Diseas> getDiseas(){
		return new ArrayList<Diseas>(diseas);		
	}
	
	public void setDiseas(List<Diseas> diseas){
		this.diseas = diseas;
	}
	
	/** shortcut */
	public void addDiseas(Diseas item){
		this.diseas.add(item);
	}
	
	public TrainingGoal getLongTermGoal(){
		return longTermGoal;		
	}
	
	public boolean setLongTermGoal(TrainingGoal longTermGoal){
		// Reports a change whenever the current goal is null, even if the new one is null too;
		// otherwise it goes by TrainingGoal.equals.
		boolean changed = (this.longTermGoal == null || !this.longTermGoal.equals(longTermGoal));
		this.longTermGoal = longTermGoal;
		return changed;
	}
	
	public TrainingGoal getShortTermGoal(){
		return shortTermGoal;		
	}
	
	public boolean setShortTermGoal(TrainingGoal shortTermGoal){
		boolean changed = (this.shortTermGoal == null || !this.shortTermGoal.equals(shortTermGoal));
		this.shortTermGoal = shortTermGoal;
		return changed;
	}
	
	public List<TrainingMethod> getTrainingMethods(){
		return new ArrayList<TrainingMethod>(trainingMethods);		
	}
	
	public void setTrainingMethods(List<TrainingMethod> trainingMethods){
		this.trainingMethods = trainingMethods;
	}
	
	public Nutrition getNutrition(){
		// Null maps to NONE, which also means clone turns an unset nutrition into NONE.
		return (nutrition == null) ? Nutrition.NONE:nutrition;		
	}
	
	public boolean setNutrition(Nutrition nutrition){
		boolean changed = (this.nutrition == null || !this.nutrition.equals(nutrition));
		this.nutrition = nutrition;
		return changed;
	}
	
	//get/set ***********************
	
	public Long getTrainExpStrength() {
		return trainExpStrength;
	}
	
	public boolean setTrainExpStrength(Long trainExpStrength) {
		// Same change rule as the goal setters: null to 3 gives true, 3 to 3 gives false, 3 to 4
		// gives true.
		boolean changed = (this.trainExpStrength == null || !this.trainExpStrength.equals(trainExpStrength));
		this.trainExpStrength = trainExpStrength;
		return changed;
	}
	
	public Double getHabitWorkIndex() {
		return habitWorkIndex;
	}
	
	public void setHabitWorkIndex(Double habitWorkIndex) {
		this.habitWorkIndex = habitWorkIndex;
	}
	
	public Double getHabitSportIndex() {
		return habitSportIndex;
	}
	
	public void setHabitSportIndex(Double habitSportIndex) {
		this.habitSportIndex = habitSportIndex;
	}
	
	public Double getHabitFreeIndex() {
		return habitFreeIndex;
	}
	
	public void setHabitFreeIndex(Double habitFreeIndex) {
		this.habitFreeIndex = habitFreeIndex;
	}
	
	public Long getTrainExpEndurance() {
		return trainExpEndurance;
	}
	
	public boolean setTrainExpEndurance(Long trainExpEndurance) {
		boolean changed = (this.trainExpEndurance == null || !this.trainExpEndurance.equals(trainExpEndurance));
		this.trainExpEndurance = trainExpEndurance;
		return changed;
	}
	
	public User getUser() {
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
	public Long getBreakLengthStrength() {
		return breakLengthStrength;
	}
	
	public void setBreakLengthStrength(Long breakLengthStrength) {
		this.breakLengthStrength = breakLengthStrength;
	}
	
	public Long getBreakLengthEndurance() {
		return breakLengthEndurance;
	}
	
	public void setBreakLengthEndurance(Long breakLengthEndurance) {
		this.breakLengthEndurance = breakLengthEndurance;
	}
	
	public long getLastTrainingStrength() {
		return lastTrainingStrength;
	}
	
	public boolean setLastTrainingStrength(Long lastTrainingStrength) {
		boolean changed = (this.lastTrainingStrength == null || !this.lastTrainingStrength.equals(lastTrainingStrength));
		this.lastTrainingStrength = lastTrainingStrength;
		return changed;
	}
	
	public long getLastTrainingEndurance() {
		return lastTrainingEndurance;
	}
	
	public boolean setLastTrainingEndurance(Long lastTrainingEndurance) {
		boolean changed = (this.lastTrainingEndurance == null || !this.lastTrainingEndurance.equals(lastTrainingEndurance));
		this.lastTrainingEndurance = lastTrainingEndurance;
		return changed;
	}
	
	public long getDate() {
		return date;
	}
	
	public void setDate(long date) {
		this.date = date;
	}
	
	public List<Drug> getDrugs(){
		return new ArrayList<Drug>(drugs);		
	}
	
	public void setDrugs(List<Drug> drugs){
		this.drugs = drugs;
	}
	
	public void addDrug(Drug item){
		this.drugs.add(item);
	}
	
	public String getFood() {
		return food;
	}
	
	public void setFood(String food) {
		this.food = food;
	}
	
	public Integer getMinWorkouts() {
		return minWorkouts;
	}
	
	public void setMinWorkouts(Integer minWorkouts) {
		this.minWorkouts = minWorkouts;
	}
	
	public Integer getMaxWorkouts() {
		return maxWorkouts;
	}
	
	public void setMaxWorkouts(Integer maxWorkouts) {
		this.maxWorkouts = maxWorkouts;
	}
	
	public Integer getWorkoutsPerWeek() {
		return workoutsPerWeek;
	}
	
	public void setWorkoutsPerWeek(Integer workoutsPerWeek) {
		this.workoutsPerWeek = workoutsPerWeek;
	}
	
	public String getMultipleWorkouts() {
		return multipleWorkouts;
	}
	
	public void setMultipleWorkouts(String multipleWorkouts) {
		this.multipleWorkouts = multipleWorkouts;
	}
	
	@Override
	public boolean equals(Object obj){
		boolean result = false;
		if(obj instanceof Anamnese){
			if(obj == this)
				result = true;
			else if (((Anamnese) obj).getId() == this.id){
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode(){
		// Folds the high and low 32 bits of the id together, e.g. id 5 gives 5, so equal ids
		// always give equal hashes.
		return (int) this.id ^ (int) (this.id >> 32);
	}
	
	public boolean isDirty() {
		// The flag changes only through setClean and setDirty; no setter in this class marks the
		// record dirty.
		return mIsDirty;
	}
	
	public void setClean() {
		mIsDirty = false;		
	}
	
	public void setDirty(){
		mIsDirty = true;
	}
	
	public boolean fromJSONWithSyncDate(JSONObject jsonAnamnese) throws JSONException {
		
		// Turns true as soon as any field is taken from the JSON, telling the caller whether this
		// record changed.
		boolean result = false;
		
		DatabaseHelper db = DatabaseHelper.getInstance();
		
		JSONObject jsonObj = null;
		
		//body weight
		jsonObj = jsonAnamnese.getJSONObject("body_weight");
		// The remote value wins only if its change_date is strictly newer: local 1000 and remote
		// 1500 copies the weight, stores 1500 and sets result, while equal dates keep the local
		// value. bodyData must be set, and a missing body_weight key makes getJSONObject throw
		// JSONException out of the method.
		if(this.bodyData.getWeightChangeDate() < jsonObj.getLong("change_date") ){
			this.bodyData.setWeight(jsonObj.getDouble("value"));
			this.bodyData.setWeightChangeDate(jsonObj.getLong("change_date"));
			result = true;
		}
		
		// body_height is required in the same way; a missing key ends the method with the weight
		// already updated.
		jsonObj = jsonAnamnese.getJSONObject("body_height");
		if(this.bodyData.getHeightChangeDate() < jsonObj.getLong("change_date") ){
			this.bodyData.setHeight(jsonObj.getDouble("value"));
			this.bodyData.setHeightChangeDate(jsonObj.getLong("change_date"));
			result = true;
		}
		
		// Lean and fat mass are optional: any exception, including a missing key, is logged and
		// the sync goes on with the next field.
		try {
			jsonObj = jsonAnamnese.getJSONObject("body_lean_mass");
			if(this.bodyData.getFatFreeMassChangeDate() < jsonObj.getLong("change_date") ){
				this.bodyData.setFatFreeMass(jsonObj.getDouble("value"));
				this.bodyData.setFatFreeMassChangeDate(jsonObj.getLong("change_date"));
				result = true;
			}
		} catch (Exception e) {
			AppLog.error(TAG, "No body_lean_mass in survey!");
		}
		
		try {
			jsonObj = jsonAnamnese.getJSONObject("body_fat_mass");
			if(this.bodyData.getBodyFatMassChangeDate() < jsonObj.getLong("change_date") ){
				this.bodyData.setBodyFatMass(jsonObj.getDouble("value"));
				this.bodyData.setBodyFatMassChangeDate(jsonObj.getLong("change_date"));
				result = true;
			}
		} catch (Exception e) {
			AppLog.error(TAG, "No body_fat_mass in survey!");
		}
		
		//training experience strength
		jsonObj = jsonAnamnese.getJSONObject("training_experience_strength");
		// From here on every key is required and no exception is caught; value and change_date are
		// read as longs.
		if(this.getTrainExpStrengthChangeDate() < jsonObj.getLong("change_date") ){
			this.setTrainExpStrength(jsonObj.getLong("value"));
			this.setTrainExpStrengthChangeDate(jsonObj.getLong("change_date"));
			result = true;
		}
		
		//training experience endurance
		jsonObj = jsonAnamnese.getJSONObject("training_experience_endurance");
		if(this.getTrainExpEnduranceChangeDate() < jsonObj.getLong("change_date") ){
			this.setTrainExpEndurance(jsonObj.getLong("value"));
			this.setTrainExpEnduranceChangeDate(jsonObj.getLong("change_date"));
			result = true;
		}
		
		//last training strength
		jsonObj = jsonAnamnese.getJSONObject("last_workout_strength");
		if(this.getLastTrainingStrengthChangeDate() < jsonObj.getLong("change_date") ){
			this.setLastTrainingStrength(jsonObj.getLong("value"));
			this.setLastTrainingStrengthChangeDate(jsonObj.getLong("change_date"));
			result = true;
		}
		
		//last training endurance
		jsonObj = jsonAnamnese.getJSONObject("last_workout_endurance");
		if(this.getLastTrainingEnduranceChangeDate()  < jsonObj.getLong("change_date") ){
			this.setLastTrainingEndurance(jsonObj.getLong("value"));
			this.setLastTrainingEnduranceChangeDate(jsonObj.getLong("change_date"));
			result = true;
		}
		
		//long term training
		jsonObj = jsonAnamnese.getJSONObject("long_term_training");
		// Builds a TrainingGoal holding only the remote id rather than one loaded from the
		// database; the foreign column stores just that id.
		if(this.getLongTermGoalChangeDate() < jsonObj.getLong("change_date") ){
			TrainingGoal trainingGoal = new TrainingGoal();
			trainingGoal.setId(jsonObj.getLong("value"));
			this.setLongTermGoal(trainingGoal);
			this.setLongTermGoalChangeDate(jsonObj.getLong("change_date"));
			result = true;
		}
		
		//short term training
		jsonObj = jsonAnamnese.getJSONObject("short_term_training");
		if(this.getShortTermGoalChangeDate() < jsonObj.getLong("change_date") ){
			TrainingGoal trainingGoal = new TrainingGoal();
			trainingGoal.setId(jsonObj.getLong("value"));
			this.setShortTermGoal(trainingGoal);
			this.setShortTermGoalChangeDate(jsonObj.getLong("change_date"));
			result = true;
		}
		
		//nutrition
		jsonObj = jsonAnamnese.getJSONObject("nutrition");
		if(this.getNutritionChangeDate() < jsonObj.getLong("change_date") ){
			// Nutrition.valueOf throws IllegalArgumentException for a name that matches no
			// constant, leaving the fields handled above already changed.
			this.setNutrition(Nutrition.valueOf(jsonObj.getString("value")));
			this.setNutritionChangeDate(jsonObj.getLong("change_date"));
			result = true;
		}
		
		return result;
	}
	
	@Override
	public Anamnese clone() {
		DatabaseHelper db = DatabaseHelper.getInstance();
		
		// The copy keeps id 0, a fresh creation date and a false dirty flag, because none of these
		// are copied.
		Anamnese anamnese = new Anamnese();
		anamnese.setUser(this.getUser());
		anamnese.setBreakLengthEndurance(this.getBreakLengthEndurance());
		anamnese.setBreakLengthStrength(this.getBreakLengthStrength());
		// The collection getters return new lists, so the copy's lists are separate from this
		// record's while their items are shared.
		anamnese.setDiseas(this.getDiseas());
		anamnese.setDrugs(this.getDrugs());
		anamnese.setFood(this.getFood());
		anamnese.setHabitFreeIndex(this.getHabitFreeIndex());
		anamnese.setHabitSportIndex(this.getHabitSportIndex());
		anamnese.setHabitWorkIndex(this.getHabitWorkIndex());
		anamnese.setLastTrainingEndurance(this.getLastTrainingEndurance());
		anamnese.setLastTrainingEnduranceChangeDate(this.getLastTrainingEnduranceChangeDate());
		anamnese.setLastTrainingStrength(this.getLastTrainingStrength());
		anamnese.setLastTrainingStrengthChangeDate(this.getLastTrainingStrengthChangeDate());
		anamnese.setLongTermGoal(this.getLongTermGoal());
		anamnese.setLongTermGoalChangeDate(this.getLongTermGoalChangeDate());
		anamnese.setMaxWorkouts(this.getMaxWorkouts());
		anamnese.setMinWorkouts(this.getMinWorkouts());
		anamnese.setMultipleWorkouts(this.getMultipleWorkouts());
		// Goes through getNutrition, so a null nutrition here becomes NONE in the copy.
		anamnese.setNutrition(this.getNutrition());
		anamnese.setNutritionChangeDate(this.getNutritionChangeDate());
		anamnese.setPhysicalAilments(this.getPhysicalAilments());
		anamnese.setShortTermGoal(this.getShortTermGoal());
		anamnese.setShortTermGoalChangeDate(this.getShortTermGoalChangeDate());
		anamnese.setTrainExpEndurance(this.getTrainExpEndurance());
		anamnese.setTrainExpEnduranceChangeDate(this.getTrainExpEnduranceChangeDate());
		anamnese.setTrainExpStrength(this.getTrainExpStrength());
		anamnese.setTrainExpStrengthChangeDate(this.getTrainExpStrengthChangeDate());
		anamnese.setTrainingMethods(this.getTrainingMethods());
		anamnese.setWorkoutsPerWeek(this.getWorkoutsPerWeek());
		
		// Reloads the body data first, so the copy gets its full values rather than only the id a
		// loaded foreign field carries; the copy then gets its own BodyData object.
		db.refreshBodyData(this.getBodyData());
		anamnese.setBodyData(this.getBodyData().clone());
		
		return anamnese;
	}
	
	/**
	 * These accessors are read by the sync to compare dates, written after a remote value is
	 * taken, and copied by clone.
	 */
	public long getTrainExpStrengthChangeDate() {
		return trainExpStrength_changeDate;
	}
	
	public void setTrainExpStrengthChangeDate(long trainExpStrength_changeDate) {
		this.trainExpStrength_changeDate = trainExpStrength_changeDate;
	}
	public long getTrainExpEnduranceChangeDate() {
		return trainExpEndurance_changeDate;
	}
	public void setTrainExpEnduranceChangeDate(long trainExpEndurance_changeDate) {
		this.trainExpEndurance_changeDate = trainExpEndurance_changeDate;
	}
	public long getLastTrainingStrengthChangeDate() {
		return lastTrainingStrength_changeDate;
	}
	public void setLastTrainingStrengthChangeDate(
			long lastTrainingStrength_changeDate) {
		this.lastTrainingStrength_changeDate = lastTrainingStrength_changeDate;
	}
	public long getLastTrainingEnduranceChangeDate() {
		return lastTrainingEndurance_changeDate;
	}
	public void setLastTrainingEnduranceChangeDate(
			long lastTrainingEndurance_changeDate) {
		this.lastTrainingEndurance_changeDate = lastTrainingEndurance_changeDate;
	}
	public long getLongTermGoalChangeDate() {
		return longTermGoal_changeDate;
	}
	public void setLongTermGoalChangeDate(long longTermGoal_changeDate) {
		this.longTermGoal_changeDate = longTermGoal_changeDate;
	}
	public long getShortTermGoalChangeDate() {
		return shortTermGoal_changeDate;
	}
	public void setShortTermGoalChangeDate(long shortTermGoal_changeDate) {
		this.shortTermGoal_changeDate = shortTermGoal_changeDate;
	}
	public long getNutritionChangeDate() {
		return nutrition_changeDate;
	}
	public void setNutritionChangeDate(long nutrition_changeDate) {
		this.nutrition_changeDate = nutrition_changeDate;
	}
}
