/*
 * Creates in-memory object caches by packing the name and expiry settings into a
 * SimpleObjectCacheInfo and passing it to the inherited cache provider.
 */
package com.zalvavel.services.common.management.cache.impl;

import com.zalvavel.services.common.management.cache.AbstractObjectCacheManager;
import com.zalvavel.services.common.management.cache.IObjectCache;
import com.zalvavel.services.common.management.cache.ObjectCacheManagementException;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleObjectCacheManager<K, O> extends AbstractObjectCacheManager<K, O> {

    private static final Logger logger = LoggerFactory.getLogger(SimpleObjectCacheManager.class);

    @Override
    protected IObjectCache<K, O> createCache(String cacheName, long duration, TimeUnit timeUnit) throws ObjectCacheManagementException {
        // Here duration and timeUnit reach the cache and set its write expiry.
        return this.objectCacheProvider.createObjectCache(new SimpleObjectCacheInfo(cacheName, duration, timeUnit));
    }// createCache
}// SimpleObjectCacheManager
