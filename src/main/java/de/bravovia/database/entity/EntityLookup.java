package de.bravovia.database.entity;

/**
 * Looks up entities of a given class, either by long id or by PlatformEntity.
 */
public interface EntityLookup {
	<T> T find(long id, Class<T> clazz);

	<T> T find(PlatformEntity entity, Class<T> clazz);
}
