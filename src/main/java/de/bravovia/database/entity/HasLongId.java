/*
 * Marks objects that expose a Long id, such as BaseEntity.
 */
package de.bravovia.database.entity;

public interface HasLongId {
	Long getId();
}
