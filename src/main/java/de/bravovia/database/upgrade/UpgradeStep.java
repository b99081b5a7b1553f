/*
 * Base class for one upgrade step. create and upgrade each run their subclass hook inside a single
 * SQLite transaction and mark it successful only if the hook returns normally, so an exception
 * rolls back all of the hook's changes.
 */
package de.bravovia.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public abstract class UpgradeStep {

    public void upgrade(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            db.beginTransaction();
            onUpgrade(db, connectionSource);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Unlike upgrade, create lets an SQLException from onCreate propagate after the rollback.
     */
    public void create(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        try {
            db.beginTransaction();
            onCreate(db, connectionSource);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    protected abstract void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource);

    protected abstract void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException;

}
