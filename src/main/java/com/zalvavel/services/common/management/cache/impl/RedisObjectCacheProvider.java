/*
 * Plugs RedisObjectCache into AbstractObjectCacheProvider as the cache that createObjectCacheImpl
 * builds for each cache info it is given.
 */
package com.zalvavel.services.common.management.cache.impl;

import com.zalvavel.services.common.management.cache.AbstractObjectCache;
import com.zalvavel.services.common.management.cache.AbstractObjectCacheProvider;
import com.zalvavel.services.common.management.cache.IObjectCacheInfo;

/**
 * Creates Redis-backed caches from a RedisObjectCacheInfo.
 */
public class RedisObjectCacheProvider<K, O> extends AbstractObjectCacheProvider<K, O> {

    /**
     * Hands the info to the constructor as it is, with no check of its concrete type here.
     */
    @Override
    protected AbstractObjectCache<K, O> createObjectCacheImpl(IObjectCacheInfo objectCacheInfo) {
        return new RedisObjectCache<>(objectCacheInfo);
    }// createObjectCacheImpl
}// RedisObjectCacheProvider
