/*
 * Creates the user account and account log tables, and has no data work to do. Nothing is dropped
 * first, so an existing table makes createTable throw and the transaction rolls back;
 * Upgrade30.addAccount needs this table to exist.
 */
package de.bravovia.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.bravovia.database.UserAccount;
import de.bravovia.database.UserAccountLog;

import java.sql.SQLException;

public class UpgradeUserAccount extends UpgradeStep {

    @Override
    protected void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, UserAccount.class);
        TableUtils.createTable(connectionSource, UserAccountLog.class);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource) {

    }
}
