package de.bravovia.android.database;

/**
 * Kategorien von Equipment. Freihanteln, Maschinen, Obdukots.
 * 
 */
public enum EquipmentCategory {
	/**
	 * Equipment.fromJSON maps upper-cased server text onto these names, so they have to match it.
	 */
	FREE_WEIGHTS, MACHINE, ADDITIONAL, BODY, CABEL, ASSISTENT, MULTIPRESS, WEIGHTED
}
