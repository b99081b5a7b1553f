/*
 * Synchronizes Workout entities as parents whose children are planned exercises, handled by an
 * injected PlannedExerciseSync. Outgoing JSON comes from the entity's toJson. Incoming JSON is
 * applied field by field, each value paired with its change date, and the template and schedule
 * are resolved from nested objects, the schedule through an injected ScheduleSync. A changed
 * picture also starts a download, and a template that cannot be resolved aborts the apply with an
 * ApiException.
 */
package app.sync.entity;

import app.sync.ContextHolder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.api.exception.ApiException;
import app.image.loader.ImageLoader;
import e.a.b.inject.ComponentHelper;
import app.json.sync.DatabaseObjectBuilder;
import app.json.sync.ParentObjectBuilder;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.Skill;
import de.bravovia.database.enums.StandardWorkoutType;
import de.bravovia.database.enums.TrainingGoal;
import de.bravovia.database.enums.Visibility;
import de.bravovia.database.enums.WorkoutEquipment;

import java.util.ArrayList;
import java.util.List;

/**
 * EntitySync - Adapter for Workout objects over the network.
 *
 */
public class WorkoutJsonSync extends ParentObjectBuilder<Workout> {

    /**
     * Tag passed to AppLog when the template lookup fails.
     */
    private static final String logTag = "de.bravovia.server.json.objects.WorkoutJSONBuilder";

    /**
     * Child builder for the planned exercises, returned by getChildBuilders.
     */
    PlannedExerciseSync plannedExerciseSync;

    /**
     * Converts the nested schedule object in applyJson; it is not listed as a child builder.
     */
    ScheduleSync scheduleSync;

    /**
     * Requests members injection for this instance from the component obtained for
     * ContextHolder.context.
     */
    public WorkoutJsonSync() {
        ComponentHelper.getComponent(ContextHolder.context).inject(this);
    }

    @Override
    protected Class<Workout> getEntityClass() {
        return Workout.class;
    }

    @Override
    protected List<DatabaseObjectBuilder<? extends SyncableEntity>> getChildBuilders() {
        List<DatabaseObjectBuilder<? extends SyncableEntity>> result = new ArrayList<>();
        result.add(plannedExerciseSync);
        return result;
    }

    @Override
    protected JsonObject toJson(Workout object) throws JsonException {
        return object.toJson();
    }

    /**
     * Returns true when any setter reports a change; the compound |= never short-circuits, so
     * every setter after the first change still runs.
     */
    @Override
    protected boolean applyJson(JsonObject object, Workout workout) throws JsonException, ApiException {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        boolean modified = false;
        modified |= workout.setName(JsonUtils.read(helper, object, "name", String.class), JsonUtils.readChangeDate(object, "name"));
        modified |= workout.setIsTemplate(JsonUtils.read(helper, object, "is_template", Boolean.class), JsonUtils.readChangeDate(object, "is_template"));

        // The template arrives as a nested id object and is resolved to a Workout through this
        // builder's legacyFromJson.
        JsonObject template = JsonUtils.read(helper, object, "template_id", JsonObject.class);
        long templateVersion = JsonUtils.readChangeDate(object, "template_id");
        Workout templateObj = legacyFromJson(template);
        // A nonzero sid for which legacyFromJson found no Workout stops the apply with an
        // ApiException after name and is_template have already been set, and leaves the template
        // link untouched; a sid of 0 sets whatever legacyFromJson returned.
        if (template.getLong("sid") != 0 && templateObj == null) {
            AppLog.error(logTag, "Failed to query Template for IdObject: " + template + " for Object: " + workout);
            throw new ApiException("Failed to query Template for IdObject: " + template + " for Object: " + workout);
        }
        modified |= workout.setTemplate(templateObj, templateVersion);
        modified |= workout.setIsFinished(JsonUtils.read(helper, object, "finished", Boolean.class), JsonUtils.readChangeDate(object, "finished"));
        modified |= workout.setLocDescription(JsonUtils.read(helper, object, "loc_description", String.class), JsonUtils.readChangeDate(object, "loc_description"));
        modified |= workout.setEnDescription(JsonUtils.read(helper, object, "en_description", String.class), JsonUtils.readChangeDate(object, "en_description"));
        modified |= workout.setVisibility(JsonUtils.read(helper, object, "visibility", Visibility.class), JsonUtils.readChangeDate(object, "visibility"));
        modified |= workout.setStartDate(JsonUtils.read(helper, object, "start_date", Long.class), JsonUtils.readChangeDate(object, "start_date"));
        modified |= workout.setIsPlanned(JsonUtils.read(helper, object, "is_planned", Boolean.class), JsonUtils.readChangeDate(object, "is_planned"));
        modified |= workout.setWorkoutTime(JsonUtils.read(helper, object, "workout_time", Long.class), JsonUtils.readChangeDate(object, "workout_time"));
        modified |= workout.setCreatorName(JsonUtils.read(helper, object, "creator_name", String.class), JsonUtils.readChangeDate(object, "creator_name"));
        String image = JsonUtils.read(helper, object, "image", String.class);
        long imageVersion = JsonUtils.readChangeDate(object, "image");
        // Skips both a missing image and the literal text null in any letter case, such as NULL,
        // so no picture is set and no download starts.
        if (image != null && !image.equalsIgnoreCase("null")) {
            boolean pic = workout.setPicture(image, imageVersion);
            // The download starts only after setPicture reports a new value, so an unchanged image
            // is not fetched again.
            if (pic) {
                ImageLoader.getInstance().downloadWorkoutPicture(workout);
            }
            modified |= pic;
        }
        modified |= workout.setSkill(JsonUtils.read(helper, object, "skill", Skill.class), JsonUtils.readChangeDate(object, "skill"));
        // The goal is sent as a numeric id and mapped to the enum by TrainingGoal.getById before
        // being set.
        modified |= workout.setTrainingGoal(TrainingGoal.getById(JsonUtils.read(helper, object, "training_goal", Long.class)), JsonUtils.readChangeDate(object, "training_goal"));
        modified |= workout.setEquipment(JsonUtils.read(helper, object, "equipment_type", WorkoutEquipment.class), JsonUtils.readChangeDate(object, "equipment_type"));
        modified |= workout.setPlanDuration(JsonUtils.read(helper, object, "plan_duration", Long.class), JsonUtils.readChangeDate(object, "plan_duration"));

        // The presence of the special key decides the case: when it is present, the workout is
        // marked special and its availability window is read from the nested object, using that
        // object's own change dates.
        if (object.has("special")) {
            JsonObject specialJson = JsonUtils.read(helper, object, "special", JsonObject.class);
            modified |= workout.setIsSpecial(true, JsonUtils.readChangeDate(object, "special"));
            modified |= workout.setAvailableStartDate(JsonUtils.read(helper, specialJson, "start_date", Long.class), JsonUtils.readChangeDate(specialJson, "start_date"));
            modified |= workout.setAvailableEndDate(JsonUtils.read(helper, specialJson, "end_date", Long.class), JsonUtils.readChangeDate(specialJson, "end_date"));
        } else {
            // Without the key, the flag is cleared through the overload that takes no change date.
            modified |= workout.setIsSpecial(false);
        }
        modified |= workout.setIsFavorite(JsonUtils.read(helper, object, "is_favorite", Boolean.class), JsonUtils.readChangeDate(object, "is_favorite"));
        modified |= workout.setMissingData(JsonUtils.read(helper, object, "missing_data", Boolean.class), JsonUtils.readChangeDate(object, "missing_data"));
        modified |= workout.setIsArchived(JsonUtils.read(helper, object, "is_archived", Boolean.class), JsonUtils.readChangeDate(object, "is_archived"));
        modified |= workout.setCreationDate(JsonUtils.read(helper, object, "creation_date", Long.class), JsonUtils.readChangeDate(object, "creation_date"));
        modified |= workout.setStandardType(JsonUtils.read(helper, object, "standard", StandardWorkoutType.class), JsonUtils.readChangeDate(object, "standard"));

        // The schedule is converted by the injected ScheduleSync, so that field must be set before
        // applyJson runs.
        JsonObject schedule = JsonUtils.read(helper, object, "schedule", JsonObject.class);
        long scheduleVersion = JsonUtils.readChangeDate(object, "schedule");
        modified |= workout.setSchedule(scheduleSync.legacyFromJson(schedule), scheduleVersion);

        return modified;
    }

    /**
     * Returns the planned exercises whatever child type is asked for, matching the single child
     * builder.
     */
    @Override
    protected List<? extends SyncableEntity> findChildren(Workout object, Class<? extends SyncableEntity> type) {
        return object.getPlannedExercises();
    }

    @Override
    protected void addChild(Workout object, SyncableEntity entity) {
        // Nothing to do here.
    }

    /**
     * isMultiple returns true for every child type.
     */
    @Override
    protected boolean isMultiple(Class<? extends SyncableEntity> type) {
        return true;
    }
}
