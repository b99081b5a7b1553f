/*
 * Keeps preference change listeners in insertion order and calls each one on every change
 * LocalPrefManager reports.
 */
package app.prefs;

import app.sync.ErrorReporter;
import app.preference.type.PreferenceDefinition;

import java.util.LinkedList;
import java.util.List;

public class PrefListeners {

    private final List<PrefChangeListener> listeners = new LinkedList<>();

    void add(PrefChangeListener listener) {
        // A listener already present by equals is not added again, so it runs once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void remove(PrefChangeListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    void notifyChanged(PreferenceDefinition pb, Object value) {
        // Iterates a copy, so listeners may add or remove listeners during a call. An exception
        // from one is reported and the rest still run.
        for (PrefChangeListener listener : new LinkedList<>(listeners)) {
            try {
                listener.onPreferenceChanged(pb, value);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

}
