/*
 * Static logging front end whose level methods add a short type prefix and pass everything to
 * write. write joins type, tag, " >> " and text into one line and hands it to the Crashlytics log.
 * For example, debug("Net", "ok") becomes "D: Net >> ok".
 */
package de.bravovia.common.log;

import com.crashlytics.android.Crashlytics;

import app.sync.ServerConfig;

import io.fabric.sdk.android.Fabric;

public class AppLog {

	public static void debug (String tag, String text) {
		
		write("D: ", tag, text);
	}
	
	public static void error (String tag, String text) {
	
		write("E: ", tag, text);
	}
	
	public static void info (String tag, String text) {
		
		write("I: ", tag, text);
	}

	/**
	 * Discards its arguments, so verbose messages are never written at any setting.
	 */
	public static void verbose (String tag, String text) {
	}

	public static void warning (String tag, String text) {
		
		write("W: ", tag, text);
	}

	public static void wtf (String tag, String text) {
		
		write("WTF: ", tag, text);
	}
	
	/**
	 * cause must be non-null because its toString() is appended to the text.
	 */
	public static void errorWithCause(String tag, String text, Throwable cause) {
		
		write("E: ", tag, text + " caused by " + cause.toString());
	}

	private static void write (String type, String tag, String text) {

		// Nothing is recorded unless debugEnabled is set and Fabric.isInitialized() also returns true.
		if (ServerConfig.debugEnabled) {
			StringBuilder b = new StringBuilder();

			b.append(type);
			b.append(tag);
			b.append(" >> ");
			b.append(text);


			if (Fabric.isInitialized()) {
				Crashlytics.log(b.toString());
			}
		}
	}
}
