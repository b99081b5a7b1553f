/*
 * ORMLite entity that joins one Anamnese to one TrainingMethod through two foreign columns, with
 * equality and hashing keyed on the generated id and a dirty flag that lives only in memory.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Represents a trainingmethod used in an anamnese.
 */
@DatabaseTable
public class AnamneseTrainingMethod {

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(foreign = true)
	private Anamnese anamnese;

	@DatabaseField(foreign = true)
	private TrainingMethod trainingMethod;

	public long getId() {
		return id;
	}
	
	/**
	 * Compares ids only, so two instances not yet saved, both with id 0, are equal.
	 */
	@Override
	public boolean equals(final Object o) {
	    boolean result = false;
	    if (o instanceof AnamneseTrainingMethod) {
	        if (o == this) result = true;
	        else if (((AnamneseTrainingMethod)o).getId() == this.id) result = true;
	    }
	    return result;
	}
	
	@Override
	public int hashCode() {
	    return (int)id^(int)(id>>32);
	}
	
	/**
	 * Not annotated, so never stored; it starts false on every instance and changes only through
	 * setDirty and setClean.
	 */
	private boolean mIsDirty = false;
	
	public boolean isDirty() {return mIsDirty;}
	public void setClean() {mIsDirty = false;}
	public void setDirty() {mIsDirty = true;}
}
