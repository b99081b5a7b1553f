/*
 * fromParams reads the top-level "id", finds or creates that entity, and hands the "o" object to
 * writeTo, which applies it only when its "v" is not older and then saves it through the SyncCache
 * found for getEntityClass. The untyped overloads cast to T to satisfy the raw ObjectBuilder
 * interface.
 */
package app.json.sync;

import app.api.exception.ApiException;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.entity.LocalIdEntity;

/**
 * Builder for objects identified by their local id; reads JSON only and
 * cannot write it
 */
public abstract class ServerObjectBuilder<T extends LocalIdEntity> extends JsonBuilderBase implements ObjectBuilder
{

	protected ServerObjectBuilder()
	{
	}


	/**
	 * Applies JSONObject to a localObject
	 * @return <code>true</code> if the object has been updated, <code>false</code> otherwise
	 */
	protected abstract boolean applyJson(JsonObject obj, T localObj) throws JsonException;


	/**
	 * A missing "v" counts as 0, so an entity at version 1 or higher stays unchanged and false is
	 * returned. Otherwise the entity is saved and true is returned even when applyJson reports no
	 * change.
	 */
	public final boolean writeTo(JsonObject json, T object) throws JsonException
	{
		long version = json.optLong("v", 0);
		if (object.getVersion() > version)
		{
			// local version newer, do not update
			return false;
		}

		object.setVersion(version);

		// apply actual object json
		applyJson(json, object);

		SyncCache<T> manager = getManager();
		manager.update(object);
		return true;
	}
	
	@Override
	public final T fromParams(JsonObject json) throws JsonException
	{
		SyncCache<T> manager = getManager();
		try
		{
			long localId = json.getLong("id");
			T object = manager.findById(localId);

			if (object == null)
			{
				// The new entity takes the id from the JSON.
				object = manager.create(localId);
			}

			writeTo(json.getObject("o"), object);
			return object;
		} catch (JsonException e)
		{
			throw e;
		}
	}
	
	
	public JsonObject toParams(T obj, boolean reduced) throws JsonException
	{
		throw new UnsupportedOperationException("JSONServerObjectsBuilder does not support this, use JSONClientServerObjectsBuilder");
	}
	
	
	@Override
	public JsonObject toParams(Object obj, boolean reduced) throws JsonException
	{
		return toParams((T) obj, reduced);
	}


	protected final SyncCache<T> getManager()
	{
		return (SyncCache<T>) DatabaseHelper.getInstance().getCache(getEntityClass());
	}

	protected abstract Class<T> getEntityClass();


	@Override
	public boolean writeTo(JsonObject json, Object object) throws JsonException, ApiException
	{
		return writeTo(json, (T) object);
	}

}
