/*
 * Hands out Redisson distributed read-write locks keyed by resourceId: readers share a resource
 * while a writer excludes everyone, across every process on the same Redis server. Each read-side
 * and write-side variant (blocking, interruptible, immediate and timed try-lock) delegates to the
 * superclass and only translates failures. A RedisException is rethrown as
 * InternalLockManagementRuntimeException naming the operation and resource, and a
 * RedisTimeoutException also increments the Redis timeout counter first. The unlock methods skip
 * the superclass and release the read or write side of the lock obtained through acquireLock.
 * redissonClient must be injected or set before any lock is requested.
 */
package com.zalvavel.services.common.management.lock.impl;

import com.zalvavel.services.common.management.actuator.monitoring.RedisTimeoutExceptionCounterMetric;
import com.zalvavel.services.common.management.lock.AbstractLockApiReadWriteLockManager;
import com.zalvavel.services.common.management.lock.InternalLockManagementRuntimeException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.redisson.client.RedisTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RedisReadWriteLockManager extends AbstractLockApiReadWriteLockManager {
    private static final Logger logger = LoggerFactory.getLogger(RedisReadWriteLockManager.class);

    /**
     * Spring injects this for a bean; otherwise setRedissonClient must supply it, or
     * acquireLockImpl throws NullPointerException.
     */
    @Autowired
    private RedissonClient redissonClient;

    public RedisReadWriteLockManager() {

    }

    /**
     * Passes metricPrefix to the superclass unchanged; the no-argument constructor leaves the
     * superclass default in place.
     */
    public RedisReadWriteLockManager(String metricPrefix) {
        super(metricPrefix);
    }

    @Override
    protected void lockForReadingImpl(String resourceId) {
        try {
            super.lockForReadingImpl(resourceId);
        } catch (RedisException e) {
            // Timeouts are counted before the rethrow, so the metric survives the wrapping; other
            // Redis errors add no count.
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to lock for reading on resource " + resourceId, e);
        }
    }

    @Override
    protected void lockInterruptiblyForReadingImpl(String resourceId) throws InterruptedException {
        try {
            super.lockInterruptiblyForReadingImpl(resourceId);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to lock interruptibly for reading on resource " + resourceId, e);
        }
    }

    @Override
    protected boolean tryLockForReadingImpl(String resourceId) {
        try {
            // A Redis failure comes back as an exception, never folded into a false result.
            return super.tryLockForReadingImpl(resourceId);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to try-lock for reading on resource " + resourceId, e);
        }
    }

    @Override
    protected boolean tryLockForReadingImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
        try {
            return super.tryLockForReadingImpl(resourceId, time, timeUnit);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            // The message includes the time and unit; for example 200 and MILLISECONDS yield "with
            // timeout of 200 MILLISECONDS".
            throw new InternalLockManagementRuntimeException("Failed to try-lock for reading on resource " + resourceId + " with timeout of " + time + " " + timeUnit, e);
        }
    }

    @Override
    public void unlockForReadingImpl(String resourceId) {
        // unlock releases one read hold of the calling thread. The read and write sides come from
        // the same per-resourceId object.
        try {
            // Only the read side is released here; write holds are released through
            // unlockForWritingImpl.
            this.acquireLock(resourceId).readLock().unlock();
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to un-lock for reading on resource " + resourceId, e);
        }
    }

    @Override
    protected void lockForWritingImpl(String resourceId) {
        try {
            // The write-side methods mirror the read side; the exception message is what tells the
            // two apart in logs.
            super.lockForWritingImpl(resourceId);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to lock for writing on resource " + resourceId, e);
        }
    }

    @Override
    protected void lockInterruptiblyForWritingImpl(String resourceId) throws InterruptedException {
        try {
            // As on the read side, interruption is not caught and adds no metric.
            super.lockInterruptiblyForWritingImpl(resourceId);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to lock interruptibly for writing on resource " + resourceId, e);
        }
    }

    @Override
    protected boolean tryLockForWritingImpl(String resourceId) {
        try {
            return super.tryLockForWritingImpl(resourceId);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to try-lock for writing on resource " + resourceId, e);
        }
    }

    @Override
    protected boolean tryLockForWritingImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
        try {
            return super.tryLockForWritingImpl(resourceId, time, timeUnit);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            // The timed write try-lock message carries the wait time and unit, like its read
            // counterpart.
            throw new InternalLockManagementRuntimeException("Failed to try-lock for writing on resource " + resourceId + " with timeout of " + time + " " + timeUnit, e);
        }
    }

    @Override
    public void unlockForWritingImpl(String resourceId) {
        // Same on the write side: one hold of the calling thread is released.
        try {
            // writeLock() selects the exclusive side; the message names writing, so read and write
            // unlock failures can be told apart.
            this.acquireLock(resourceId).writeLock().unlock();
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to un-lock for writing on resource " + resourceId, e);
        }
    }

    @Override
    protected ReadWriteLock acquireLockImpl(String resourceId) {
        // Redisson returns a read-write lock bound to the name resourceId, and both sides belong
        // to it, so instances in any process see each other's holds; nothing is cached locally.
        return this.redissonClient.getReadWriteLock(resourceId);
    }

    /**
     * Alternative to field injection for wiring outside Spring; call it before the first lock
     * request.
     */
    public void setRedissonClient(RedissonClient redissonClient) {
        this.redissonClient = redissonClient;
    }

}
