/*
 * Maps a raw row to its version for BaseDao.getVersion. It finds the column named version, reads
 * NULL as 0 and parses the value otherwise. A row without that column throws.
 */
package de.bravovia.database.dao.base;

import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;

class VersionRowMapper implements RawRowMapper<Long> {
    final BaseDao owner;

    VersionRowMapper(BaseDao owner) {
	this.owner = owner;
    }

    @Override
    public Long mapRow(String[] columnNames, String[] resultColumns)
	    throws SQLException {
	for (int i = 0; i < columnNames.length; i++) {
	    if (columnNames[i].equals("version")) {
		String ret = resultColumns[i];
		return ret == null ? 0L : Long.parseLong(ret);
	    }
	}
	throw new RuntimeException("Column missing");
    }
}
