/*
 * Generic id accessor. BaseLog uses it with Long keys.
 */
package de.bravovia.database.entity;

public interface Identifiable<K> {
	K getId();
}
