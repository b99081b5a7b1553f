/*
 * Counts calls and runs stepAction on each one. Once the count reaches total, it also runs
 * onComplete. The count is never reset, so one instance serves one batch of work.
 */
package app.image.loader;

class CountingRunnable implements Runnable {

    final ImageLoader imageLoader;
    final Runnable stepAction;
    final int total;
    final Runnable onComplete;

    private int count;

    CountingRunnable(ImageLoader imageLoader, Runnable stepAction, int total, Runnable onComplete) {
        this.imageLoader = imageLoader;
        this.stepAction = stepAction;
        this.total = total;
        this.onComplete = onComplete;
        this.count = 0;
    }

    @Override
    public void run() {
        count++;
        stepAction.run();

        // The test is >=, not ==, so onComplete runs on the call that reaches total and again on
        // every later call.
        if (count >= total) {
            onComplete.run();
        }
    }
}
