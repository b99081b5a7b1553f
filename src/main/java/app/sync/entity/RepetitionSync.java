/*
 * Converts a Repetition to and from JSON field by field, with the same keys in both directions. On
 * export, the sensor position id falls back to a DAO lookup when the repetition yields none, and a
 * null angle array is written as an empty one. On import, every setter runs and the result is true
 * if any returned true. The sensor position is rebuilt as a bare SensorPosition holding only the
 * id, and angle arrays are cut to at most 24000 values. The constructor injects from the component
 * for ContextHolder.context.
 */
package app.sync.entity;

import app.sync.ContextHolder;
import e.a.b.inject.ComponentHelper;
import app.json.sync.DatabaseObjectBuilder;
import app.net.codec.JsonArray;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.model.ParamValue;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Repetition;
import de.bravovia.database.SensorPosition;
import de.bravovia.database.Set;
import de.bravovia.database.enums.RepetitionType;
import de.bravovia.database.enums.SetSensorSide;

/**
 * Every repetition field is encoded paired with its change date. applyJson reads the same keys
 * back.
 */
public class RepetitionSync extends DatabaseObjectBuilder<Repetition> {

  /**
   * Tag for the error log written when incoming angles exceed the cap.
   */
  private final static String builderClassName = "de.bravovia.server.json.objects.RepetitionJSONBuilder";

  @Override
  protected Class<Repetition> getEntityClass() {
    return Repetition.class;
  }

  @Override
  protected JsonObject toJson(Repetition source) throws JsonException {
    JsonObject result = new JsonObject();

    result.put("set", new ParamValue(
        source.getSet(), source.getSetChangeDate()));
    result.put("tut_positive", new ParamValue(
        source.getTutPositiv(), source.getTutPositivChangeDate()));
    result.put("tut_negative", new ParamValue(
        source.getTutNegativ(), source.getTutNegativChangeDate()));
    result.put("tut_top", new ParamValue(source.getTutTop(),
        source.getTutTopChangeDate()));
    result.put("tut_bottom", new ParamValue(source.getTutBottom(),
        source.getTutBottomChangeDate()));
    result.put("rom", new ParamValue(source.getRom(),
        source.getRomChangeDate()));
    result.put("speed", new ParamValue(source.getSpeed(),
        source.getSpeedChangeDate()));

    long sensorPositionId;
    // A null sensor position makes getId throw. The NullPointerException is caught, a warning is
    // logged and the id becomes 0.
    try {
      sensorPositionId = source.getSensorPosition().getId();
    } catch (NullPointerException ignored) {
      AppLog.warning("Set", "SensorPosition was NULL, need to fetch, please fix it!");
      sensorPositionId = 0;
    }

    // An id of 0, whether from a null reference or a stored 0, starts a DAO search for this
    // repetition's position. If that search returns null, the id stays 0 and 0 is exported.
    if (sensorPositionId == 0) {
      try {
        sensorPositionId = DatabaseHelper.getInstance().getSensorPositionDao()
            .findPositionForRepetition(source).getId();
      } catch (NullPointerException ignored) {
      }
    }
    // The exported value is the id alone, paired with the sensor position change date.
    result.put("sensor_position", new ParamValue(
        sensorPositionId, source.getSensorPositionChangeDate()));

    result.put("sensor_side", new ParamValue(
        source.getSensorSide(), source.getSensorSideChangeDate()));
    result.put("repetition_type", new ParamValue(
        source.getType(), source.getTypeChangeDate()));
    result.put("duration", new ParamValue(
        source.getDuration(), source.getDurationChangeDate()));
    result.put("start", new ParamValue(
        source.getStartDate(), source.getStartDateChangeDate()));
    result.put("end", new ParamValue(
        source.getEndDate(), source.getEndDateChangeDate()));
    // A missing angle array is sent as an empty JSON array, so the key is always present.
    float[] array = source.getAngles();
    if (array == null) {
      array = new float[0];
    }
    result.put("angle", new ParamValue(
        new JsonArray(array), source.getAnglesChangeDate()));

    return result;
  }

  @Override
  protected boolean applyJson(JsonObject source, Repetition target) throws JsonException {
    // Every setter below is combined with |=, so all fields are applied even after one reports a
    // change.
    boolean result = false;

    result |=
        target.setSet(JsonUtils.read(DatabaseHelper.getInstance(), source, "set",
                Set.class),
            JsonUtils.readChangeDate(source, "set"));

    result |= target.setTutPositiv(JsonUtils.read(DatabaseHelper.getInstance(), source,
        "tut_positive", Double.class), JsonUtils.readChangeDate(
        source, "tut_positive"));
    result |= target.setTutNegativ(JsonUtils.read(DatabaseHelper.getInstance(), source,
        "tut_negative", Double.class), JsonUtils.readChangeDate(
        source, "tut_negative"));
    result |= target.setTutTop(JsonUtils.read(DatabaseHelper.getInstance(), source,
        "tut_top", Double.class), JsonUtils.readChangeDate(
        source, "tut_top"));
    result |= target.setTutBottom(JsonUtils.read(DatabaseHelper.getInstance(), source,
        "tut_bottom", Double.class), JsonUtils.readChangeDate(
        source, "tut_bottom"));
    result |= target
        .setRom(JsonUtils.read(DatabaseHelper.getInstance(), source, "rom", Double.class),
            JsonUtils.readChangeDate(source, "rom"));
    result |= target
        .setSpeed(JsonUtils.read(DatabaseHelper.getInstance(), source, "speed",
                Double.class),
            JsonUtils.readChangeDate(source, "speed"));

    // Only an id is read from JSON. A new SensorPosition carries it, and an absent id is stored as
    // 0.
    SensorPosition sensorPosition = new SensorPosition();
    Long id = JsonUtils.read(DatabaseHelper.getInstance(), source,
        "sensor_position", Long.class);
    if (id == null) {
      id = 0L;
    }

    sensorPosition.setId(id);
    result |= target.setSensorPosition(sensorPosition, JsonUtils.readChangeDate(source,
        "sensor_position"));

    result |=
        target.setSensorSide(JsonUtils.read(DatabaseHelper.getInstance(), source,
                "sensor_side",
                SetSensorSide.class),
            JsonUtils.readChangeDate(source, "sensor_side"));
    result |=
        target.setType(JsonUtils.read(DatabaseHelper.getInstance(), source,
                "repetition_type",
                RepetitionType.class),
            JsonUtils.readChangeDate(source, "repetition_type"));
    result |= target.setDuration(JsonUtils.read(DatabaseHelper.getInstance(), source,
        "duration", Integer.class),
        JsonUtils.readChangeDate(source,
            "duration"));
    result |= target.setStartDate(JsonUtils.read(DatabaseHelper.getInstance(), source,
        "start", Long.class), JsonUtils.readChangeDate(
        source, "start"));
    result |= target.setEndDate(JsonUtils.read(DatabaseHelper.getInstance(), source,
        "end", Long.class), JsonUtils.readChangeDate(
        source, "end"));

    JsonArray json = JsonUtils.read(DatabaseHelper.getInstance(), source,
        "angle", JsonArray.class);
    // A missing or null angle key gives length 0, which leads to an empty array.
    int jasonLength = json == null ? 0 : json.length();
    // Over-long input is logged, then truncated: 30000 incoming values keep the first 24000.
    if (jasonLength > 24000) {
      AppLog.error(builderClassName,
          "Trying to insert too many angle values: " + jasonLength + " limiting to 24000");
    }

    int length = Math.min(24000, jasonLength);
    float[] angles = new float[length];
    for (int i = 0; i < length; i++) {
      // Each element is cast to Number, so integer and decimal JSON values both become float. A
      // non-numeric element throws ClassCastException.
      angles[i] = ((Number) json.get(i)).floatValue();
    }
    // setAngles always receives an array, which is empty when no angles arrived.
    result |= target.setAngles(angles,
        JsonUtils.readChangeDate(source, "angle"));

    return result;
  }

  public RepetitionSync() {
    // ContextHolder.context must be set before construction.
    ComponentHelper.getComponent(ContextHolder.context).inject(this);
  }

}
