/*
 * Hands out Redisson distributed locks keyed by resourceId, so every process using the same Redis
 * server contends for one lock per id. Each lock, lock-interruptibly and try-lock variant
 * delegates to the superclass and only adds error translation. A RedisException becomes an
 * InternalLockManagementRuntimeException carrying the resource id, and a RedisTimeoutException
 * also increments the Redis timeout counter first. acquireLockImpl asks redissonClient for the
 * lock, so the client must be set by Spring injection or the setter before any lock is requested.
 */
package com.zalvavel.services.common.management.lock.impl;

import com.zalvavel.services.common.management.actuator.monitoring.RedisTimeoutExceptionCounterMetric;
import com.zalvavel.services.common.management.lock.AbstractLockApiLockManager;
import com.zalvavel.services.common.management.lock.InternalLockManagementRuntimeException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.redisson.client.RedisTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RedisLockManager extends AbstractLockApiLockManager {
    private static final Logger logger = LoggerFactory.getLogger(RedisLockManager.class);

    /**
     * Spring injects this when the manager is a bean; otherwise setRedissonClient must supply it,
     * or acquireLockImpl throws NullPointerException.
     */
    @Autowired
    private RedissonClient redissonClient;

    public RedisLockManager() {
    }

    public RedisLockManager(String metricPrefix) {
        super(metricPrefix);
    }

    @Override
    protected void lockImpl(String resourceId) {
        try {
            super.lockImpl(resourceId);
        } catch (RedisException e) {
            // The timeout is counted before wrapping, so the metric records it even though the
            // caller only sees the wrapped exception; other Redis failures are wrapped without a
            // count.
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            // The original exception is kept as the cause, so the Redis error stays visible in
            // stack traces.
            throw new InternalLockManagementRuntimeException("Failed to lock on resource " + resourceId, e);
        }
    }

    @Override
    protected void lockInterruptiblyImpl(String resourceId) throws InterruptedException {
        try {
            super.lockInterruptiblyImpl(resourceId);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to lock interruptibly on resource " + resourceId, e);
        }
    }

    @Override
    protected boolean tryLockImpl(String resourceId) {
        try {
            // A Redis failure surfaces as an exception here rather than as a false result.
            return super.tryLockImpl(resourceId);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to try-lock on resource " + resourceId, e);
        }
    }

    @Override
    protected boolean tryLockImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
        try {
            return super.tryLockImpl(resourceId, time, timeUnit);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            // The message records the wait and its unit; for example 5 and SECONDS give "with
            // timeout of 5 SECONDS".
            throw new InternalLockManagementRuntimeException("Failed to try-lock on resource " + resourceId + " with timeout of " + time + " " + timeUnit, e);
        }
    }

    @Override
    public void unlockImpl(String resourceId) {
        // unlock releases one hold of the calling thread, so a lock held several times needs as
        // many calls.
        try {
            // This does not call a superclass unlock; it fetches the lock for resourceId through
            // acquireLock and releases it directly, with the same error translation as the lock
            // methods.
            this.acquireLock(resourceId).unlock();
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                this.monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalLockManagementRuntimeException("Failed to un-lock on resource " + resourceId, e);
        }
    }

    @Override
    protected Lock acquireLockImpl(String resourceId) {
        // Redisson returns a lock bound to the name resourceId, so managers on the same Redis
        // server using the same id share one lock; this class keeps no local cache.
        return this.redissonClient.getLock(resourceId);
    }

    /**
     * Alternative to field injection for wiring outside Spring; it has to be called before the
     * first lock request.
     */
    public void setRedissonClient(RedissonClient redissonClient) {
        this.redissonClient = redissonClient;
    }

}
