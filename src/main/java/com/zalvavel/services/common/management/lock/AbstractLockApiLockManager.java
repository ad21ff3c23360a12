package com.zalvavel.services.common.management.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract implementation of a lock manager which handles other lock managers which utilizes the Java's lock API.
 * (With additional monitoring)
 *
 */
public abstract class AbstractLockApiLockManager extends AbstractLockManager {

    private static final Logger logger = LoggerFactory.getLogger(AbstractLockApiLockManager.class);

    public AbstractLockApiLockManager() {
        super();
    }

    public AbstractLockApiLockManager(String metricPrefix) {
        super(metricPrefix);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void lockImpl(String resourceId) {
        acquireLock(resourceId).lock();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void lockInterruptiblyImpl(String resourceId) throws InterruptedException {
        acquireLock(resourceId).lockInterruptibly();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean tryLockImpl(String resourceId) {
        // Returns false at once if another thread holds the lock.
        return acquireLock(resourceId).tryLock();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean tryLockImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
        return acquireLock(resourceId).tryLock(time, timeUnit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void unlockImpl(String resourceId) {
        // acquireLockImpl must return the same Lock for a resourceId every time, because unlock
        // looks it up again and releases whatever comes back.
        acquireLock(resourceId).unlock();
    }

    /**
     * Thread-safely acquires the lock by it's resource identifier
     *
     * @param resourceId The resource identifier to lock by
     * @return The acquired lock
     */
    protected synchronized Lock acquireLock(String resourceId) {
        // Only the lookup runs under this monitor. lock() and tryLock() on the returned lock block
        // after it is released, so one waiting resource does not stall lookups for the others.
        Lock lock = acquireLockImpl(resourceId);
        if (logger.isTraceEnabled()) {
            logger.trace("Acquired lock " + lock + " on resource " + resourceId);
        }

        return lock;
    }

    /**
     * The conditional wrapper you should override in your concrete API implementation
     *
     * @param resourceId The resource identifier to lock by
     * @return The acquired lock
     */
    protected abstract Lock acquireLockImpl(String resourceId);
}
