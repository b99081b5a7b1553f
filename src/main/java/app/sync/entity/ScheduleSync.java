/*
 * Syncs Schedule entities. Export writes name, start, end and user, each paired with its change
 * date, while import is left entirely to the entity's fromJson. The UserSync field is filled by
 * the component in the constructor and again by ScheduleInjector when the builder comes from
 * ScheduleSyncFactory.
 */
package app.sync.entity;

import app.sync.ContextHolder;
import e.a.b.inject.ComponentHelper;
import app.json.sync.DatabaseObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.model.ParamValue;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Schedule;

import javax.inject.Inject;

public class ScheduleSync extends DatabaseObjectBuilder<Schedule> {

  @Inject
  UserSync userSync;

  @Override
  protected Class<Schedule> getEntityClass() {
    return Schedule.class;
  }

  @Override
  protected JsonObject toJson(Schedule source) throws JsonException {
    JsonObject result = new JsonObject();

    result.put("name", new ParamValue(
        source.getName(), source.getNameChangeDate()));
    result.put("start", new ParamValue(
        source.getStart(), source.getStartChangeDate()));
    result.put("end", new ParamValue(
        source.getEnd(), source.getEndChangeDate()));
    // The user entity object itself is wrapped, not an id.
    result.put("user", new ParamValue(
        source.getUser(),
        source.getUserChangeDate()));

    return result;
  }

  @Override
  protected boolean applyJson(JsonObject source, Schedule target) throws JsonException {
    return target.fromJson(DatabaseHelper.getInstance(), source);
  }

  public ScheduleSync() {
    // Injects from the component for ContextHolder.context, which must be set first.
    ComponentHelper.getComponent(ContextHolder.context).inject(this);
  }
}
