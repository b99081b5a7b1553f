/*
 * Single no-argument signal that something was updated.
 */
package app.sync.callbacks;

public interface Notifier {
    void notifyUpdate();
}
