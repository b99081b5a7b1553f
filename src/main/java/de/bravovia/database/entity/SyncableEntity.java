package de.bravovia.database.entity;

import com.j256.ormlite.field.DatabaseField;

import app.core.util.ObjectUtils;

import java.util.Collections;
import java.util.List;

/**
 * Entity kept in step with the platform. A platform id of 0 means it has no platform counterpart
 * yet.
 */
public abstract class SyncableEntity extends IdEntity implements PlatformEntity {

	@DatabaseField(index = true, columnName = "platformID")
	private long platformID;

	@DatabaseField(columnName = "modified")
	private Boolean modified = true;

	/**
	 * Markiert das Objekt als geändert
	 */
	public void addModified(boolean modified) {
		// With no flag set yet, takes the given value. Otherwise ORs it in, so this never clears a
		// true flag.
		if (this.modified == null) {
			setModified(modified);
		} else {
			if (modified) {
				setDirty();
			}
			this.modified |= modified;
		}

	}

	/**
	 * True only when every dependency has a non-zero platform id. An empty dependency list gives
	 * true.
	 */
	public boolean areDependeciesSynced() {
		for (SyncableEntity entity : getSyncDependencies()) {
			if (entity.getPlatformID() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true wenn das Objekt geändert worden ist; ist noch kein Wert gesetzt, ebenfalls true
	 */
	public boolean getModified() {
		loadIfNeeded();
		return modified != null ? modified : true;
	}

	@Override
	public long getPlatformID() {
		// Reloads only a stored, unloaded, unchanged object whose platform id is still 0.
		if ((platformID == 0) && !isLoaded() && !isDirty() && (getId() != 0)) {
			refresh();
		}
		return this.platformID;
	}

	
	/**
	 * Alle IDs, die nicht null sind müssen auch gesetzt sein! (z.B. ID der Trainingseinheit in eines TE-Satzes)
	 */
	public List<SyncableEntity> getSyncDependencies() {
		return Collections.emptyList();
	}

	public void setModified(boolean modified) {
		if (modified) {
			setDirty();
		}
		this.modified = modified;
	}

	public void setPlatformID(Long platformID) {
		// Counts as a change only when the platform id actually differs.
		addModified(!ObjectUtils.areEqual(this.platformID, platformID));
		this.platformID = platformID;
	}

	@Override
	public void setVersion(long version) {
		addModified(getVersion() != version);
		super.setVersion(version);
	}

	@Override
	public String toString() {
		return super.toString() + " [platformId=" + getPlatformID() + "]";
	}
}
