/*
 * Maps, through ORMLite annotations, one table row holding a Speed value with optional minimum and
 * maximum bounds and a foreign key to an ExerciseSpecification. Identity rests on the generated id
 * alone, and a dirty flag kept outside the table lets callers mark and clear unsaved changes.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.bravovia.database.enums.Speed;

@DatabaseTable
public class ExerciseSpeed implements DaoInterface<Long> {
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private Speed speed;

	/**
	 * Boxed, so either bound can stay null when it is not given.
	 */
	@DatabaseField
	private Double minimum;

	@DatabaseField
	private Double maximum;

	@DatabaseField(foreign = true)
	private ExerciseSpecification exerciseSpecification;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Speed getSpeed() {
		return speed;
	}

	public void setSpeed(Speed speed) {
		this.speed = speed;
	}

	/**
	 * @return the minimum
	 */
	public Double getMinimum() {
		return minimum;
	}

	/**
	 * @param minimum the minimum to set
	 */
	public void setMinimum(Double minimum) {
		this.minimum = minimum;
	}

	/**
	 * @return the maximum
	 */
	public Double getMaximum() {
		return maximum;
	}

	/**
	 * @param maximum the maximum to set
	 */
	public void setMaximum(Double maximum) {
		this.maximum = maximum;
	}

	public ExerciseSpecification getExerciseSpecification() {
		return exerciseSpecification;
	}

	public void setExerciseSpecification(ExerciseSpecification exerciseSpecification) {
		this.exerciseSpecification = exerciseSpecification;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ExerciseSpeed) {
			if (o == this) {
				result = true;
			} else {
				// The Long from getId() is unboxed, so ids compare by value; two instances never
				// assigned an id both hold 0 and compare equal.
				if (((ExerciseSpeed) o).getId() == id) {
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// XOR of the low and high 32-bit halves of the id; id 5 gives 5 ^ 0 = 5.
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
