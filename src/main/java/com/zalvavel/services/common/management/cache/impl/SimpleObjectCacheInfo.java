/*
 * Holds the name, write-expiry duration and unit that SimpleObjectCache uses to build its
 * in-memory cache.
 */
package com.zalvavel.services.common.management.cache.impl;

import com.zalvavel.services.common.management.cache.IObjectCacheInfo;

import java.util.concurrent.TimeUnit;

public class SimpleObjectCacheInfo implements IObjectCacheInfo {

    private String cacheName;
    private long duration;
    private TimeUnit timeUnit;

    public SimpleObjectCacheInfo(String cacheName, long duration, TimeUnit timeUnit) {
        this.cacheName = cacheName;
        this.duration = duration;
        this.timeUnit = timeUnit;
    }// SimpleObjectCacheInfo

    @Override
    public String getCacheName() {
        return cacheName;
    }

    /**
     * Used by SimpleObjectCache as the expireAfterWrite amount; Guava rejects a negative value
     * when the cache is built.
     */
    public long getDuration() {
        return duration;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    @Override
    public String toString() {
        return "SimpleObjectCacheInfo{" +
                "cacheName='" + cacheName + '\'' +
                ", duration=" + duration +
                ", timeUnit=" + timeUnit +
                '}';
    }
}// SimpleObjectCacheInfo
