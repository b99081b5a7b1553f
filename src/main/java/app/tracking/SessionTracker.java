package app.tracking;

import android.util.Pair;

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


	public void onEvent(int event) {

	}
}
