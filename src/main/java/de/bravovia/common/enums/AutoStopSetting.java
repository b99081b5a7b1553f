package de.bravovia.common.enums;

public enum AutoStopSetting {
	OFF,
	WARN,//just a warning message
	STOP //set training to pause
}
