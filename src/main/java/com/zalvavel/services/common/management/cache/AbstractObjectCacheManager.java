package com.zalvavel.services.common.management.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

/**
 * Keeps one cache per adjusted name. The plain HashMap is only read and written inside the
 * synchronized acquire and remove methods here.
 */
public abstract class AbstractObjectCacheManager<K, O> implements IObjectCacheManager<K, O> {

  private static final Logger logger = LoggerFactory.getLogger(AbstractObjectCacheManager.class);

  @Autowired
  protected ObjectCacheProvider<K, O> objectCacheProvider;

  protected Map<String, IObjectCache<K, O>> objectCaches = new HashMap<>();

  @Retryable(include=InternalObjectCacheManagementException.class, 
             maxAttempts=3, 
             backoff = @Backoff(delay = 3000))
  @Override
  public IObjectCache<K, O> acquireCache(String cacheName) throws ObjectCacheManagementException {
    // Defaults the expiry to one hour.
    return acquireCache(cacheName, 1, TimeUnit.HOURS);
  }
  
  /**
   * Through a Spring proxy, this is tried up to 3 times, 3 seconds apart, only for
   * InternalObjectCacheManagementException.
   */
  @Retryable(include=InternalObjectCacheManagementException.class, 
             maxAttempts=3, 
             backoff = @Backoff(delay = 3000))
  @Override
  public synchronized IObjectCache<K, O> acquireCache(String cacheName, long duration, TimeUnit timeUnit) throws ObjectCacheManagementException {
    if (logger.isTraceEnabled()) {
      logger.trace("Acquiring object cache " + cacheName);
    }
    
    // Adjust the cache name if needed
    cacheName = adjustCacheName(cacheName);
    
    // Try find the requested object cache
    IObjectCache<K, O> objectCache = objectCaches.get(cacheName);

    // An existing cache is returned as is; duration and timeUnit take effect only when the cache
    // is first created.
    if (objectCache == null) {
      // Creating the object cache
      objectCache = createCache(cacheName, duration, timeUnit);
      
    if (logger.isTraceEnabled()) {
      logger.trace("Created object cache " + objectCache + " for cache name " + cacheName);
    }

      // Register the object cache
      objectCaches.put(cacheName, objectCache);
    }

    if (logger.isTraceEnabled()) {
      logger.trace("Acquired object cache " + objectCache + " for cache name " + cacheName);
    }

    return objectCache;
  }

  /**
   * Creates the cache
   * @param cacheName The cache name
   * @param duration The cache time duration
   * @param timeUnit The cache time duration's time unit
   * @return The created cache
   * @throws ObjectCacheManagementException
   */
  abstract protected IObjectCache<K, O> createCache(String cacheName, long duration, TimeUnit timeUnit) throws ObjectCacheManagementException;

  @Retryable(include=InternalObjectCacheManagementException.class, 
             maxAttempts=3, 
             backoff = @Backoff(delay = 3000))
  @Override
  public synchronized void removeCache(IObjectCache<K, O> objectCache) throws ObjectCacheManagementException {
    String cacheName = objectCache.getCacheName();

    if (logger.isTraceEnabled()) {
      logger.trace("Removing object cache " + cacheName);
    }

    // Removing a cache that is already deleted only drops its entry, so removing twice is not
    // an error.
    if (objectCache.isDeleted()) {
      if (logger.isInfoEnabled()) {
        logger.info("Object cache " + cacheName + " was already deleted - Ignoring the remove cache call");
      }
      objectCaches.remove(cacheName, objectCache);
      return;
    }

    // Deletes first; the map entry is dropped only if delete succeeds, so a failed delete keeps
    // the cache registered.
    deleteCache(objectCache);
    objectCaches.remove(cacheName);
  }

  /**
   * Deletes object cache
   * @param objectCache The object cache to delete
   * @throws ObjectCacheManagementException
   */
  protected void deleteCache(IObjectCache<K, O> objectCache) throws ObjectCacheManagementException {
    objectCache.delete();
  }

  /**
   * Gets an object cache name and returns an adjusted one if needed, otherwise returns the same object cache name
   * @param cacheName The cache name to adjust if needed
   * @return The adjusted cache name if needed, otherwise the original cache name
   */
  protected String adjustCacheName(String cacheName) {
    return cacheName;
  }

  public void setObjectCacheProvider(ObjectCacheProvider<K, O> objectCacheProvider) {
    this.objectCacheProvider = objectCacheProvider;
  }
}
