package app.net.codec;

import de.bravovia.database.entity.EntityLookup;

/**
 * An entity that writes itself to a JsonObject and reads itself back, looking up the entities
 * it references.
 */
public interface Mappable {

    boolean fromJson(EntityLookup lookup, JsonObject json) throws JsonException;

    JsonObject toJson() throws JsonException;
}
