/*
 * Syncs Preference key/value pairs. Each field is written as a ParamValue holding the value and
 * its change date, then read back under the same key. This class extends BaseObjectBuilder and
 * takes the logged preference DAO from DatabaseHelper itself.
 */
package app.sync.entity;

import app.json.sync.BaseObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.model.ParamValue;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Preference;
import de.bravovia.database.PreferenceLog;
import de.bravovia.database.dao.base.LoggedDao;

public class PreferenceSync extends BaseObjectBuilder<Preference> {

  @Override
  protected JsonObject toJson(Preference source) throws JsonException {
    JsonObject result = new JsonObject();
    result.put("key", new ParamValue(source.getKey(), source.getKeyChangeDate()));
    result.put("value", new ParamValue(source.getValue(), source.getValueChangeDate()));
    return result;
  }

  @Override
  protected boolean applyJson(JsonObject source, Preference target) throws JsonException {
    boolean result = false;
    // Uses |= rather than ||, so both setters always run. The result is true if either setter
    // returned true.
    result |=
        target.setKey(JsonUtils.read(DatabaseHelper.getInstance(), source, "key", String.class),
            JsonUtils.readChangeDate(source, "key"));
    result |=
        target.setValue(JsonUtils.read(DatabaseHelper.getInstance(), source, "value",
                String.class),
            JsonUtils.readChangeDate(source, "value"));
    return result;
  }

  @Override
  protected LoggedDao<Preference, PreferenceLog> getManager() {
    // The DAO is fetched from the DatabaseHelper singleton on each call.
    return DatabaseHelper.getInstance().getPreferenceDao();
  }

}
