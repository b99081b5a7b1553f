package app.json.sync;

import app.net.codec.ValueMapper;
import de.bravovia.database.entity.BaseEntity;

/**
 * 
 * Interface for different kind of Object builders
 * 
 * @param <T>
 *            type of the built entities
 */
public interface ObjectBuilder<T extends BaseEntity> extends ValueMapper<T>
{

}
