package com.zalvavel.services.common.management.cache;

import java.util.concurrent.TimeUnit;

/**
 * Creates or returns named caches and removes them. Expiry is fixed when a cache is acquired, and
 * the single-argument form uses one hour.
 */
public interface IObjectCacheManager<K, O> {
  
  /**
   * Acquires a cache that will expire in one hour
   * @param cacheName The cache name
   * @return The cache
   * @throws ObjectCacheManagementException Thrown in case of a problem acquiring the cache
   */
  IObjectCache<K, O> acquireCache(String cacheName) throws ObjectCacheManagementException;
  
  /**
   * Acquires a cache that will expire
   * @param cacheName The cache name
   * @param duration The expiration duration
   * @param timeUnit The expiration duration's time unit
   * @return The cache
   * @throws ObjectCacheManagementException Thrown in case of a problem acquiring the cache
   */
  IObjectCache<K, O> acquireCache(String cacheName, long duration, TimeUnit timeUnit) throws ObjectCacheManagementException;
  
  /**
   * Removes an object cache
   * @param objectCache The object cache to remove
   * @throws ObjectCacheManagementException Thrown in case of an error
   */
  void removeCache(IObjectCache<K, O> objectCache) throws ObjectCacheManagementException;
}
