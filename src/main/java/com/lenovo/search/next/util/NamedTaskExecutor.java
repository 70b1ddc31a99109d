package com.lenovo.search.next.util;

/**
 * Runs named tasks.
 */
public interface NamedTaskExecutor {

    /** Schedules the task to run. */
    void execute(NamedTask task);

    /** Drops the tasks that have not started yet. */
    void cancelPendingTasks();

    /** Stops the executor; no task runs after this. */
    void close();
}
