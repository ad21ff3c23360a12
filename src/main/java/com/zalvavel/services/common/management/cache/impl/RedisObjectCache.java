/*
 * Backs an object cache with a Redisson map cache named after the cache, so entries live in Redis
 * and are shared by every client that opens the same name. Each operation looks the map up by
 * cacheName from the stored client and makes one Redis call. Failures become the cache layer's own
 * exceptions: Redis errors become the Internal variants and any other failure the general ones. A
 * timeout is also counted through the monitoring service before it is wrapped. Instances are built
 * from a RedisObjectCacheInfo, which supplies both the name and the client.
 */
package com.zalvavel.services.common.management.cache.impl;

import com.zalvavel.services.common.management.actuator.monitoring.RedisTimeoutExceptionCounterMetric;
import com.zalvavel.services.common.management.cache.AbstractObjectCache;
import com.zalvavel.services.common.management.cache.IObjectCacheInfo;
import com.zalvavel.services.common.management.cache.InternalObjectCacheManagementException;
import com.zalvavel.services.common.management.cache.InternalObjectCacheManagementRuntimeException;
import com.zalvavel.services.common.management.cache.ObjectCacheManagementException;
import com.zalvavel.services.common.management.cache.ObjectCacheManagementRuntimeException;

import org.redisson.api.RMapCache;
import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.redisson.client.RedisTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RedisObjectCache<K, O> extends AbstractObjectCache<K, O> {

    private static final Logger logger = LoggerFactory.getLogger(RedisObjectCache.class);

    /**
     * Redisson client taken from the cache info; this class only uses it and never shuts it down.
     */
    private RedissonClient redissonClient;

    // Private default constructor to make sure that we can't call in code
    private RedisObjectCache() {
        super(null);
        // Empty
    }// RedisObjectCache

    public RedisObjectCache(IObjectCacheInfo objectCacheInfo) {
        super(objectCacheInfo.getCacheName());

        // Requires a RedisObjectCacheInfo; any other IObjectCacheInfo fails here with a
        // ClassCastException after the name has already reached the superclass.
        RedisObjectCacheInfo redisObjectCacheInfo = (RedisObjectCacheInfo) objectCacheInfo;
        this.redissonClient = redisObjectCacheInfo.getRedissonClient();
    }// RedisObjectCache

    @Override
    protected O getObject(K key) {
        try {
            // getMapCache only builds a handle for the named Redis object, so fetching it on each
            // call reaches the same stored data every time.
            RMapCache<K, O> cache = this.redissonClient.getMapCache(cacheName);
            // Returns null when no entry exists for the key.
            return cache.get(key);
        } catch (RedisException e) {
            // The timeout is counted before wrapping, so the metric sees every timed-out call even
            // though the caller only gets the wrapped exception.
            if (e instanceof RedisTimeoutException) {
                monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalObjectCacheManagementRuntimeException("Failed to get object for key " + key + " from object cache " + cacheName, e);
        } catch (Exception e) {
            throw new ObjectCacheManagementRuntimeException("Failed to get object for key " + key + " from object cache " + cacheName, e);
        }
    }// getObject

    @Override
    protected void putObject(K key, O object) {
        try {
            RMapCache<K, O> cache = this.redissonClient.getMapCache(cacheName);
            // fastPut does not return the previous value, and no time-to-live is given, so the
            // entry stays until it is removed or the map is cleared.
            cache.fastPut(key, object);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalObjectCacheManagementRuntimeException("Failed to put object " + object + " for key " + key + " in object cache " + cacheName, e);
        } catch (Exception e) {
            throw new ObjectCacheManagementRuntimeException("Failed to put object " + object + " for key " + key + " in object cache " + cacheName, e);
        }
    }// putObject

    @Override
    protected void removeObject(K key) {
        try {
            RMapCache<K, O> cache = this.redissonClient.getMapCache(cacheName);
            // Removing a key that is not present is not an error.
            cache.remove(key);
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalObjectCacheManagementRuntimeException("Failed to remove object for key " + key + " from object cache " + cacheName, e);
        } catch (Exception e) {
            throw new ObjectCacheManagementRuntimeException("Failed to remove object for key " + key + " from object cache " + cacheName, e);
        }
    }// removeObject

    @Override
    protected void clearObjects() {
        try {
            RMapCache<K, O> cache = this.redissonClient.getMapCache(cacheName);
            // clear empties the entries but leaves the named map usable for later puts.
            cache.clear();
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            throw new InternalObjectCacheManagementRuntimeException("Failed to clear objects from object cache " + cacheName, e);
        } catch (Exception e) {
            throw new ObjectCacheManagementRuntimeException("Failed to clear objects from object cache " + cacheName, e);
        }
    }// clearObjects

    @Override
    protected void deleteCache() throws ObjectCacheManagementException {
        try {
            RMapCache<K, O> cache = this.redissonClient.getMapCache(cacheName);
            cache.clear();
            // The map's entries are cleared first, then the map object itself is deleted from
            // Redis.
            cache.delete();
        } catch (RedisException e) {
            if (e instanceof RedisTimeoutException) {
                monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
            }
            // Unlike the other operations, deletion reports failures as checked exceptions
            // declared on the method, so callers must handle them.
            throw new InternalObjectCacheManagementException("Failed to delete object cache " + cacheName, e);
        } catch (Exception e) {
            throw new ObjectCacheManagementException("Failed to delete object cache " + cacheName, e);
        }
    }// deleteCache
}// RedisObjectCache
