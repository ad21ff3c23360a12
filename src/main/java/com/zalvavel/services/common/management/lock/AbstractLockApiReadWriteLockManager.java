package com.zalvavel.services.common.management.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract implementation of a read-write lock manager which handles other lock managers which utilizes the Java's lock API.
 * (With additional monitoring)
 *
 */
public abstract class AbstractLockApiReadWriteLockManager extends AbstractReadWriteLockManager {

    private static final Logger logger = LoggerFactory.getLogger(AbstractLockApiReadWriteLockManager.class);

    public AbstractLockApiReadWriteLockManager() {
        super();
    }

    public AbstractLockApiReadWriteLockManager(String metricPrefix) {
        super(metricPrefix);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void lockForReadingImpl(String resourceId) {
        // Many readers may hold the read lock together, and the write lock waits for all of them.
        acquireLock(resourceId).readLock().lock();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void lockInterruptiblyForReadingImpl(String resourceId) throws InterruptedException {
        acquireLock(resourceId).readLock().lockInterruptibly();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean tryLockForReadingImpl(String resourceId) {
        return acquireLock(resourceId).readLock().tryLock();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean tryLockForReadingImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
        return acquireLock(resourceId).readLock().tryLock(time, timeUnit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void unlockForReadingImpl(String resourceId) {
        // Read and write sides are separate, so a read hold must be released here and not through
        // unlockForWritingImpl.
        acquireLock(resourceId).readLock().unlock();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void lockForWritingImpl(String resourceId) {
        // Excludes readers and other writers on this resource.
        acquireLock(resourceId).writeLock().lock();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void lockInterruptiblyForWritingImpl(String resourceId) throws InterruptedException {
        acquireLock(resourceId).writeLock().lockInterruptibly();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean tryLockForWritingImpl(String resourceId) {
        return acquireLock(resourceId).writeLock().tryLock();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean tryLockForWritingImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
        return acquireLock(resourceId).writeLock().tryLock(time, timeUnit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void unlockForWritingImpl(String resourceId) {
        // Releases through a fresh lookup, so acquireLockImpl must hand back the same
        // ReadWriteLock for a resourceId each time.
        acquireLock(resourceId).writeLock().unlock();
    }

    /**
     * Thread-safely acquires the lock by it's resource identifier
     *
     * @param resourceId The resource identifier to lock by
     * @return The acquired lock
     */
    protected synchronized ReadWriteLock acquireLock(String resourceId) {
        // Only the lookup is serialized by this monitor. Waiting on the read or write lock happens
        // after it is released, so resources do not block each other.
        ReadWriteLock lock = acquireLockImpl(resourceId);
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
    protected abstract ReadWriteLock acquireLockImpl(String resourceId);
}
