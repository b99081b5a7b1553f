package app.tracking;

import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedList;

public class SessionTracker {
	private static SessionTracker instance;

	private LinkedList<Pair<Long, Integer>> pendingEvents;

	private SessionTracker() {
		pendingEvents = new LinkedList<>();
	}
	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static SessionTracker getInstance() {
		if(instance == null) {
			instance = new SessionTracker();
		}
		return instance;
	}


	/**
	 * Records an event with its time. BitmapCacheManager reports each new size of its full-size
	 * cache in kB here.
	 */
	public void onEvent(int event) {
		pendingEvents.add(new Pair<>(System.currentTimeMillis(), event));
	}

	/**
	 * The recorded events in their order, i.e. the cache sizes in kB (ActivityProfileCache).
	 */
	public ArrayList<Integer> getSizes() {
		ArrayList<Integer> sizes = new ArrayList<>(pendingEvents.size());
		for (Pair<Long, Integer> event : pendingEvents) {
			sizes.add(event.second);
		}
		return sizes;
	}
}
