package de.bravovia.android.ui.layout;

/**
 * Options how to populate the workout list
 * 
 */
public enum WorkoutListType {

	TEMPLATES,

	ONETIME
}
