package app.json.sync;

import app.api.exception.ApiException;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.ValueMapper;
import de.bravovia.database.dao.base.LoggedDao;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;

/**
 * Builder for entities with an id. writeTo applies JSON to an object and stores it without
 * logging, and toParams emits toJson as it stands.
 */
public abstract class BaseObjectBuilder<T extends IdEntity> extends JsonBuilderBase implements ValueMapper<T>
{



	@Override
	public boolean writeTo(JsonObject json, T object) throws JsonException, ApiException
	{
		boolean writtenTo = false;
		boolean applied = applyJson(json, object);
		if (applied)
		{
			// if json caused local changes, dont create a log entry
			getManager().updateUnlogged(object);
			writtenTo = true;
		}

		// Runs even when applyJson reported no change, so any pending logs for the object are
		// dropped after every write.
		getManager().purgeLogs(object);
		return writtenTo;
	}

	/**
	 * Applies JSONObject to a localObject
	 * @return <code>true</code> if the object has been updated, <code>false</code> otherwise
	 */
	protected abstract boolean applyJson(JsonObject obj, T localObj) throws JsonException, ApiException;

	/**
	 * Returns the JSON representation of the object
	 */
	protected abstract JsonObject toJson(T obj) throws JsonException;

	@Override
	public JsonObject toParams(T localObject, boolean reduced) throws JsonException
	{
		return toJson(localObject);
	}

	@Override
	public T fromParams(JsonObject json) throws JsonException, ApiException
	{
		throw new UnsupportedOperationException("Override fromJSON to support this");
	}
	







	/**
	 * Used both to store without logging and to purge logs.
	 */
	protected abstract LoggedDao< T, ? extends BaseLog<T,?>> getManager();
}
