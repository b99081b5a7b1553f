package de.bravovia.common.enums;

public enum CheckSensorStatus {
	FREE, //sensor is free to use
	YOURS, //sensor is chosen by a user to be his own sensor
	NOT_YOURS, //sensor is chosen by a user that is not you
	LOCKED; //sensor can't be used at the moment
}
