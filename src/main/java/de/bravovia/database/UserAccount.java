/*
 * Persists one linked account of a user, made of an account id, an account type, an active flag
 * and the owning User, as an ORMLite row that is synced as JSON. Each value has its own change
 * timestamp. The two-argument setters accept a value only when its timestamp is strictly newer, so
 * a merge keeps the latest edit per field, while the one-argument setters stamp a local edit with
 * the current time. Every getter and setter first calls loadIfNeeded from the base class, refresh
 * reloads the row through the shared DatabaseHelper's UserAccount DAO, and setters report changes
 * through addModified.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.net.codec.Mappable;
import app.net.model.ParamValue;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.AccountType;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.core.util.ObjectUtils;

/**
 * No table name is given, so ORMLite derives it from the class name, lowercased as useraccount.
 */
@DatabaseTable
public class UserAccount extends SyncableEntity implements Mappable
{
    /**
     * These names match the Java fields, which ORMLite uses as column names by default.
     * USER_FIELD_NAME is user_id because ORMLite stores a foreign field in a column named after
     * the field plus _id, so the user field is stored in user_id.
     */
    public final static String ACCOUNT_ID_FIELD_NAME = "accountId";
    public final static String ACCOUNT_TYPE_FIELD_NAME = "accountType";
    public final static String ACTIVE_FIELD_NAME = "active";
    public final static String USER_FIELD_NAME = "user_id";

    //Variables

    @DatabaseField private String accountId;
    /**
     * Each _changeDate is a nullable Long. A null value means the field was never stamped: the
     * getters then report 0, and the timestamped setter accepts any incoming value.
     */
    @DatabaseField private Long accountId_changeDate;

    @DatabaseField private AccountType accountType;
    @DatabaseField private Long accountType_changeDate;

    @DatabaseField private boolean active;
    @DatabaseField private Long active_changeDate;

    @DatabaseField(foreign = true) private User user;
    @DatabaseField private Long user_changeDate;



    //Getter


    public String getAccountId()
    {
        loadIfNeeded();
        return accountId;
    }
    public long getAccountIdChangeDate()
    {
        loadIfNeeded();
        // Returns 0 when no date was ever set, so callers cannot tell "never set" apart from a
        // real timestamp of 0.
        return accountId_changeDate != null ? accountId_changeDate : 0;
    }



    public AccountType getAccountType()
    {
        loadIfNeeded();
        return accountType;
    }
    public long getAccountTypeChangeDate()
    {
        loadIfNeeded();
        return accountType_changeDate != null ? accountType_changeDate : 0;
    }



    public boolean isActive()
    {
        loadIfNeeded();
        return active;
    }
    public long getActiveChangeDate()
    {
        loadIfNeeded();
        return active_changeDate != null ? active_changeDate : 0;
    }



    public User getUser()
    {
        loadIfNeeded();
        return user;
    }
    public long getUserChangeDate()
    {
        loadIfNeeded();
        return user_changeDate != null ? user_changeDate : 0;
    }


    //Setter

    public boolean setAccountId(String accountId, long changeDate)
    {
        loadIfNeeded();
        boolean changed = false;
        // The comparison is strict. With a stored date of 1000, an incoming date of 1000 is
        // ignored and the method returns false, while 1500 is accepted.
        if(this.accountId_changeDate==null || changeDate>this.accountId_changeDate)
        {
            changed = !ObjectUtils.areEqual(this.accountId,accountId);
            addModified(changed);
            // The date advances even when the value is equal. For example, a stored value "a" at
            // 1000 that receives "a" at 1500 returns false but moves to 1500, so a later "b" at
            // 1200 is rejected.
            this.accountId_changeDate = changeDate;
            this.accountId = accountId;
        }
        return changed;
    }
    public boolean setAccountId(String accountId)
    {
        loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(this.accountId, accountId);
        addModified(changed);
        // Only a real change is stamped. Setting the same value again keeps the old date, so an
        // older remote edit can still override it.
        if(changed) accountId_changeDate = System.currentTimeMillis();
        this.accountId = accountId;
        return changed;
    }



    public boolean setAccountType(AccountType accountType, long changeDate)
    {
        loadIfNeeded();
        boolean changed = false;
        if(this.accountType_changeDate==null || changeDate>this.accountType_changeDate)
        {
            changed = !ObjectUtils.areEqual(this.accountType, accountType);
            addModified(changed);
            this.accountType_changeDate = changeDate;
            this.accountType = accountType;
        }
        return changed;
    }
    public boolean setAccountType(AccountType accountType)
    {
        loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(this.accountType, accountType);
        addModified(changed);
        if(changed) accountType_changeDate = System.currentTimeMillis();
        this.accountType = accountType;
        return changed;
    }



    public boolean setActive(boolean active, long changeDate)
    {
        loadIfNeeded();
        boolean changed = false;
        if(this.active_changeDate==null || changeDate>this.active_changeDate)
        {
            // The booleans are autoboxed for ObjectUtils.areEqual; the result is the same as
            // comparing them with ==.
            changed = !ObjectUtils.areEqual(this.active, active);
            addModified(changed);
            this.active_changeDate = changeDate;
            this.active = active;
        }
        return changed;
    }
    public boolean setActive(boolean active)
    {
        loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(this.active, active);
        addModified(changed);
        if(changed) active_changeDate = System.currentTimeMillis();
        this.active = active;
        return changed;
    }



    public boolean setUser(User user, long changeDate)
    {
        loadIfNeeded();
        boolean changed = false;
        if(this.user_changeDate==null || changeDate>this.user_changeDate)
        {
            // Whether a user counts as changed depends on ObjectUtils.areEqual and on how User
            // defines equality.
            changed = !ObjectUtils.areEqual(this.user, user);
            addModified(changed);
            this.user_changeDate = changeDate;
            this.user = user;
        }
        return changed;
    }
    public boolean setUser(User user)
    {
        loadIfNeeded();
        boolean changed = !ObjectUtils.areEqual(this.user, user);
        addModified(changed);
        if(changed) user_changeDate = System.currentTimeMillis();
        this.user = user;
        return changed;
    }






    /**
     * Each value is paired with its change date in a ParamValue, so the receiver can apply the
     * same newest-wins rule. A date that was never set is sent as 0.
     */
    public JsonObject toJson() throws JsonException
    {
        JsonObject jsonObject = new JsonObject();

        // The keys account_id, type, active and user must match those read in fromJson; renaming
        // one side alone makes the other drop that field.
        jsonObject.put("account_id", new ParamValue(getAccountId(), getAccountIdChangeDate()));
        jsonObject.put("type", new ParamValue(getAccountType(), getAccountTypeChangeDate()));
        jsonObject.put("active", new ParamValue(isActive(), getActiveChangeDate()));
        jsonObject.put("user", new ParamValue(getUser(), getUserChangeDate()));

        return jsonObject;
    }
    public boolean fromJson(EntityLookup lookup, JsonObject jsonObject) throws JsonException
    {
        boolean modified = false;

        // The |= operator always evaluates its right side, so every setter runs even after an
        // earlier one has reported a change. The result is true if any field changed.
        modified |= setAccountId(JsonUtils.read(lookup, jsonObject, "account_id", String.class), JsonUtils.readChangeDate(jsonObject, "account_id"));
        modified |= setAccountType(JsonUtils.read(lookup, jsonObject, "type", AccountType.class), JsonUtils.readChangeDate(jsonObject, "type"));
        // The Boolean read here is unboxed for setActive(boolean, long), so a null result from
        // JsonUtils.read would throw NullPointerException.
        modified |= setActive(JsonUtils.read(lookup, jsonObject, "active", Boolean.class), JsonUtils.readChangeDate(jsonObject,"active"));
        modified |= setUser(JsonUtils.read(lookup, jsonObject, "user", User.class), JsonUtils.readChangeDate(jsonObject,"user"));

        return modified;
    }


    /**
     * Reloads this row through the singleton DatabaseHelper's DAO, so the helper must already be
     * initialised.
     */
    @Override protected void refresh()
    {
        DatabaseHelper.getInstance().getUserAccountDao().refresh(this);
    }

}
