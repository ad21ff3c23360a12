/*
 * Creates Redis-backed object caches for the manager base class. It wraps the cache name and the
 * injected Redisson client in a RedisObjectCacheInfo and hands it to the inherited cache provider.
 */
package com.zalvavel.services.common.management.cache.impl;

import com.zalvavel.services.common.management.cache.AbstractObjectCacheManager;
import com.zalvavel.services.common.management.cache.IObjectCache;
import com.zalvavel.services.common.management.cache.ObjectCacheManagementException;

import java.util.concurrent.TimeUnit;

import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RedisObjectCacheManager<K, O> extends AbstractObjectCacheManager<K, O> {

    private static final Logger logger = LoggerFactory.getLogger(RedisObjectCacheManager.class);

    @Autowired
    private RedissonClient redissonClient;

    @Override
    protected IObjectCache<K, O> createCache(String cacheName, long duration, TimeUnit timeUnit) throws ObjectCacheManagementException {
        // Only the name and client go into the info; duration and timeUnit are not passed on.
        return this.objectCacheProvider.createObjectCache(new RedisObjectCacheInfo(cacheName, redissonClient));
    }// createCache

    /**
     * Lets the client be set without Spring injection; it must be set before createCache runs, or
     * the info carries a null client.
     */
    public void setRedissonClient(RedissonClient redissonClient) {
        this.redissonClient = redissonClient;
    }
}// RedisObjectCacheManager
