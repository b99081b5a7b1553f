/*
 * ORMLite entity holding a start and end angle plus a ValueType for one Exercise, referenced
 * through a foreign column. Equality and hashing use only the generated id, and a separate dirty
 * flag lives in memory only.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Represents angle specific values.
 * 
 * @see Exercise
 */
@DatabaseTable
public class Angle implements DaoInterface<Long> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * No-argument constructor kept package-private; ORMLite needs one to build instances from
	 * rows.
	 */
	Angle() {

	}

	/**
	 * The startangle of this Angle value object.
	 */
	@DatabaseField
	private Double startAngle;

	@DatabaseField
	private ValueType valueType;

	/**
	 * The endangle of this Angle value object.
	 */
	@DatabaseField
	private Double endAngle;

	@DatabaseField(foreign = true)
	private Exercise exercise;

	@Override
	public Long getId() {
		return id;
	}

	/**
	 * The Integer is unboxed and widened to long, so passing null throws a NullPointerException.
	 */
	public void setId(final Integer newId) {
		id = newId;
	}

	public Double getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(final Double startAngle) {
		this.startAngle = startAngle;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(final ValueType valueType) {
		this.valueType = valueType;
	}

	public Double getEndAngle() {
		return endAngle;
	}

	public void setEndAngle(final Double endAngle) {
		this.endAngle = endAngle;
	}

	public Exercise getExercise() {
		return exercise;
	}

	public void setExercise(final Exercise exercise) {
		this.exercise = exercise;
	}
	
	/**
	 * getId returns a boxed Long that is unboxed against the primitive id, so the comparison is
	 * numeric, not by reference.
	 */
	@Override
	public boolean equals(final Object o) {
	    boolean result = false;
	    if (o instanceof Angle) {
	        if (o == this) result = true;
	        else if (((Angle)o).getId() == this.id) result = true;
	    }
	    return result;
	}
	
	@Override
	public int hashCode() {
	    // XORs the high and low 32 bits of the id; for id 5 the high half is 0 and the hash is 5.
	    return (int)id^(int)(id>>32);
	}
	
	private boolean mIsDirty = false;
	
	public boolean isDirty() {return mIsDirty;}
	public void setClean() {mIsDirty = false;}
	public void setDirty() {mIsDirty = true;}
}
