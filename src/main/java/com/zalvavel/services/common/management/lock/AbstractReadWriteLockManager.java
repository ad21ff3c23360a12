/*
 * Puts per-resource lock accounting and retry around a read/write lock whose real locking lives in
 * subclasses. Every public lock method raises a read or write counter named from metricPrefix and
 * the resource id, then calls the matching abstract *Impl hook. It lowers the counter again when
 * the hook throws or a try-lock returns false, while unlock methods lower it only after their hook
 * succeeds, so the counter tracks locks held or being waited for. Failed try-locks also bump
 * TryLockTimeoutCounterMetric. The critical-section helpers lock through the injected
 * readWriteLockManager and release in finally blocks, pairing each successful acquire with one
 * release.
 */
package com.zalvavel.services.common.management.lock;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.services.common.management.lock.actuator.monitoring.LockUnlockForReadingCounterMetric;
import com.zalvavel.services.common.management.lock.actuator.monitoring.LockUnlockForWritingCounterMetric;
import com.zalvavel.services.common.management.lock.actuator.monitoring.TryLockTimeoutCounterMetric;
import com.zalvavel.services.common.management.lock.utils.LockUtils;
import com.zalvavel.services.common.utils.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractReadWriteLockManager implements IReadWriteLockManager
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractReadWriteLockManager.class);

    // Metrics

    @Autowired
    protected IMonitoringService monitoringService;

    // Runnable/callable critical sections

    @Autowired
    private IReadWriteLockManager readWriteLockManager;

    // Metric fields

    private String metricPrefix;

    /**
     * Leaves metricPrefix null, and generateMetricPrefix passes that null on to LockUtils
     * unchanged; use the other constructor to give the counters a prefix.
     */
    public AbstractReadWriteLockManager()
    {
    }

    /**
     * LockUtils.generateMetricPrefix combines this prefix with the resource id on every lock and
     * unlock call, so each resource gets its own read and write counters under it.
     */
    public AbstractReadWriteLockManager(String metricPrefix)
    {
        this.metricPrefix = metricPrefix;
    }

    // =============================================Read Lock=============================================
    // =============================================Read Lock=============================================
    // =============================================Read Lock=============================================

    // ===========================================Interface Methods========================================u==

    @Override
    @Retryable(include = {InternalLockManagementRuntimeException.class}, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public void lockForReading(String resourceId)
    {
        // Under @Retryable (3 attempts, 3000 ms apart) an InternalLockManagementRuntimeException
        // from lockForReadingImpl makes the whole method run again, including the increment below.
        // Each failed attempt decrements before rethrowing, so two failures then a success net out
        // as +1 -1 +1 -1 +1 = +1, one held read lock.
        if (logger.isTraceEnabled())
        {
            logger.trace("Locking for reading on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        // Raised before the hook so a thread blocked inside lockForReadingImpl already counts; the
        // catch below undoes it when acquisition fails.
        monitoringService.submitCounterIncrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));

        try
        {
            lockForReadingImpl(resourceId);
        }
        catch (Exception e)
        {
            // Undoes the increment above so a lock that was never granted is not counted; only
            // unchecked exceptions can arrive here, so the rethrow needs no throws clause.
            monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));

            throw e;
        }

    }

    @Override
    @Retryable(include = {InternalLockManagementRuntimeException.class}, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public void lockInterruptiblyForReading(String resourceId) throws InterruptedException
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Locking interruptibly for reading on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        monitoringService.submitCounterIncrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));

        try
        {
            lockInterruptiblyForReadingImpl(resourceId);
        }
        catch (Exception e)
        {
            monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));

            throw e;
        }
    }

    /**
     * Immediate attempt: a false result lowers the read counter again and counts one try-lock
     * timeout, so the read counter rises only for locks actually granted.
     */
    @Override
    @Retryable(include = {InternalLockManagementRuntimeException.class}, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public boolean tryLockForReading(String resourceId)
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Try-Locking for reading on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        monitoringService.submitCounterIncrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));

        try
        {
            boolean tryLock = tryLockForReadingImpl(resourceId);

            if (!tryLock)
            {
                monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
                // Submitted by class with no resource prefix, unlike the per-resource read
                // counter; the write and timed try paths raise this same metric.
                monitoringService.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class);
            }

            return tryLock;
        }
        catch (Exception e)
        {
            monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));

            throw e;
        }
    }

    /**
     * Timed form: time and timeUnit pass straight to the hook, and a false after the wait is
     * handled like the immediate try, with one decrement plus one timeout count. An
     * InterruptedException during the wait takes the catch path and lowers the counter.
     */
    @Override
    @Retryable(include = {InternalLockManagementRuntimeException.class}, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public boolean tryLockForReading(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Try-Locking for reading on resource " + resourceId + " with timeout of " + time + " " + timeUnit);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        monitoringService.submitCounterIncrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));

        try
        {
            boolean tryLock = tryLockForReadingImpl(resourceId, time, timeUnit);

            if (!tryLock)
            {
                monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
                monitoringService.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class);
            }

            return tryLock;
        }
        catch (Exception e)
        {
            monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));

            throw e;
        }
    }

    /**
     * If unlockForReadingImpl fails on every attempt, no decrement happens and the counter keeps
     * showing the read lock as held.
     */
    @Override
    @Retryable(include = {InternalLockManagementRuntimeException.class}, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public void unlockForReading(String resourceId)
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Un-Locking for reading on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        // The decrement follows a successful unlockForReadingImpl, so a failed attempt that is
        // retried lowers the counter only once.
        unlockForReadingImpl(resourceId);
        monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
    }

    // ===========================================Abstract Methods========================================u==

    protected abstract void lockForReadingImpl(String resourceId);

    /**
     * Like every *Impl hook here, this does the actual locking and is called only from the
     * matching public method, which counts around it; an InterruptedException from it is rethrown
     * after the counter is lowered.
     */
    protected abstract void lockInterruptiblyForReadingImpl(String resourceId)
            throws InterruptedException;

    /**
     * tryLockForReading treats a false return as a timeout: it lowers the read counter and raises
     * TryLockTimeoutCounterMetric.
     */
    protected abstract boolean tryLockForReadingImpl(String resourceId);

    /**
     * The caller rethrows an InterruptedException from the timed wait after lowering the counter,
     * without retry.
     */
    protected abstract boolean tryLockForReadingImpl(String resourceId, long time, TimeUnit timeUnit)
            throws InterruptedException;

    /**
     * Reached through unlockForReading for every read release, including those issued from the
     * critical-section helpers' finally blocks.
     */
    protected abstract void unlockForReadingImpl(String resourceId);

    // =============================================Write Lock=============================================
    // =============================================Write Lock=============================================
    // =============================================Write Lock=============================================

    // ===========================================Interface Methods========================================u==

    @Override
    @Retryable(include = {InternalLockManagementRuntimeException.class}, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public void lockForWriting(String resourceId)
    {
        // Write-side counterpart of lockForReading. It uses the same retry, increment-before and
        // decrement-on-failure flow, but on LockUnlockForWritingCounterMetric, so read and write
        // holdings of one resource are counted apart.
        if (logger.isTraceEnabled())
        {
            logger.trace("Locking for writing on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        monitoringService.submitCounterIncrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));

        try
        {
            lockForWritingImpl(resourceId);
        }
        catch (Exception e)
        {
            monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));

            throw e;
        }

    }

    /**
     * Like lockInterruptiblyForReading but on the write counter; an interrupt lowers it and is
     * rethrown without retry.
     */
    @Override
    @Retryable(include = {InternalLockManagementRuntimeException.class}, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public void lockInterruptiblyForWriting(String resourceId) throws InterruptedException
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Locking interruptibly for writing on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        monitoringService.submitCounterIncrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));

        try
        {
            lockInterruptiblyForWritingImpl(resourceId);
        }
        catch (Exception e)
        {
            monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));

            throw e;
        }
    }

    /**
     * A failed immediate write attempt lowers the write counter and adds to the same try-lock
     * timeout counter used by the read side.
     */
    @Override
    @Retryable(include = {InternalLockManagementRuntimeException.class}, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public boolean tryLockForWriting(String resourceId)
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Try-Locking for writing on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        monitoringService.submitCounterIncrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));

        try
        {
            boolean tryLock = tryLockForWritingImpl(resourceId);

            if (!tryLock)
            {
                monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
                monitoringService.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class);
            }

            return tryLock;
        }
        catch (Exception e)
        {
            monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));

            throw e;
        }
    }

    /**
     * Timed write attempt. For example, a 5-second wait that expires gives one write decrement and
     * one timeout count, leaving the write counter where it started.
     */
    @Override
    @Retryable(include = {InternalLockManagementRuntimeException.class}, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public boolean tryLockForWriting(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Try-Locking for writing on resource " + resourceId + " with timeout of " + time + " " + timeUnit);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        monitoringService.submitCounterIncrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));

        try
        {
            boolean tryLock = tryLockForWritingImpl(resourceId, time, timeUnit);

            if (!tryLock)
            {
                monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
                monitoringService.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class);
            }

            return tryLock;
        }
        catch (Exception e)
        {
            monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));

            throw e;
        }
    }

    /**
     * If unlockForWritingImpl fails on all three attempts, the write counter is never lowered and
     * keeps reporting the lock as held.
     */
    @Override
    @Retryable(include = {InternalLockManagementRuntimeException.class}, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public void unlockForWriting(String resourceId)
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Un-Locking for writing on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        // The write counter is lowered only once unlockForWritingImpl succeeds.
        unlockForWritingImpl(resourceId);
        monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
    }

    // ===========================================Abstract Methods========================================u==

    protected abstract void lockForWritingImpl(String resourceId);

    /**
     * The public write methods count around these write hooks and retry them on
     * InternalLockManagementRuntimeException.
     */
    protected abstract void lockInterruptiblyForWritingImpl(String resourceId) throws InterruptedException;

    /**
     * A false return is recorded as a try-lock timeout and undoes the write count.
     */
    protected abstract boolean tryLockForWritingImpl(String resourceId);

    protected abstract boolean tryLockForWritingImpl(String resourceId, long time, TimeUnit timeUnit)
            throws InterruptedException;

    /**
     * Reached through unlockForWriting, including from the write critical-section helpers' finally
     * blocks.
     */
    protected abstract void unlockForWritingImpl(String resourceId);

    // ===========================================Runnable, Callable Read========================================u==

    @Override
    public void runnableCriticalSectionForReading(String resourceId, Runnable runnable)
    {
        // Acquires through the injected readWriteLockManager rather than this, so annotations a
        // Spring proxy applies on that bean, such as the retry, take effect. Acquisition stays
        // outside the try, so a failed lock never leads to unlocking a lock not held.
        readWriteLockManager.lockForReading(resourceId);

        try
        {
            runnable.run();
        }
        finally
        {
            // Runs whether the runnable returns or throws, so the read lock and its counter are
            // released on every path after a successful acquire.
            readWriteLockManager.unlockForReading(resourceId);
        }
    }

    @Override
    public void runnableInterruptiblyCriticalSectionForReading(String resourceId, Runnable runnable)
    {
        try
        {
            readWriteLockManager.lockInterruptiblyForReading(resourceId);
        }
        catch (InterruptedException e)
        {
            // Interrupted while waiting, so no lock was taken: the runnable is skipped and no
            // unlock follows. The interrupt goes to ThreadUtils.markThreadAsInterrupted instead of
            // being thrown, as this method declares no checked exceptions.
            ThreadUtils.markThreadAsInterrupted();

            return;
        }

        try
        {
            runnable.run();
        }
        finally
        {
            readWriteLockManager.unlockForReading(resourceId);
        }
    }

    /**
     * Returns the callable's value and lets any exception it throws propagate as is, after the
     * finally block has released the read lock.
     */
    @Override
    public <T> T callableCriticalSectionForReading(String resourceId, Callable<T> callable)
            throws Exception
    {
        readWriteLockManager.lockForReading(resourceId);

        try
        {
            return callable.call();
        }
        finally
        {
            readWriteLockManager.unlockForReading(resourceId);
        }
    }

    @Override
    public <T> T callableInterruptiblyCriticalSectionForReading(String resourceId, Callable<T> callable)
            throws Exception
    {
        try
        {
            readWriteLockManager.lockInterruptiblyForReading(resourceId);
        }
        catch (InterruptedException e)
        {
            ThreadUtils.markThreadAsInterrupted();

            // A null here is indistinguishable from a null returned by the callable itself.
            return null;
        }

        try
        {
            return callable.call();
        }
        finally
        {
            readWriteLockManager.unlockForReading(resourceId);
        }
    }

    @Override
    public <T> T callableCriticalSectionForReadingWithRuntimeException(String resourceId, Callable<T> callable)
    {
        readWriteLockManager.lockForReading(resourceId);

        try
        {
            return callable.call();
        }
        catch (RuntimeException e)
        {
            // Unchecked exceptions are rethrown unchanged so they are not wrapped twice. Checked
            // ones become a RuntimeException with the same message and the original as cause,
            // letting the method declare no throws.
            throw e;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage(), e);
        }
        finally
        {
            readWriteLockManager.unlockForReading(resourceId);
        }
    }

    @Override
    public <T> T callableInterruptiblyCriticalSectionForReadingWithRuntimeException(String resourceId, Callable<T> callable)
    {
        try
        {
            readWriteLockManager.lockInterruptiblyForReading(resourceId);
        }
        catch (InterruptedException e)
        {
            ThreadUtils.markThreadAsInterrupted();

            // Same interrupt handling as callableInterruptiblyCriticalSectionForReading: no call,
            // no unlock, null result.
            return null;
        }

        try
        {
            return callable.call();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage(), e);
        }
        finally
        {
            readWriteLockManager.unlockForReading(resourceId);
        }
    }

    // ===========================================Runnable, Callable Write========================================u==

    @Override
    public void runnableCriticalSectionForWriting(String resourceId, Runnable runnable)
    {
        // The write helpers below mirror the read helpers, using lockForWriting or
        // lockInterruptiblyForWriting and unlockForWriting on the injected manager.
        readWriteLockManager.lockForWriting(resourceId);

        try
        {
            runnable.run();
        }
        finally
        {
            readWriteLockManager.unlockForWriting(resourceId);
        }
    }

    @Override
    public void runnableInterruptiblyCriticalSectionForWriting(String resourceId, Runnable runnable)
    {
        try
        {
            readWriteLockManager.lockInterruptiblyForWriting(resourceId);
        }
        catch (InterruptedException e)
        {
            // No write lock was taken, so the runnable is skipped and the finally block below is
            // never entered.
            ThreadUtils.markThreadAsInterrupted();

            return;
        }

        try
        {
            runnable.run();
        }
        finally
        {
            readWriteLockManager.unlockForWriting(resourceId);
        }
    }

    @Override
    public <T> T callableCriticalSectionForWriting(String resourceId, Callable<T> callable)
            throws Exception
    {
        readWriteLockManager.lockForWriting(resourceId);

        try
        {
            return callable.call();
        }
        finally
        {
            readWriteLockManager.unlockForWriting(resourceId);
        }
    }

    @Override
    public <T> T callableInterruptiblyCriticalSectionForWriting(String resourceId, Callable<T> callable)
            throws Exception
    {
        try
        {
            readWriteLockManager.lockInterruptiblyForWriting(resourceId);
        }
        catch (InterruptedException e)
        {
            ThreadUtils.markThreadAsInterrupted();

            // Null here is the same value a callable could return, so it alone does not show the
            // interrupt.
            return null;
        }

        try
        {
            return callable.call();
        }
        finally
        {
            readWriteLockManager.unlockForWriting(resourceId);
        }
    }

    @Override
    public <T> T callableCriticalSectionForWritingWithRuntimeException(String resourceId, Callable<T> callable)
    {
        readWriteLockManager.lockForWriting(resourceId);

        try
        {
            return callable.call();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Checked exceptions from the callable are wrapped, and the finally block releases the
            // write lock before the wrapper reaches the caller.
            throw new RuntimeException(e.getMessage(), e);
        }
        finally
        {
            readWriteLockManager.unlockForWriting(resourceId);
        }
    }

    @Override
    public <T> T callableInterruptiblyCriticalSectionForWritingWithRuntimeException(String resourceId, Callable<T> callable)
    {
        try
        {
            readWriteLockManager.lockInterruptiblyForWriting(resourceId);
        }
        catch (InterruptedException e)
        {
            ThreadUtils.markThreadAsInterrupted();

            // Interrupted before the write lock was acquired; returns null without calling the
            // callable.
            return null;
        }

        try
        {
            return callable.call();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage(), e);
        }
        finally
        {
            readWriteLockManager.unlockForWriting(resourceId);
        }
    }

    // ===========================================Utilities, Getters, Setters========================================u==

    private String generateMetricPrefix(String resourceId)
    {
        // Recomputed on every call rather than cached, so each counter name comes from the current
        // metricPrefix and the given resourceId.
        return LockUtils.generateMetricPrefix(metricPrefix, resourceId);
    }

    /**
     * Replaces the autowired monitoring service; every counter submission in this class goes
     * through whatever this holds.
     */
    public void setMonitoringService(IMonitoringService monitoringService)
    {
        this.monitoringService = monitoringService;
    }

    /**
     * Sets the object the critical-section helpers lock and unlock through; passing this raw
     * instance itself would bypass any proxy around it.
     */
    public void setReadWriteLockManager(IReadWriteLockManager readWriteLockManager)
    {
        this.readWriteLockManager = readWriteLockManager;
    }
}
