/*
 * Orders task ids by timestamp and breaks ties by comparing name plus timestamp as strings.
 */
package app.profiler;

import app.connection.ServerRequestTask;
import app.connection.ServerRequestTask.TaskId;

import java.util.Comparator;

class TaskIdComparator implements Comparator<ServerRequestTask.TaskId> {
    final RequestProfiler profiler;

    TaskIdComparator(RequestProfiler profiler) {
        this.profiler = profiler;
    }

    @Override
    public int compare(TaskId o1, TaskId o2) {
        int t = Long.compare(o1.timestamp, o2.timestamp);
        if (t == 0) {
            // Example: ids (100, "A") and (100, "B") compare "A100" with "B100", which gives a
            // negative result.
            return (o1.name + o1.timestamp).compareTo(o2.name + o2.timestamp);
        }
        return t;
    }
}
