/*
 * Contract implemented by AbstractReadWriteLockManager. It offers separate read and write acquire
 * and release operations keyed by a resource id string, each in blocking, interruptible,
 * immediate-try and timed-try form. Helpers run a Runnable or Callable between an acquire and its
 * release. In the abstract implementation each granted lock needs a later unlock of the same kind
 * on the same resource id to bring its counter back down, while a try form returning false needs
 * none.
 */
package com.zalvavel.services.common.management.lock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

// =========================================Interface=========================================

public interface IReadWriteLockManager
{
    // Read Actions

    void lockForReading(String resourceId);

    void lockInterruptiblyForReading(String resourceId) throws InterruptedException;

    boolean tryLockForReading(String resourceId);

    boolean tryLockForReading(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException;

    void unlockForReading(String resourceId);

    // Write Actions

    void lockForWriting(String resourceId);

    void lockInterruptiblyForWriting(String resourceId) throws InterruptedException;

    boolean tryLockForWriting(String resourceId);

    boolean tryLockForWriting(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException;

    void unlockForWriting(String resourceId);

    // Runnable/Callable (Read)

    void runnableCriticalSectionForReading(String resourceId, Runnable runnable);

    /**
     * In AbstractReadWriteLockManager the interruptible helpers return without running the task
     * when interrupted while waiting, and the callable ones then return null.
     */
    void runnableInterruptiblyCriticalSectionForReading(String resourceId, Runnable runnable);

    <T> T callableCriticalSectionForReading(String resourceId, Callable<T> callable) throws Exception;

    <T> T callableInterruptiblyCriticalSectionForReading(String resourceId, Callable<T> callable) throws Exception;

    <T> T callableCriticalSectionForReadingWithRuntimeException(String resourceId, Callable<T> callable);

    <T> T callableInterruptiblyCriticalSectionForReadingWithRuntimeException(String resourceId, Callable<T> callable);

    // Runnable/Callable (Write)

    void runnableCriticalSectionForWriting(String resourceId, Runnable runnable);

    void runnableInterruptiblyCriticalSectionForWriting(String resourceId, Runnable runnable);

    <T> T callableCriticalSectionForWriting(String resourceId, Callable<T> callable) throws Exception;

    <T> T callableInterruptiblyCriticalSectionForWriting(String resourceId, Callable<T> callable) throws Exception;

    <T> T callableCriticalSectionForWritingWithRuntimeException(String resourceId, Callable<T> callable);

    <T> T callableInterruptiblyCriticalSectionForWritingWithRuntimeException(String resourceId, Callable<T> callable);
}
