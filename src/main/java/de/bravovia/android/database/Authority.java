/*
 * ORMLite entity assigning one AuthorityType role to a User through a foreign column. The role's
 * enum name serves as both its authority string and its toString, and equality and hashing depend
 * only on the generated id.
 */
package de.bravovia.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Authority implements DaoInterface<Long> {

    // ~ Instance fields
    // ================================================================================================

    private static final long serialVersionUID = -902682623964914672L;

    @DatabaseField(generatedId = true)
    private long      id;

    @DatabaseField(foreign = true)
    private User      user;

    @DatabaseField
    private AuthorityType type;

    // ~ Constructors
    // ===================================================================================================

    Authority() {
    };

    // ~ Methods
    // ========================================================================================================

    @Override
    public Long getId() {
        return this.id;
    }

    /**
     * Takes an Integer that is unboxed and widened into the long id; null throws a
     * NullPointerException.
     */
    protected void setId(final Integer newId) {
        this.id = newId;
    }

    public AuthorityType getType() {
        return type;
    }

    public void setType(final AuthorityType type) {
        this.type = type;
    }

    /**
     * Returns the constant name, for example "ROLE_ADMIN"; throws a NullPointerException while
     * type is unset.
     */
    public String getAuthority() {
        return this.type.name();
    }

    @Override
    public String toString() {
        return this.type.name();
    }
    
    /**
     * The boxed getId is unboxed for the comparison, so equal ids match even across separate Long
     * objects.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o instanceof Authority) {
            if (o == this) result = true;
            else if (((Authority)o).getId() == this.id) result = true;
        }
        return result;
    }
    
    @Override
    public int hashCode() {
        // Folds the upper 32 bits into the lower; id 5 hashes to 5.
        return (int)id^(int)(id>>32);
    }
    
    private boolean mIsDirty = false;
    
    public boolean isDirty() {return mIsDirty;}
    public void setClean() {mIsDirty = false;}
    public void setDirty() {mIsDirty = true;}
}
