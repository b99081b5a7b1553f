/*
 * Finds an object by local id or by a platform entity, typed by the requested class.
 */
package de.bravovia.database.entity;

public interface EntityLookup {
	<T> T getById(long id, Class<T> clazz);

	<T> T getByEntity(PlatformEntity entity, Class<T> clazz);
}
