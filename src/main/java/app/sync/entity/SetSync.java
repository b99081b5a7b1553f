/*
 * Syncs a training Set as a parent object with two child lists, repetitions and cardio data, each
 * handled by its own injected builder. The Set's own fields go through its toJson and fromJson.
 * getChildBuilders names the builders, findChildren maps each child class to the matching list,
 * and isMultiple marks both as lists. addChild leaves the parent untouched. The constructor
 * injects from the component for ContextHolder.context, so that context must be set first.
 */
package app.sync.entity;

import app.sync.ContextHolder;
import e.a.b.inject.ComponentHelper;
import app.json.sync.DatabaseObjectBuilder;
import app.json.sync.ParentObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.SetCardioData;
import de.bravovia.database.entity.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SetSync extends ParentObjectBuilder<Set> {

  /**
   * Builder for the Repetition children; also set by SetInjector in the factory.
   */
  @Inject
  RepetitionSync repetitionSync;

  /**
   * Builder for the SetCardioData children; also set by SetInjector in the factory.
   */
  @Inject
  SetCardioDataSync cardioSync;

  @Override
  protected Class<Set> getEntityClass() {
    return Set.class;
  }

  /**
   * Both child types are lists, so true is returned for every class.
   */
  @Override
  protected boolean isMultiple(Class children) {
    return true;
  }

  @Override
  protected JsonObject toJson(Set source) throws JsonException {
    return source.toJson();
  }

  @Override
  protected boolean applyJson(JsonObject source, Set target) throws JsonException {
    return target.fromJson(DatabaseHelper.getInstance(), source);
  }

  @Override
  protected List<DatabaseObjectBuilder<? extends SyncableEntity>> getChildBuilders() {
    // Repetitions are listed first, then cardio data. Each builder needs a matching branch in
    // findChildren.
    List<DatabaseObjectBuilder<? extends SyncableEntity>> result = new ArrayList<>();
    result.add(repetitionSync);
    result.add(cardioSync);
    return result;
  }

  @Override
  protected List<? extends SyncableEntity> findChildren(Set parent, Class children) {
    // Classes are compared by identity, so only the exact class matches.
    if (children == Repetition.class) {
      return parent.getRepetitions();
    } else if (children == SetCardioData.class) {
      return parent.getCardioData();
    }

    // Any other class is an error, and the message names this builder's class.
    throw new RuntimeException(getClass() + " does not have children of class: " + children);
  }

  @Override
  protected void addChild(Set parent, SyncableEntity child) {
    // nothing to set on the parent
  }

  public SetSync() {
    ComponentHelper.getComponent(ContextHolder.context).inject(this);
  }
}
