/*
 * Maps a table row that ties one Anamnese to one PhysicalAilment through two foreign id columns,
 * under a database-generated id. The dirty flag has no column, so it exists only in memory.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AnamnesePhysicalAilment {
	@DatabaseField(generatedId=true)
	private long id;
	@DatabaseField(foreign=true)
	private Anamnese anamnese;
	@DatabaseField(foreign=true)
	private PhysicalAilment physicalAilment;
	
	private boolean mIsDirty = false;
	
	//Konstruktor ****************
	public AnamnesePhysicalAilment() {
		super();
	}
	
	//get/set ***********************
	
	public long getId() {
		return id;
	}
	
	@Override
	public boolean equals(Object obj){
		boolean result = false;
		if(obj instanceof AnamnesePhysicalAilment){
			if(obj == this)
				result = true;
			else if (((AnamnesePhysicalAilment) obj).getId() == this.id){
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode(){
		// Combines the high and low halves of the id, e.g. id 7 gives 7.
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
