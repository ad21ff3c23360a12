/*
 * Keeps object cache entries in process memory, using a Guava cache that expires each entry a
 * fixed time after it was written. The duration and unit come from a SimpleObjectCacheInfo, and
 * each operation maps onto Guava calls, so nothing is shared with other processes.
 */
package com.zalvavel.services.common.management.cache.impl;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.zalvavel.services.common.management.cache.AbstractObjectCache;
import com.zalvavel.services.common.management.cache.IObjectCacheInfo;
import com.zalvavel.services.common.management.cache.ObjectCacheManagementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SimpleObjectCache<K, O> extends AbstractObjectCache<K, O> {

    private static final Logger logger = LoggerFactory.getLogger(SimpleObjectCache.class);

    private Cache<K, O> cache;

    // Private default constructor to make sure that we can't call in code
    private SimpleObjectCache() {
        super(null);
        // Empty
    }// SimpleObjectCache

    public SimpleObjectCache(IObjectCacheInfo objectCacheInfo) {
        super(objectCacheInfo.getCacheName());

        // Requires a SimpleObjectCacheInfo. The expiry counts from the last put, so with 10
        // MINUTES an entry rewritten at minute 8 lasts until minute 18.
        SimpleObjectCacheInfo simpleObjectCacheInfo = (SimpleObjectCacheInfo) objectCacheInfo;
        this.cache = CacheBuilder
                .newBuilder()
                .expireAfterWrite(simpleObjectCacheInfo.getDuration(), simpleObjectCacheInfo.getTimeUnit())
                .build();
    }// SimpleObjectCache

    @Override
    protected O getObject(K key) {
        // Returns null for an absent or expired key; nothing is loaded.
        return this.cache.getIfPresent(key);
    }// getObject

    @Override
    protected void putObject(K key, O object) {
        this.cache.put(key, object);
    }// putObject

    @Override
    protected void removeObject(K key) {
        this.cache.invalidate(key);
    }// removeObject

    @Override
    protected void clearObjects() {
        this.cache.invalidateAll();
    }// clearObjects

    @Override
    protected void deleteCache() throws ObjectCacheManagementException {
        this.cache.invalidateAll();
        // cleanUp runs pending eviction work now instead of waiting for later cache activity; once
        // the field is nulled, this instance must not be used again.
        this.cache.cleanUp();
        this.cache = null;
    }// deleteCache
}// SimpleObjectCache
