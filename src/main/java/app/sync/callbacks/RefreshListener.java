/*
 * Single callback, invoked without arguments, for a refresh.
 */
package app.sync.callbacks;

public interface RefreshListener {
    void onRefresh();
}
