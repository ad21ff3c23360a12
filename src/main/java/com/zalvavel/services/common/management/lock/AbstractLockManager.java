package com.zalvavel.services.common.management.lock;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.services.common.management.lock.actuator.monitoring.LockUnlockCounterMetric;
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

/**
 * The abstract implementation of a lock manager which handles monitoring.
 *
 */
public abstract class AbstractLockManager implements ILockManager {

    private static final Logger logger = LoggerFactory.getLogger(AbstractLockManager.class);

    @Autowired
    protected IMonitoringService monitoringService;

    // Using a different lock management for lock management :-)
    @Autowired
    private ILockManager lockManager;

    /**
     * Combined with each resourceId by LockUtils to name the per-resource lock_unlock metric.
     * Stays null with the no-argument constructor.
     */
    private String metricPrefix;

    public AbstractLockManager() {
        super();
    }

    public AbstractLockManager(String metricPrefix) {
        this.metricPrefix = metricPrefix;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public void lock(String resourceId) {

        // The Retryable annotation takes effect only through a Spring proxy: up to 3 attempts,
        // 3000 ms apart, and only for InternalLockManagementRuntimeException. Each failed attempt
        // undoes its own metric increment, so retries keep the counter balanced.
        if (logger.isTraceEnabled()) {
            logger.trace("Locking on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        // Pre-implementation lock_unlock operation - Monitor lock_unlock count
        monitoringService.submitCounterIncrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
        try {
            // The counter is raised before locking, so a thread still waiting inside lockImpl
            // already counts. Any exception undoes the increment before it is rethrown.
            lockImpl(resourceId);
        } catch (Exception e) {
            // In case it failed for some reason we need to decrease the submitted lock_unlock operation we just submitted above
            monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));

            throw e;
        }
    }

    /**
     * The conditional wrapper you should override in your concrete lock manager implementation
     *
     * @param resourceId The resource identifier to lock by
     */
    protected abstract void lockImpl(String resourceId);

    /**
     * {@inheritDoc}
     */
    @Override
    @Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public void lockInterruptibly(String resourceId) throws InterruptedException {

        if (logger.isTraceEnabled()) {
            logger.trace("Locking interruptibly on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        // Pre-implementation lock_unlock operation - Monitor lock_unlock count
        monitoringService.submitCounterIncrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
        try {
            // An interrupt while waiting also goes through the catch, so the increment is undone
            // before InterruptedException reaches the caller.
            lockInterruptiblyImpl(resourceId);
        } catch (Exception e) {
            // In case it failed for some reason we need to decrease the submitted lock_unlock operation we just submitted above
            monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));

            throw e;
        }
    }

    /**
     * The conditional wrapper you should override in your concrete lock manager implementation
     *
     * @param resourceId The resource identifier to lock by
     */
    protected abstract void lockInterruptiblyImpl(String resourceId) throws InterruptedException;

    /**
     * {@inheritDoc}
     */
    @Override
    @Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public boolean tryLock(String resourceId) {

        if (logger.isTraceEnabled()) {
            logger.trace("Try-Locking on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        // Pre-implementation lock_unlock operation - Monitor lock_unlock count
        monitoringService.submitCounterIncrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
        try {
            boolean tryLock = tryLockImpl(resourceId);
            // A false result means no lock is held, so the lock_unlock count is undone and the
            // miss is counted.
            if (!tryLock) {
                // The lock was unsuccessful, we need to decrement the lock_unlock metric which we just incremented and increase the lock timeout metric
                monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
                // This metric is submitted by class and takes no resource prefix.
                monitoringService.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class);
            }

            return tryLock;
        } catch (Exception e) {
            // In case it failed for some reason we need to decrease the submitted lock_unlock operation we just submitted above
            monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));

            throw e;
        }
    }

    /**
     * The conditional wrapper you should override in your concrete lock manager implementation
     *
     * @param resourceId The resource identifier to lock by
     */
    protected abstract boolean tryLockImpl(String resourceId);

    /**
     * {@inheritDoc}
     */
    @Override
    @Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public boolean tryLock(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {

        if (logger.isTraceEnabled()) {
            logger.trace("Try-Locking on resource " + resourceId + " with timeout of " + time + " " + timeUnit);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);

        // Pre-implementation lock_unlock operation - Monitor lock_unlock count
        monitoringService.submitCounterIncrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
        try {
            // Waits up to the given time. InterruptedException and other failures undo the
            // increment in the catch below.
            boolean tryLock = tryLockImpl(resourceId, time, timeUnit);
            if (!tryLock) {
                // The lock was unsuccessful, we need to decrement the lock_unlock metric which we just incremented and increase the lock timeout metric
                monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
                monitoringService.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class);
            }

            return tryLock;
        } catch (Exception e) {
            // In case it failed for some reason we need to decrease the submitted lock_unlock operation we just submitted above
            monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));

            throw e;
        }
    }

    /**
     * The conditional wrapper you should override in your concrete lock manager implementation
     *
     * @param resourceId The resource identifier to lock by
     */
    protected abstract boolean tryLockImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException;

    /**
     * {@inheritDoc}
     */
    @Override
    @Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public void unlock(String resourceId) {

        if (logger.isTraceEnabled()) {
            logger.trace("Un-Locking on resource " + resourceId);
        }

        String generatedMetricPrefix = generateMetricPrefix(resourceId);
        // The decrement follows a successful unlockImpl, so a failed attempt that is retried
        // lowers the counter only once.
        unlockImpl(resourceId);
        // Post-implementation lock_unlock operation - Monitor lock_unlock count
        monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
    }

    /**
     * The conditional wrapper you should override in your concrete lock manager implementation
     *
     * @param resourceId The resource identifier to lock by
     */
    protected abstract void unlockImpl(String resourceId);

    /**
     * {@inheritDoc}
     */
    @Override
    public void runnableCriticalSection(String resourceId, Runnable runnable) {

        // Locks through the injected lockManager rather than this. A call on this would skip any
        // Spring proxy, and the retry with it.
        lockManager.lock(resourceId);
        try {
            runnable.run();
        } finally {
            // Released in finally, so the lock is freed even when the runnable throws. Locking
            // sits outside the try, so a failed lock is never unlocked.
            lockManager.unlock(resourceId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void runnableInterruptiblyCriticalSection(String resourceId, Runnable runnable) {

        try {
            lockManager.lockInterruptibly(resourceId);
        } catch (InterruptedException e) {
            // Interrupted before the lock was taken: nothing is unlocked, the runnable is skipped,
            // and the interrupt is marked on the thread again.
            ThreadUtils.markThreadAsInterrupted();
            return;
        }

        try {
            runnable.run();
        } finally {
            lockManager.unlock(resourceId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T callableCriticalSection(String resourceId, Callable<T> callable) throws Exception {

        lockManager.lock(resourceId);
        try {
            return callable.call();
        } finally {
            lockManager.unlock(resourceId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T callableInterruptiblyCriticalSection(String resourceId, Callable<T> callable) throws Exception {

        try {
            lockManager.lockInterruptibly(resourceId);
        } catch (InterruptedException e) {
            ThreadUtils.markThreadAsInterrupted();
            // Null here means the lock was never taken and the callable never ran. Callers cannot
            // tell this from a callable that returns null.
            return null;
        }

        try {
            return callable.call();
        } finally {
            lockManager.unlock(resourceId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T callableCriticalSectionWithRuntimeException(String resourceId, Callable<T> callable) {

        lockManager.lock(resourceId);
        try {
            return callable.call();
        } catch (RuntimeException e) {
            // Unchecked exceptions pass through as they are. Checked ones are wrapped, keeping the
            // message and cause, so the method needs no throws clause.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            lockManager.unlock(resourceId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T callableInterruptiblyCriticalSectionWithRuntimeException(String resourceId, Callable<T> callable) {

        try {
            lockManager.lockInterruptibly(resourceId);
        } catch (InterruptedException e) {
            ThreadUtils.markThreadAsInterrupted();
            // Same as the other interruptible sections: the interrupt is marked again, the
            // callable is skipped and null is returned.
            return null;
        }

        try {
            return callable.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            lockManager.unlock(resourceId);
        }
    }

    private String generateMetricPrefix(String resourceId) {
        return LockUtils.generateMetricPrefix(metricPrefix, resourceId);
    }

    /**
     * These setters allow wiring without autowiring. lockManager is needed by every
     * critical-section method.
     */
    public void setMonitoringService(IMonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }

    public void setLockManager(ILockManager lockManager) {
        this.lockManager = lockManager;
    }
}
