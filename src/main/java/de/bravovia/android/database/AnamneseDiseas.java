/*
 * Maps a table row that links one Anamnese to one Diseas through two foreign id columns, under a
 * database-generated id. The dirty flag is not an ORMLite field and lives only in memory.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AnamneseDiseas {
	@DatabaseField(generatedId=true)
	private long id;
	@DatabaseField(foreign=true)
	private Anamnese anamnese;
	@DatabaseField(foreign=true)
	private Diseas diseas;
	
	private boolean mIsDirty = false;
	
	//Konstruktor ****************
	public AnamneseDiseas() {
		super();
	}
	
	//get/set ***********************
	
	public long getId() {
		return id;
	}
	
	@Override
	public boolean equals(Object obj){
		boolean result = false;
		// Only the id counts, so two rows never inserted, both at id 0, compare equal.
		if(obj instanceof AnamneseDiseas){
			if(obj == this)
				result = true;
			else if (((AnamneseDiseas) obj).getId() == this.id){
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
