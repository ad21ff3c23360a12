package com.zalvavel.services.common.management.cache;

/**
 * Defines an object cache provider
 * @param <K> The object key type
 * @param <O> The object's value type
 */
public interface ObjectCacheProvider<K, O> {
  
  /**
   * Creates a cache from the given cache info
   * @param objectCacheInfo The cache info
   * @return The created object cache
   */
  IObjectCache<K, O> createObjectCache(IObjectCacheInfo objectCacheInfo);
}
