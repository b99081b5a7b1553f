package de.bravovia.android.database;

import java.io.Serializable;

/**
 * Interface für alle DAO-Objekte, die den Persistenztyp vorgeben
 * 
 * 
 * @param <K>
 *            Der Persistenztyp
 */
public interface DaoInterface<K extends Serializable> extends Serializable {
	/**
	 * The entities' equals and hashCode are built on this key.
	 */
	public K getId();
}
