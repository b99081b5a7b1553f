package de.bravovia.android.workout;

import app.sync.ErrorReporter;
import de.bravovia.common.log.AppLog;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

// Single worker thread; tasks submitted from the worker itself run inline.
public class WorkoutExecutor extends Thread implements Executor {

    /**
     * Created lazily and started on first getInstance; there is only one for the process.
     */
    private static WorkoutExecutor instance;
    private volatile boolean idle = true;
    private long stallTime;

    private LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

    private WorkoutExecutor() {
        setName("WorkoutExecutorThread");
        start();
    }

    public static synchronized WorkoutExecutor getInstance() {
        if (instance == null) {
            instance = new WorkoutExecutor();
        }
        return instance;
    }

    /**
     * Returns true while work is pending, that is, the inverse of the idle field.
     */
    public synchronized boolean isBusy() {
        return !idle;
    }

    public void waitUntilIdle() {
        // Waiting on the worker thread itself would never end, so the worker returns at once.
        if (Thread.currentThread() != this) {
            long dt = System.currentTimeMillis();
            boolean interrupted = false;
            while (isBusy()) {
                try {
                    // Polls every 2 ms. stallTime sums all waits so far.
                    sleep(2);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            // Readers rely on the wait finishing, so an interrupt is only passed on afterwards.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            stallTime += (System.currentTimeMillis() - dt);
            AppLog.verbose("WorkoutExecutor", "StallTime is " + stallTime);
        }
    }

    @Override
    public synchronized void execute(Runnable command) {
        // Marked busy before queueing, so a waiter that starts right after execute already sees
        // pending work.
        idle = false;
        try {
            if (Thread.currentThread() == this) {
                // Nested submissions run synchronously, so their exceptions reach the calling
                // task.
                command.run();
            } else {
                queue.put(command);
            }
        } catch (InterruptedException e) {
            // The queue is unbounded, so offer never waits and always accepts the task.
            queue.offer(command);
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                Runnable r = queue.take();
                try {
                    r.run();
                } catch (Exception e) {
                    // A failing task is reported and the loop keeps serving the queue.
                    ErrorReporter.report(e);
                }
                // Idle is set only when nothing else is queued after a task finishes; the check
                // holds the lock that execute queues under, so a task queued meanwhile keeps it busy.
                synchronized (this) {
                    if (queue.size() == 0) {
                        idle = true;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

}
