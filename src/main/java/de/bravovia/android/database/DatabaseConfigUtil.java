/*
 * When run as a standalone program, writes ORMLite's table configuration file ormlite_config.txt
 * from the annotated classes.
 */
package de.bravovia.android.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	public static void main(String[] args) throws Exception {
		writeConfigFile("ormlite_config.txt");
	}
}
