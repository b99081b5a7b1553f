/*
 * Runnable that, when run, tells the owning UserSync's dispatcher the user changed.
 */
package app.connection;

class UserSyncCallback implements Runnable {
    final UserSync owner;

    UserSyncCallback(UserSync owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getDispatcher().onUserUpdated();
    }
}
