/*
 * Maps syncable entities to and from JSON whose body sits under "o", carrying "id" and "v" fields.
 * fromParams picks a path from the optional "t" field: createFromJson, an update of an existing
 * entity, or find-or-create. The update paths end in writeTo, which checks identity and version,
 * runs the subclass's applyJson and stores the entity through the cache that getManager finds for
 * getEntityClass. Stores here use updateUnlogged or insertSilentlyAndCache rather than logged
 * writes.
 */
package app.json.sync;

import app.api.exception.ApiException;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.model.IdentityRecord;
import app.net.model.ParamValue;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.dao.base.LoggedDao;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.entity.SyncableEntity;

public abstract class DatabaseObjectBuilder<T extends SyncableEntity> extends BaseObjectBuilder<T>
{

	protected DatabaseObjectBuilder()
	{
	}

	/**
	 * Reads "lid" and "sid" directly from the "o" object and stores sid as the platform id of the
	 * row found by lid. It runs no applyJson and expects that row to exist.
	 */
	protected T createFromJson(JsonObject json) throws JsonException, ApiException
	{
		// look up the local object and assign the server id to it
		BaseClientServerDao<T, ? extends PlatformLog<T>> manager = getManager();

		JsonObject idObject = json.getObject("o");
		long localId = idObject.getLong("lid");
		long platformId = idObject.getLong("sid");

		T obj = manager.findById(localId);
		obj.setPlatformID(platformId);

		manager.updateUnlogged(obj);
		manager.purgeLogs(obj);
		return obj;
	}

	/**
	 * Resolves an entity from top-level "lid" and "sid" without changing it; a platform id match
	 * wins, otherwise it falls back to the local id. Example: lid 7 with sid 12 returns the row
	 * with platform id 12 if there is one, else row 7; lid 0 with an unmatched sid 12 returns
	 * null.
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public T legacyFromJson(JsonObject json) throws JsonException
	{
		BaseClientServerDao<T, ? extends PlatformLog<T>> manager = getManager();

		Object localIDObj = json.get("lid");
		Object serverIDObj = json.get("sid");

		if (localIDObj.equals(JsonObject.NULL) || serverIDObj.equals(JsonObject.NULL))
		{
			return null;
		}

		long localId = ((Number) localIDObj).longValue();
		long serverId = ((Number) serverIDObj).longValue();

		if (localId == 0 && serverId == 0)
		{
			return null;
		}

		T serverObject = null;

		if (serverId != 0)
		{
			serverObject = manager.getByPlatformId(serverId);
		}

		if (localId != 0 && (serverId == 0 || serverObject == null))
		{
			return manager.findById(localId);
		}

		return serverObject;
	}

	/**
	 * Wraps toJson's output as "o" and adds "id", built from the entity, and "v", built from its
	 * version; writeTo reads these two fields back. The reduced flag is ignored.
	 */
	@Override
	public JsonObject toParams(T object, boolean reduced) throws JsonException
	{
		JsonObject rValue = new JsonObject();
		JsonObject objectValue = toJson(object);

		// add lid and sid we always need this
		objectValue.put("id", new ParamValue(object, 0l));

		// add version, this is for updates, so we can check if we overwrite newer
		// objects
		objectValue.put("v", new ParamValue(object.getVersion(), 0l));

		rValue.put("o", objectValue);

		return rValue;
	}

	/**
	 * "I" only links ids; with "U" the entity named by o.id must exist or a JsonException is
	 * thrown; any other "t" yields null. Without "t", a missing entity is created and then filled.
	 */
	@Override
	public final T fromParams(JsonObject rValue) throws JsonException, ApiException
	{
		try
		{
			if (rValue.has("t"))
			{
				String t = rValue.getString("t");

				if (t.equals("I"))
				{
					return createFromJson(rValue);
				} else if (t.equals("U"))
				{
					LoggedDao<T, ? extends BaseLog<T,?>> manager = getManager();
					JsonObject objectValue = rValue.getObject("o");
					T obj = JsonUtils.read(DatabaseHelper.getInstance(), objectValue, "id", getEntityClass());

					if (obj != null)
					{
						// if our object already exists, we can proceed as normal
						writeTo(rValue, obj);
						// purge logs and return
						manager.purgeLogs(obj);
						return obj;
					} else
					{
						throw new JsonException("Received type Update, but didn't find Object in database");
					}
				} else
				{
					// other types can't be converted to an object
					return null;
				}
			} else
			{

				// normal update semantics
				LoggedDao<T, ? extends BaseLog<T,?>> manager = getManager();
				JsonObject objectValue = rValue.getObject("o");
				T obj = JsonUtils.read(DatabaseHelper.getInstance(), objectValue, "id", getEntityClass());
				
				if (obj == null)
				{
					obj = manager.create();
				}

				writeTo(rValue, obj);

				return obj;
			}
		} catch (JsonException e)
		{
			throw e;
		}
	}

	/**
	 * A nonzero incoming local id must equal the entity's id, and an older incoming version is
	 * rejected; both cases throw before applyJson runs. Example: local version 5 with "v" 4
	 * throws, while 5 or 6 proceeds. The platform id is already set when the version check throws.
	 */
	@Override
	public boolean writeTo(JsonObject json, T object) throws JsonException, ApiException
	{
		JsonObject objObject = json.getObject("o");
		
		IdentityRecord identity = JsonUtils.read(DatabaseHelper.getInstance(), objObject, "id", IdentityRecord.class);
		
		long localId = identity.getId();
		long platformId = identity.getPlatformID();
		
		long version = JsonUtils.read(DatabaseHelper.getInstance(), objObject, "v", Long.class);
		
		if (localId != 0)
		{
			if (object.getId() != localId)
				throw new RuntimeException("Applying JSONObject with mismatching localId");
		}
		
		
		
		object.setPlatformID(platformId);
		 
		if (object.getVersion() > version)
		{
			// local version newer, do not update
			throw new RuntimeException("Local object version is higher than JSONObject version");
		}

		object.setVersion(version);

		// apply actual object json
		boolean applied = applyJson(json.getObject("o"), object);
		BaseClientServerDao<T, ? extends PlatformLog<T>> manager = getManager();

		// An id of 0 means the entity is not stored yet, so it is inserted. The return value is
		// applyJson's result either way.
		if (object.getId() == 0 )
		{
			manager.insertSilentlyAndCache(object);
		} else
		{
			manager.updateUnlogged(object);
		}
		return applied;
	}
	
	
	/**
	 * Every subclass's entity class must map to a client-server DAO cache for this cast to hold.
	 */
	@Override
	protected final BaseClientServerDao<T, ? extends PlatformLog<T>> getManager()
	{
		return (BaseClientServerDao<T, ? extends PlatformLog<T>>) DatabaseHelper.getInstance().getCache(getEntityClass());
	}

	protected abstract Class<T> getEntityClass();
}
