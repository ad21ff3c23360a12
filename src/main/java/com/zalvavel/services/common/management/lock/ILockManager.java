/*
 * Declares a single-mode lock keyed by a resource id string: blocking, interruptible,
 * immediate-try and timed-try acquisition, an unlock, and helpers that run a Runnable or Callable
 * while the lock is held. The callable helpers come in a form declaring Exception and a form
 * declaring no checked exceptions.
 */
package com.zalvavel.services.common.management.lock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

// =========================================Interface=========================================

public interface ILockManager {

    void lock(String resourceId);

    void lockInterruptibly(String resourceId) throws InterruptedException;

    boolean tryLock(String resourceId);

    boolean tryLock(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException;

    void unlock(String resourceId);

    void runnableCriticalSection(String resourceId, Runnable runnable);

    void runnableInterruptiblyCriticalSection(String resourceId, Runnable runnable);

    <T> T callableCriticalSection(String resourceId, Callable<T> callable) throws Exception;

    <T> T callableInterruptiblyCriticalSection(String resourceId, Callable<T> callable) throws Exception;

    <T> T callableCriticalSectionWithRuntimeException(String resourceId, Callable<T> callable);

    <T> T callableInterruptiblyCriticalSectionWithRuntimeException(String resourceId, Callable<T> callable);
}
