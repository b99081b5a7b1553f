/*
 * Carries child entities inside a parent's JSON, each kind at top level under its child builder's
 * cascade strategy key. writeTo stores the parent through the superclass first, then syncChildren
 * makes the local children of each kind match the incoming array by creating, updating and
 * deleting them. createFromJson links the parent's ids and passes each child entry to that child's
 * fromParams. toParams adds a key for every child builder, filled only for reduced output.
 */
package app.json.sync;

import android.util.LongSparseArray;

import app.api.exception.ApiException;
import app.api.request.model.ResourceRequest;
import app.net.codec.JsonArray;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.model.IdentityRecord;
import de.bravovia.common.enums.GetObjectType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.entity.SyncableEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class ParentObjectBuilder<T extends SyncableEntity> extends DatabaseObjectBuilder<T>
{

	private static final String TAG = "de.bravovia.server.json.objects.base.JSONClientServerObjectBuilderWithChildren";

	/**
	 * This order is the order in which child kinds are read and written.
	 */
	protected abstract List<DatabaseObjectBuilder<? extends SyncableEntity>> getChildBuilders();

	protected abstract List<? extends SyncableEntity> findChildren(T parentObj, Class<? extends SyncableEntity> childClazz);

	protected abstract void addChild(T localObj, SyncableEntity child);

	/**
	 * writeChildren uses this to choose between an array and the first child alone.
	 */
	protected abstract boolean isMultiple(Class<? extends SyncableEntity> childClazz);

	/**
	 * A child key may hold an array or a single object, and each entry goes through the child's
	 * fromParams, so it needs the "t"/"o" shape. An absent key is skipped.
	 */
	private void applyChildren(JsonObject json) throws JsonException, ApiException
	{
		// Unlike syncChildren, this does not attach children to the parent and deletes no local
		// ones.
		for (DatabaseObjectBuilder< ? extends SyncableEntity > child : getChildBuilders())
		{
			String key = child.getManager().getStrategy(GetObjectType.CASCADE).getKey();
			if (!json.has(key))
			{
				continue;
			}
			Object value = json.get(key);
			if (!(value instanceof JsonArray))
			{
				child.fromParams((JsonObject) value);
				continue;
			}
			JsonArray results = (JsonArray) value;


			for (int i = 0; i < results.length(); i++)
			{
				child.fromParams(results.getObject(i));
			}
		}
	}

	@Override
	protected T createFromJson(JsonObject json) throws JsonException, ApiException
	{
		T parentObj = super.createFromJson(json);
		applyChildren(json);

		return parentObj;
	}

	/**
	 * An array is taken as the full set of children of that kind. Example: local platform ids 3, 4
	 * and 5 with incoming 4, 5 and 6 write 6 as unknown, write 4 and 5 onto their rows, and delete
	 * 3 with its logs. A single object goes through the child's fromParams and is attached with
	 * addChild.
	 */
	private void syncChildren(JsonObject json, T localObjectToCascade) throws JsonException, ApiException
	{
		for (DatabaseObjectBuilder< ? extends SyncableEntity> child : getChildBuilders())
		{

			BaseClientServerDao<SyncableEntity, ? extends PlatformLog<SyncableEntity>> manager = (BaseClientServerDao<SyncableEntity, ? extends PlatformLog<SyncableEntity>>)  child.getManager();
			String key = manager.getStrategy(GetObjectType.CASCADE).getKey();

			if (json.has(key))
			{

				Object childValue = json.get(key);

				if (childValue instanceof JsonArray)
				{
					JsonArray childJsonObjects = ((JsonArray) childValue);

					Set<Long> platformIds = new TreeSet<>();

					// An empty array skips this block, so no local children are deleted for it.
					if (childJsonObjects.length() > 0)
					{
						LongSparseArray<JsonObject> jsonById = new LongSparseArray<>();

						for (int i = 0; i < childJsonObjects.length(); i ++)
						{
							JsonObject jChild = childJsonObjects.getObject(i);

							// Only "sid" is taken from o.id; it keys both the id set and the
							// lookup map.
							JsonObject iDObj = JsonUtils.read(DatabaseHelper.getInstance(), jChild.getObject("o"), "id", JsonObject.class);
							long pId = iDObj.getLong("sid");
							platformIds.add(pId);
							jsonById.append(pId, jChild);
						}

						// get unknown ones
						Collection<Long> unknownIds = manager.getUnknownIds(platformIds, true, false);
						
						// create the unknown ones
						for (Long unknownId : unknownIds)
						{
							JsonObject jChild = jsonById.get(unknownId);
							
							
							
							// A nonzero local id makes writeTo update the row with that id; with 0
							// a new entity is filled, which writeTo inserts because its id is 0.
							long localId = JsonUtils.read(DatabaseHelper.getInstance(), jChild.getObject("o"), "id", IdentityRecord.class).getId();

							if (localId != 0)
							{
								// we got JSON from server, and he sent us an ID
								//we should update this object then
								((DatabaseObjectBuilder) child).writeTo(jChild, manager.findById(localId));
							}
							else
							{
								((DatabaseObjectBuilder) child).writeTo(jChild, manager.newEntity());
							}
						}

						// get known ones
						Set<Long> knownPlatformIds = new TreeSet<>(platformIds);
						// The remaining ids belong to entities the manager already holds, which
						// are loaded in one call and matched to their JSON by platform id.
						knownPlatformIds.removeAll(unknownIds);
						List< SyncableEntity> knownChildObjs = manager.getByPlatformIds(knownPlatformIds);

						// writeTo known ones
						// foreach known json object, apply it TO this object
						for (SyncableEntity knownObject : knownChildObjs)
						{
							JsonObject jChild = jsonById.get(knownObject.getPlatformID());
							((DatabaseObjectBuilder) child).writeTo(jChild, knownObject);
						}

						// find local children that are no longer contained in the JSON
						List<? extends SyncableEntity> filterChilds = findChildren(localObjectToCascade, child.getEntityClass());
						List<Long> localChildPIds = new ArrayList<>(filterChilds.size());
						for (SyncableEntity childObject : filterChilds)
						{
							localChildPIds.add(childObject.getPlatformID());
						}

						// Local children whose platform id is not in the incoming set are the ones
						// deleted below.
						SortedSet<Long> orphaned = new TreeSet<>(localChildPIds);
						orphaned.removeAll(platformIds);

						// if there really are some, delete them (we don't need them anymore)
						for (SyncableEntity childObject : filterChilds)
						{
							if (orphaned.contains(childObject.getPlatformID()))
							{
								AppLog.warning(TAG, "Deleting " + childObject + " because not a child of " + localObjectToCascade + " anymore");
								manager.deleteWithLogs(childObject);
							}
						}
					}
				} 
				else
				{
					JsonObject jChild = (JsonObject) childValue;

					SyncableEntity ownedChild = (SyncableEntity) child.fromParams(jChild);

					addChild(localObjectToCascade, ownedChild);

				}
			}
		}
	}

	/**
	 * Every child key is written. Without reduced, each key gets an empty array. With reduced, a
	 * multiple kind becomes an array of reduced child params, and a single kind becomes its first
	 * child's params, or stays an empty array if there is no non-null first child.
	 */
	private void writeChildren(boolean reduced, JsonObject json, T localObjectToCascade) throws JsonException
	{
		for (DatabaseObjectBuilder< ? extends SyncableEntity> child : getChildBuilders())
		{
			ResourceRequest strategy = child.getManager().getStrategy(GetObjectType.CASCADE);
			Object jsonRep = new JsonArray();
			if (reduced)
			{
				Class< ? extends SyncableEntity> childClazz = child.getEntityClass();

				List<? extends SyncableEntity> childs = findChildren(localObjectToCascade, childClazz);

				if (isMultiple(childClazz))
				{
					JsonArray array = new JsonArray();
					jsonRep = array;
					for (SyncableEntity objectChild: childs)
					{
						array.add(((DatabaseObjectBuilder) child).toParams(objectChild, true));
					}
				} else if (!childs.isEmpty() && childs.get(0) != null)
				{
					SyncableEntity objectChild = childs.get(0);
					jsonRep = ((DatabaseObjectBuilder) child).toParams(objectChild, true);
				}
			}
			json.put(strategy.getKey(), jsonRep);
		}

	}

	@Override
	public final JsonObject toParams(T object, boolean reduced) throws JsonException
	{
		JsonObject rValue = super.toParams(object, reduced);

		writeChildren(reduced, rValue, object);

		return rValue;
	}

	/**
	 * Children sync only after the parent is stored, and the result reports only whether applyJson
	 * changed the parent.
	 */
	@Override
	public boolean writeTo(JsonObject json, T object) throws JsonException, ApiException
	{
		boolean applied = super.writeTo(json, object);

		syncChildren(json, object);

		return applied;

	}
}
