/*
 * Plain ORMLite row recording a file path together with a table name and a numeric foreign id,
 * with no JSON mapping and no per-field change dates. Getters call loadIfNeeded first, and refresh
 * reloads the object through the sync resources DAO.
 */
package de.bravovia.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.core.util.ObjectUtils;
import de.bravovia.database.entity.IdEntity;

@DatabaseTable
public class SyncResources extends IdEntity {
	public static final  String	TABLE_NAME_FIELD_NAME	= "tableName";
	public static final  String	FOREIGN_ID_FIELD_NAME	= "foreignId";
	public static final  String	FILE_PATH_FIELD_NAME	= "filePath";

	@DatabaseField
	private String	tableName;

	/**
	 * A primitive long, so it reads 0 until it is set.
	 */
	@DatabaseField
	private long	foreignId;

	@DatabaseField
	private String	filePath;

	public String getFilePath() {
		loadIfNeeded();
		return filePath;
	}

	public long getForeignId() {
		loadIfNeeded();
		return foreignId;
	}

	public String getTableName() {
		loadIfNeeded();
		return tableName;
	}

	@Override
	protected void refresh() {
		DatabaseHelper.getInstance().getSyncResourcesDao().refresh(this);
	}

	/**
	 * Setters assign the value whether or not it changed and only report whether it differed;
	 * unlike SetCardioData, they record no change date.
	 */
	public boolean setFilePath(String filePath) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.filePath, filePath);
		this.filePath = filePath;
		return changed;
	}

	public boolean setForeignId(long foreignId) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.foreignId, foreignId);
		this.foreignId = foreignId;
		return changed;
	}

	public boolean setTableName(String tableName) {
		loadIfNeeded();
		boolean changed = !ObjectUtils.areEqual(this.tableName, tableName);
		this.tableName = tableName;
		return changed;
	}
}
