/*
 * Schema helpers for SQLite upgrade steps. addColumn builds an ALTER TABLE and runs it through an
 * ORMLite connection, taking the table name either directly or from an entity class.
 * getColumnNames and getTableNames read the live schema through raw cursors, so callers can tell
 * which columns are still missing.
 */
package de.bravovia.database.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTableConfig;

import de.bravovia.common.log.AppLog;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class SqlTools {
	private final static String LOG_TAG = "de.bravovia.database.upgrade.SqlTools";

	/**
	 * Looks up the table name in the class's ORMLite table configuration, then hands off to the
	 * string overload.
	 */
	public static void addColumn(ConnectionSource cs, Class<?> clazz, String columnName, String columnType, String defaultValue, boolean notNull) {
		String tableName = DatabaseTableConfig.extractTableName(clazz);
		addColumn(cs, tableName, columnName, columnType, defaultValue, notNull);
	}

	/**
	 * An SQLException is logged and swallowed rather than rethrown, so a column that already
	 * exists only produces a warning and the calling upgrade carries on.
	 */
	public static void addColumn(ConnectionSource cs, String tableName, String columnName, String columnType, String defaultValue, boolean notNull) {
		StringBuilder sb = new StringBuilder();
		// Example: ("workout", "rmr", "DOUBLE", "0", false) builds ALTER TABLE 'workout' ADD
		// COLUMN `rmr` DOUBLE DEFAULT 0. SQLite accepts NOT NULL on an added column only when a
		// non-null default is given too.
		sb.append("ALTER TABLE '").append(tableName).append("' ADD COLUMN `").append(columnName).append("` ").append(columnType);
		if (defaultValue != null) {
			sb.append(" DEFAULT ").append(defaultValue);
		}
		if (notNull) {
			sb.append(" NOT NULL");
		}
		try {
			DatabaseConnection dc = cs.getReadWriteConnection(tableName);
			try {
				dc.executeStatement(sb.toString(), -1);
			} finally {
				// Releases the connection even when the statement throws.
				cs.releaseConnection(dc);
			}
		} catch (SQLException e) {
			AppLog.warning(LOG_TAG, "Error during addColumn: " + e.getMessage());
		}
	}

	public static Set<String> getColumnNames(SQLiteDatabase db, String tablename) {
		Set<String> result = new LinkedHashSet<String>();

		Cursor c = db.rawQuery("PRAGMA table_info('" + tablename + "')", null);
		try {
			while (c.moveToNext()) {
				result.add(c.getString(c.getColumnIndexOrThrow("name")));
			}
		} finally {
			c.close();
		}

		return result;
	}

	public static Set<String> getTableNames(SQLiteDatabase db) {
		Set<String> result = new HashSet<String>();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		try {
			while (c.moveToNext()) {
				result.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return result;
	}
}
