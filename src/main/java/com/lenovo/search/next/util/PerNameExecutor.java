package com.lenovo.search.next.util;

import java.util.HashMap;

/**
 * A PerNameExecutor holds a collection of NamedTaskExecutor from a factory
 * indexed by the name of the NamedTask being executed.
 */

public class PerNameExecutor implements NamedTaskExecutor {
    
    private final Factory<NamedTaskExecutor> mExecutorFactory;
    private HashMap<String, NamedTaskExecutor> mExecutors;
    
    /**
     * Creates a per-name executor
     *
     * @param executorFactory a per-name factory of named task executors
     */
    public PerNameExecutor(Factory<NamedTaskExecutor> executorFactory) {
        mExecutorFactory = executorFactory;
    }
    
    /**
     * Before the first execute the map is null and there is nothing to cancel.
     */
    public synchronized void cancelPendingTasks() {
        // mExecutors is created lazily on the first execute
        if (mExecutors != null) {
            for (NamedTaskExecutor executor : mExecutors.values()) {
                executor.cancelPendingTasks();
            }
        }
    }
    
    /**
     * Closes every executor created so far, but the map keeps them.
     */
    public synchronized void close() {
        if (mExecutors != null) {
            for (NamedTaskExecutor executor : mExecutors.values()) {
                executor.close();
            }
        }
    }
    
    /**
     * Synchronized so that lazy map creation and get-or-create stay atomic. Tasks with the same
     * name always reach the same executor, created on first use.
     */
    public synchronized void execute(NamedTask task) {
        if (mExecutors == null) {
            mExecutors = new HashMap<String, NamedTaskExecutor>();
        }
        
        String name = task.getName();
        NamedTaskExecutor executor = mExecutors.get(name);
        if (executor == null) {
            executor = mExecutorFactory.create();
            mExecutors.put(name, executor);
        }
        executor.execute(task);
    }
}
