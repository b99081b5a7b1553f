/*
 * Holds static per-object state: timestamps in a WeakHashMap, whose entries disappear once keys
 * are collected, and lap lists in a HashMap.
 */
package app.tracking;

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class ObjectTracker {

	private static WeakHashMap<Object, Long> timestamps = new WeakHashMap<>();
	private static HashMap<Object, List<Long>> laps = new HashMap<>();

	public static void start(Object key) {

	}

	public static void stop(Object key) {

	}
}
