/*
 * Synchronizes Exercise entities as parents whose children are their sets, handled by an injected
 * SetSync. Outgoing JSON comes from the entity's toJson. Incoming JSON sets the planned exercise
 * and the exercise specification link, each with its change date, and a specification id not found
 * locally is still linked but raises the catalog update flag on DatabaseHelper.
 */
package app.sync.entity;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.dao.base.BaseDao;
import de.bravovia.database.entity.SyncableEntity;
import app.sync.ContextHolder;
import app.json.sync.DatabaseObjectBuilder;
import app.json.sync.ParentObjectBuilder;
import app.net.codec.JsonUtils;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import e.a.b.inject.ComponentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * EntitySync - Adapter for Exercise objects to the Api.
 *
 */
public class ExerciseJsonSync extends ParentObjectBuilder<Exercise> {

    /**
     * Child builder for the exercise's sets; filled by ExerciseJsonSyncMembersInjector and added
     * as is to the list that getChildBuilders returns.
     */
    SetSync exerciseSetSync;

    /**
     * Requests members injection for this instance from the component obtained for
     * ContextHolder.context.
     */
    public ExerciseJsonSync() {
        ComponentHelper.getComponent(ContextHolder.context).inject(this);
    }

    @Override
    protected Class<Exercise> getEntityClass() {
        return Exercise.class;
    }


    @Override
    protected List<DatabaseObjectBuilder<? extends SyncableEntity>> getChildBuilders() {
        List<DatabaseObjectBuilder<? extends SyncableEntity>> result = new ArrayList<>();
        result.add(exerciseSetSync);
        return result;
    }

    @Override
    protected JsonObject toJson(Exercise object) throws JsonException {
        return object.toJson();
    }

    @Override
    protected boolean applyJson(JsonObject object, Exercise exercise) throws JsonException {
        BaseDao exerciseCatalogQuery = DatabaseHelper.getInstance().getExerciseSpecificationDao();

        DatabaseHelper helper = DatabaseHelper.getInstance();
        boolean modifed = false;
        // The compound |= does not short-circuit, so every setter still runs after an earlier one
        // has reported a change.
        modifed |= exercise.setPlannedExercise(JsonUtils.read(helper, object, "planned_exercise", PlannedExercise.class), JsonUtils.readChangeDate(object, "planned_exercise"));

        //Resolving ExerciseSpecification Id
        Long specificationId = JsonUtils.read(helper, object, "exercise_specification", Long.class);
        long specificationIdVersion = JsonUtils.readChangeDate(object, "exercise_specification");
        ExerciseSpecification specification = null;
        // Only the id is set on a new ExerciseSpecification, so the exercise is linked by id
        // without loading the row; with a null id the link is set to null.
        if (specificationId != null) {
            specification = new ExerciseSpecification();
            specification.setId(specificationId);
            // Example: id 42 missing from the specification table still links the exercise to 42,
            // but flags the catalog as needing an update.
            if (!exerciseCatalogQuery.existsById(specificationId))
                DatabaseHelper.getInstance().setExerciseCatalogUpdateNeeded(true);
        }
        modifed |= exercise.setExerciseSpecification(specification, specificationIdVersion);

        return modifed;
    }

    /**
     * Returns the sets whatever child type is asked for.
     */
    @Override
    protected List<? extends SyncableEntity> findChildren(Exercise object, Class<? extends SyncableEntity> type) {
        return object.getSets();
    }

    @Override
    protected void addChild(Exercise object, SyncableEntity entity) {
        // Nothing to do here.
    }

    @Override
    protected boolean isMultiple(Class<? extends SyncableEntity> type) {
        return true;
    }


}
