/*
 * Creates image-decoding threads at the lowest Java priority, 1 (Thread.MIN_PRIORITY), so that
 * decoding yields to other threads.
 */
package e.a.a.image;

import java.util.concurrent.ThreadFactory;

final class LowPriorityThreadFactory
    implements ThreadFactory
{

    @Override
    public Thread newThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        thread.setPriority(1);
        return thread;
    }
}
