/*
 * Two plain constants, ADD and DELETE, with no fields or methods.
 */
package de.bravovia.common.enums;

public enum SensorManageAction {
	ADD,
	DELETE
}
