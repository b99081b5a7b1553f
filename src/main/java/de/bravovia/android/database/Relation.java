/*
 * Persists a friendship link between two User rows, each stored as a foreign key, with request and
 * confirm times held as nullable Long values. A relation counts as confirmed once a confirm time
 * exists. A dirty flag is kept only in memory, for callers to mark and clear pending changes, and
 * equality and hashing use the generated Integer id.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Relation implements DaoInterface<Integer> {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private User user;

    @DatabaseField(foreign = true)
    private User friend;

    @DatabaseField
    private Long requestDate;

    @DatabaseField
    private Long confirmDate;
    
    /**
     * Not a database column, so it starts as false again whenever the row is reloaded.
     */
    private boolean mIsDirty = false;

    public User getUser() {
	return user;
    }

    public void setUser(User user) {
	this.user = user;
    }

    public User getFriend() {
	return friend;
    }

    public void setFriend(User friend) {
	this.friend = friend;
    }

    /**
     * The stored Long is unboxed, so call this only after a request time has been set or loaded;
     * the same holds for getConfirmDate.
     */
    public long getRequestDate() {
	return requestDate;
    }

    public void setRequestDate(long requestDate) {
	this.requestDate = requestDate;
    }

    public long getConfirmDate() {
	return confirmDate;
    }

    public void setConfirmDate(long confirmDate) {
	this.confirmDate = confirmDate;
    }

    @Override
    public Integer getId() {
	return id;
    }

    protected void setId(Integer id) {
	this.id = id;
    }

    public boolean isConfirmed() {
	return confirmDate != null;
    }
    
    @Override
    public boolean equals(Object obj) {
	// Two instances without ids count as equal, matching hashCode's 0 for a null id.
	boolean res = false;
	if (obj instanceof Relation)
	    if (obj == this)
		res = true;
	    else if (id == null ? ((Relation) obj).getId() == null : id.equals(((Relation) obj).getId()))
		res = true;

	return res;
    }

    @Override
    public int hashCode() {
	return id == null ? 0 : id.hashCode();
    }
    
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
