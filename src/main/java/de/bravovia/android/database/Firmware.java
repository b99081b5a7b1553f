/*
 * Maps one table row holding a version string, a file string and a numeric date, with the id
 * generated by the database on insert. Equality and hashing use only that id, and an unpersisted
 * dirty flag tracks in-memory changes.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable()
public class Firmware implements DaoInterface<Long> {

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField()
	private String version;

	@DatabaseField()
	private String file;

	/**
	 * Stored as a plain long, so it reads as 0 until set.
	 */
	@DatabaseField()
	private long date;

	private static final long serialVersionUID = 1L;

	@Override
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the file
	 */
	public String getFile() {
		return file;
	}

	/**
	 * @param file the file to set
	 */
	public void setFile(String file) {
		this.file = file;
	}

	/**
	 * @return the date
	 */
	public long getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(long date) {
		this.date = date;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Firmware) {
			if (o == this) {
				result = true;
			} else {
				// Compares ids by value after unboxing; two unsaved instances, both with id 0, are
				// equal.
				if (((Firmware) o).getId() == id) {
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// XOR of the two 32-bit halves of the id; id 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
		return (int) id ^ (int) (id >> 32);
	}

	private boolean mIsDirty = false;
	public boolean isDirty() {
		return mIsDirty;
	}
	public void setClean() {
		mIsDirty = false;
	}
	public void setDirty() {
		mIsDirty = true;
	}
}
