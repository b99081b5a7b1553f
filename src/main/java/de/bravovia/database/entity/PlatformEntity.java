/*
 * An entity that has a platform ID as well as its local Long id.
 */
package de.bravovia.database.entity;

public interface PlatformEntity extends HasLongId {
	long getPlatformID();
}
