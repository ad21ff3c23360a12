/*
 * Keeps key-to-state entries in a Redis hash reached through Redisson and named by resourceId.
 * Each of the five operations looks up the hash by that name and makes one map call on it.
 * Failures are split by type. A RedisException becomes InternalStateManagementRuntimeException,
 * and a timeout also raises a counter through the inherited monitoringService. Any other exception
 * becomes StateManagementRuntimeException. The client comes from field injection or the setter and
 * must be present before the first call.
 */
package com.zalvavel.services.common.management.state.impl;

import com.zalvavel.services.common.management.actuator.monitoring.RedisTimeoutExceptionCounterMetric;
import com.zalvavel.services.common.management.state.AbstractStateManager;
import com.zalvavel.services.common.management.state.InternalStateManagementRuntimeException;
import com.zalvavel.services.common.management.state.StateManagementRuntimeException;

import java.util.Set;

import org.redisson.api.RMap;
import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.redisson.client.RedisTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Managers built with the same resourceId share one Redis hash, so their entries and clears affect
 * each other.
 */
public class RedisStateManager<K, S> extends AbstractStateManager<K, S> {

    private static final Logger logger = LoggerFactory.getLogger(RedisStateManager.class);

    @Autowired
    private RedissonClient redissonClient;
    /**
     * Set once in the constructor; it names the Redis hash that every operation reads or writes.
     */
    private String resourceId;

    public RedisStateManager(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    protected <E extends S> S fetchStateImpl(K key, Class<E> clazz) {
        try {
            // getMap only returns a handle to the server-side hash, so the map is looked up again
            // on each call instead of being cached.
            RMap<K, S> stateMap = redissonClient.getMap(resourceId);
            // clazz is used only in error messages; the stored value is returned without a cast or
            // type check.
            return stateMap.get(key);
        } catch (RedisException e) {
            // RedisTimeoutException is a subtype of RedisException, so only timeouts are counted,
            // while every Redis failure is wrapped as the internal exception.
            if (e instanceof RedisTimeoutException) {
                monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalStateManagementRuntimeException("Failed to fetch state of class " + clazz + " for key " + key, e);
        } catch (Exception e) {
            throw new StateManagementRuntimeException("Failed to fetch state of class " + clazz + " for key " + key, e);
        }
    }

    @Override
    protected Set<K> fetchAllStateKeysImpl() {
        try {
            RMap<K, S> stateMap = redissonClient.getMap(resourceId);
            // The keys are read here, inside the try block, not through a live view later.
            return stateMap.readAllKeySet();
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalStateManagementRuntimeException("Failed to fetch all state keys", e);
        } catch (Exception e) {
            throw new StateManagementRuntimeException("Failed to fetch all state keys", e);
        }
    }

    @Override
    protected void updateStateImpl(K key, S state) {
        try {
            RMap<K, S> stateMap = redissonClient.getMap(resourceId);
            // fastPut does not send back the previous value, unlike put, which saves transferring
            // the old state.
            stateMap.fastPut(key, state);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalStateManagementRuntimeException("Failed to update state " + state + " for key " + key, e);
        } catch (Exception e) {
            throw new StateManagementRuntimeException("Failed to update state " + state + " for key " + key, e);
        }
    }

    @Override
    protected void clearStateImpl(K key) {
        try {
            RMap<K, S> stateMap = redissonClient.getMap(resourceId);
            // Removing a key that is absent is a no-op and raises no error.
            stateMap.remove(key);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalStateManagementRuntimeException("Failed to clear state for key " + key, e);
        } catch (Exception e) {
            throw new StateManagementRuntimeException("Failed to clear state for key " + key, e);
        }
    }

    @Override
    protected void clearAllStateImpl() {
        try {
            RMap<K, S> stateMap = redissonClient.getMap(resourceId);
            // Deletes the whole hash, including entries written by any other manager using the
            // same resourceId.
            stateMap.clear();
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalStateManagementRuntimeException("Failed to clear all state", e);
        } catch (Exception e) {
            throw new StateManagementRuntimeException("Failed to clear all state", e);
        }
    }

    /**
     * Lets the client be supplied without field injection.
     */
    public void setRedissonClient(RedissonClient redissonClient) {
        this.redissonClient = redissonClient;
    }
}
