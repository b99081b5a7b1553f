package de.bravovia.database.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * Lazy-loading base. The loaded flag stays null until the row is read, and a dirty object is not
 * reloaded.
 */
public abstract class BaseEntity implements Identifiable<Long>, HasLongId {
	
	@DatabaseField(canBeNull = false, defaultValue = "true", columnName ="loadedFlag")
	private Boolean loadedFlag;

	@DatabaseField(columnName = "version")
	private long version = 0L;
	
	private boolean dirty = false;
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !o.getClass().equals(getClass())) {
			return false;
		}
		if (o == this) {
			return true;
		}
		
		return ((BaseEntity) o).getId().equals(getId());
	}

	public long getVersion() {
		loadIfNeeded();
		return this.version;
	}
	
	public int hashCode() {
		// Folds the high and low 32 bits of the id. getId must not return null here.
		return (int) (getId() ^ (getId() >> 32));
	}
	
	/**
	 * @return wenn setDirty() auf dem Objekt aufrufen wurde.
	 * Um zu verifizieren, ob ein Objekt geänertt wurde verwenden: {@link SyncableEntity#getModified()}!
	 */
	public boolean isDirty() {
		return dirty;
	}
	
	protected boolean isLoaded() {
		return loadedFlag != null;
	}
	
	protected abstract void refresh();
	
	public boolean loadIfNeeded() {
		// Refreshes only an object that is not loaded, not dirty and has a non-zero id.
		if (loadedFlag == null && !isDirty() && (getId() != 0L)) {
			refresh();
			return true;
		}
		return false;
	}
	
	public void setClean() {
		this.dirty = false;
	}
	
	/**
	 * Markiert das Objekt als geändert. Es wird danach nicht mehr nachgeladen.
	 */
	public void setDirty() {
		dirty = true;
	}
	

	public void setVersion(long version) {
		this.version = version;
	}
	
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + getId() + "]";
	}
}
