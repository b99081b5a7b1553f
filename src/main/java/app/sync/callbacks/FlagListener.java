/*
 * Receives the new boolean value when something is toggled.
 */
package app.sync.callbacks;

public interface FlagListener {
    void onToggle(boolean value);
}
