/*
 * Declares wrapping a named task into a new Runnable that the caller runs instead of the task.
 */
package com.zalvavel.services.common.concurrent.wrapper;

/**
 * Wraps a task in a runnable that adds its own behaviour around it.
 */
public interface ITaskWrapperFactory {

    Runnable wrap(Runnable task, String taskName);
}
