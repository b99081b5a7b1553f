/*
 * Collects timing for server tasks in one process-wide instance. A task is registered under its
 * TaskId and stamped at start and end. Each request is appended to the task's own list and to the
 * list of every ancestor. All entry points synchronize on the instance.
 */
package app.profiler;

import app.connection.ServerRequestTask;
import app.connection.ServerRequestTask.TaskId;
import de.bravovia.common.log.AppLog;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class RequestProfiler {
    private static RequestProfiler instance;
    /**
     * Ordered by TaskIdComparator, so two ids with the same timestamp and name share one entry,
     * and a later registerTask replaces the earlier data.
     */
    private TreeMap<TaskId, TaskPerformanceData> tasks = new TreeMap(new TaskIdComparator(this));

    private static final String TAG = "de.bravovia.server.profiler.TaskRequestProfiler";

    private RequestProfiler() {
    }

    public static synchronized RequestProfiler getInstance() {
        if (instance == null) {
            instance = new RequestProfiler();
        }
        return instance;
    }

    public synchronized void endTask(ServerRequestTask task) {
        // The task must be registered first. For an unknown id the lookup returns null and the
        // assignment throws NullPointerException.
        TaskPerformanceData data = tasks.get(task.getTaskId());
        data.endTime = System.currentTimeMillis();
    }

    public static class TaskPerformanceData {
        long startTime;
        long endTime;
        List<RequestPerformanceData> requests = new LinkedList<>();
        public long createdAt = System.currentTimeMillis();

    }



    public static class RequestPerformanceData {
        public long duration;
        public String name;
        public long endTime;

        public RequestPerformanceData(String path) {
            this.name = path;
        }

        public long startTime = System.currentTimeMillis();
    }

    public synchronized void registerTask(TaskId taskId) {
        TaskPerformanceData data = new TaskPerformanceData();
        tasks.put(taskId, data);
    }

    public synchronized void startTask(ServerRequestTask task) {
        TaskPerformanceData data = tasks.get(task.getTaskId());
        data.startTime = System.currentTimeMillis();
    }



    public synchronized void addRequest(ServerRequestTask task, RequestPerformanceData data) {
        ServerRequestTask parent = task.getParent();
        if (parent != null) {
            // Ancestors are handled first; a request made in PrefsSync nested in UserSync lands in
            // UserSync's list, then in PrefsSync's. Java monitors are reentrant, so the recursion
            // does not block.
            addRequest(parent, data);
        }

        TaskPerformanceData syncData = tasks.get(task.getTaskId());
        if (syncData != null)
            syncData.requests.add(data);
        else {
            AppLog.warning(TAG, "Request completed, but no task present");
        }
    }
}
