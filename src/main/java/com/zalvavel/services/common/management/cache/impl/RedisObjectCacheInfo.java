/*
 * Carries the cache name and the Redisson client that RedisObjectCache needs, passed through the
 * cache provider as an IObjectCacheInfo.
 */
package com.zalvavel.services.common.management.cache.impl;

import com.zalvavel.services.common.management.cache.IObjectCacheInfo;

import org.redisson.api.RedissonClient;

public class RedisObjectCacheInfo implements IObjectCacheInfo {

    private String cacheName;
    private RedissonClient redissonClient;

    public RedisObjectCacheInfo(String cacheName, RedissonClient redissonClient) {
        this.cacheName = cacheName;
        this.redissonClient = redissonClient;
    }// RedisObjectCacheInfo

    @Override
    public String getCacheName() {
        return cacheName;
    }

    /**
     * Not part of IObjectCacheInfo; RedisObjectCache reaches it by casting the info to this class.
     */
    public RedissonClient getRedissonClient() {
        return redissonClient;
    }

    @Override
    public String toString() {
        return "RedisObjectCacheInfo{" +
                "cacheName='" + cacheName + '\'' +
                ", redissonClient=" + redissonClient +
                '}';
    }
}// RedisObjectCacheInfo
