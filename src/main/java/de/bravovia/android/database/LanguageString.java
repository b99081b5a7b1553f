/*
 * Maps a row of the "language" table pairing a language string with a description, plus a numeric
 * code derived from both. Unlike the id-based entities, equality and hashing use code, description
 * and language, so two rows with the same content are equal whatever their ids.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "language")
public class LanguageString implements DaoInterface<Long> {
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private Long code;

	@DatabaseField
	private String description;

	@DatabaseField
	private String language;

	public LanguageString() {
	}

	/**
	 * Both strings must be non-null, because createNewCode runs after they are assigned and calls
	 * hashCode on each.
	 */
	public LanguageString(String language, String description) {
		super();
		this.language = language;
		this.description = description;
		createNewCode();
	}

	@Override
	public Long getId() {
		return id;
	}

	protected void setId(Long id) {
		this.id = id;
	}

	public Long getCode() {
		return code;
	}
	
	public void setCode(Long code) {
		this.code = code;
	}
	
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Combines the same three fields that equals compares, so equal objects get equal hashes; a
	 * null field contributes 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((language == null) ? 0 : language.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LanguageString other = (LanguageString) obj;
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (language == null) {
			if (other.language != null)
				return false;
		} else if (!language.equals(other.language))
			return false;
		return true;
	}

	/**
	 * Adds the two string hashes in long arithmetic, so the sum cannot overflow an int;
	 * description "a" (97) with language "b" (98) gives 195, and so does "b" with "a", so
	 * different pairs can share a code.
	 */
	public void createNewCode() {
		code = 0L;
		code += description.hashCode();
		code += language.hashCode();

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
