package de.bravovia.android.database;

/**
 * Typ eines Equipmentobjektes
 * 
 */
public enum EquipmentType {
	/**
	 * Equipment.fromJSON matches upper-cased server text, for example "cardio" to CARDIO.
	 */
	STRENGTH, CARDIO
}
