/*
 * Syncs a PlannedExercise as a parent object whose children are its exercises, serialised by the
 * injected ExerciseJsonSync. The entity's own toJson and fromJson carry its fields, and the
 * remaining overrides give the parent builder one child builder, the exercise list and a list flag
 * of true. addChild leaves the parent untouched. The constructor injects fields from the component
 * for ContextHolder.context, so that context must be set before any instance is created.
 */
package app.sync.entity;

import app.sync.ContextHolder;
import e.a.b.inject.ComponentHelper;
import app.json.sync.DatabaseObjectBuilder;
import app.json.sync.ParentObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.entity.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PlannedExerciseSync extends ParentObjectBuilder<PlannedExercise> {
  /**
   * Child builder for the exercises; filled by the component in the constructor and set again by
   * PlannedExerciseInjector when built through the factory.
   */
  @Inject
  ExerciseJsonSync childSync;

  @Override
  protected Class<PlannedExercise> getEntityClass() {
    return PlannedExercise.class;
  }

  @Override
  protected JsonObject toJson(PlannedExercise source) throws JsonException {
    return source.toJson();
  }

  @Override
  protected boolean applyJson(JsonObject source, PlannedExercise target) throws JsonException {
    return target.fromJson(DatabaseHelper.getInstance(), source);
  }

  @Override
  protected void addChild(PlannedExercise parent, SyncableEntity child) {
    // nothing to set on the parent
  }

  /**
   * Every child class is treated as a list, which matches findChildren returning the exercise list.
   */
  @Override
  protected boolean isMultiple(Class child) {
    return true;
  }

  @Override
  protected List<? extends SyncableEntity> findChildren(PlannedExercise exerciseGroup,
      Class child) {
    // The class argument is not checked, so the exercise list is returned whatever class is asked
    // for.
    return exerciseGroup.getExercises();
  }

  @Override
  protected List<DatabaseObjectBuilder<? extends SyncableEntity>> getChildBuilders() {
    List<DatabaseObjectBuilder<? extends SyncableEntity>> result = new ArrayList<>();

    // The list holds exactly this one builder, so exercises are the only child type.
    result.add(childSync);

    return result;
  }

  public PlannedExerciseSync() {
    // Fills the @Inject field from the component; ContextHolder.context must already be set.
    ComponentHelper.getComponent(ContextHolder.context).inject(this);
  }

}
