/*
 * Rebuilds the audio feedback metadata table from its entity mapping. Dropping first, with errors
 * ignored, replaces any existing table and its rows with an empty one; the data hook has nothing
 * to do.
 */
package de.bravovia.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.bravovia.database.AudioFeedbackMetadata;

import java.sql.SQLException;

public class UpgradeAudioFeedback extends UpgradeStep {

    @Override
    protected void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource) {

    }

    @Override
    protected void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        TableUtils.dropTable(connectionSource, AudioFeedbackMetadata.class, true);
        TableUtils.createTable(connectionSource, AudioFeedbackMetadata.class);
    }
}
