/*
 * Maps a table row that pairs one Anamnese with one TrainingGoal by foreign id, under a generated
 * id. Identity rests on that id, and the in-memory dirty flag changes only through setClean and
 * setDirty.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AnamneseShorttermGoals {
	@DatabaseField(generatedId=true)
	private long id;
	@DatabaseField(foreign=true)
	private Anamnese anamnese;
	@DatabaseField(foreign=true)
	private TrainingGoal trainingGoal;
	
	private boolean mIsDirty = false;
	
	//Konstruktor ****************
	public AnamneseShorttermGoals() {
		super();
	}
	
	//get/set ***********************
	
	public long getId() {
		return id;
	}
	
	@Override
	public boolean equals(Object obj){
		boolean result = false;
		if(obj instanceof AnamneseShorttermGoals){
			if(obj == this)
				result = true;
			else if (((AnamneseShorttermGoals) obj).getId() == this.id){
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode(){
		return (int) this.id ^ (int) (this.id >> 32);
	}
	
	public boolean isDirty() {
		return mIsDirty;
	}
	
	public void setClean() {
		mIsDirty = false;		
	}
	
	public void setDirty(){
		mIsDirty = true;
	}
}
