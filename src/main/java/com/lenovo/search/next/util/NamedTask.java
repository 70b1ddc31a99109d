/*
 * A Runnable with a name, the unit that NamedTaskExecutor runs.
 */
package com.lenovo.search.next.util;

/**
 * A task with a name; executors may keep tasks of one name together.
 */
public interface NamedTask extends Runnable {

    String getName();
}
