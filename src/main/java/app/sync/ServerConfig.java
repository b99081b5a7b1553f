package app.sync;

import android.content.Context;

import java.io.File;
import java.net.URI;

/**
 * Provides general config params for server, directories etc.
 */
public class ServerConfig {

	/**
	 * Server setups; LOCAL uses the release server URL.
	 */
	public enum ServerType {
		RELEASE, TESTING, LOCAL;
	}

	public static boolean debugEnabled;
	/**
	 * The language of the old database's content (string database_language), set by
	 * de.bravovia.android.database.DatabaseHelper.
	 */
	public static String databaseLanguage;
	/**
	 * Final and RELEASE, so getServerUrl always returns the release URL.
	 */
	public static final ServerType serverType = ServerType.RELEASE;

	public static int timeoutSeconds;
	public static int retryCount;
	public static int sessionCount;

	/**
	 * 100 kg times 2.20459 gives 220.459 lb. 10 m times 3.2808 gives 32.808 ft.
	 */
	public static final Double kgToLbFactor = 2.20459;
	public static final Double meterToFootFactor = 3.2808;

	// specify object paths
	public static File baseDir;
	public static File sensorUpdatesDir;
	public static File exerciseImageDir;
	public static File workoutImageDir;
	public static File newsImageDir;
	public static File userImageDir;
	public static float scaleFactor = 1.0f;
	public static boolean offlineMode = false;

	public static boolean verboseLogging;

	/**
	 * Scheme, host and port that replace those of every server address, e.g.
	 * http://127.0.0.1:18080 for the backend stand-in; read from the system property
	 * bravovia.host. Unset, the release addresses hold.
	 */
	public static String host = System.getProperty("bravovia.host");

	/**
	 * The given address on host, when host is set.
	 */
	public static String address(String address) {
		return host == null ? address : host + URI.create(address).getRawPath();
	}

	public static String getServerUrl() {
		switch (serverType) {
		case RELEASE:
			return address("https://sync.vendor.example/Sync/api");
		case TESTING:
			return address("https://dev.vendor.example/Sync/api");
		case LOCAL:
		default:
			return address("https://sync.vendor.example/Sync/api");
		}
	}

	/**
	 * Must run before any of the directory fields are read; they stay null until then. mkdirs
	 * returns false for an existing directory, and that result is ignored.
	 */
	public static void initDirectories(File baseDir) {
		ServerConfig.baseDir = baseDir;

		File subDir;

		subDir = new File(baseDir, "SensorUpdates");
		subDir.mkdirs();
		sensorUpdatesDir = subDir.getAbsoluteFile();

		// mkdirs also creates the shared img parent on first use.
		subDir = new File(baseDir, "img/exercises");
		subDir.mkdirs();
		exerciseImageDir = subDir.getAbsoluteFile();

		subDir = new File(baseDir, "img/workouts");
		subDir.mkdirs();
		workoutImageDir = subDir.getAbsoluteFile();

		subDir = new File(baseDir, "img/news");
		subDir.mkdirs();
		newsImageDir = subDir.getAbsoluteFile();

		subDir = new File(baseDir, "img/user");
		subDir.mkdirs();
		userImageDir = subDir.getAbsoluteFile();
	}

	/**
	 * Creates the directory on every call; an existing directory is left as is.
	 */
	public static File getAudioFeedbackDir(Context ctx) {
		File dir = new File(ctx.getFilesDir(), "audiofeedback");
		dir.mkdirs();

		return dir;
	}

}
