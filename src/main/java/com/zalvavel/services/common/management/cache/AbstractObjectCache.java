/*
 * Base class for a named object cache. Each public operation (get, put, remove, clear, delete) is
 * synchronized on the instance. Each one first logs at trace level and rejects the call if the
 * cache is already deleted. It then hands the work to an abstract hook that a subclass implements.
 * Spring Retry retries these operations only when a hook throws
 * InternalObjectCacheManagementRuntimeException.
 */
package com.zalvavel.services.common.management.cache;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractObjectCache<K, O> implements IObjectCache<K, O> {

  private static final Logger logger = LoggerFactory.getLogger(AbstractObjectCache.class);

  @Autowired
  protected IMonitoringService monitoringService;

  /**
   * Set by the constructor, returned by getCacheName and used in every log and error message.
   */
  protected String cacheName;

  /**
   * Becomes true only after deleteCache returns normally. From then on, every data operation
   * throws, and so does a second delete.
   */
  private boolean deleted = false;

  public AbstractObjectCache(String cacheName) {
    this.cacheName = cacheName;
  }
  
  /**
   * Up to 3 attempts with 3 seconds between them. For example, two internal failures followed by a
   * success return after about 6 seconds. The deleted-cache exception is the parent type, so it is
   * not retried.
   */
  @Retryable(include=InternalObjectCacheManagementRuntimeException.class, 
             maxAttempts=3, 
             backoff = @Backoff(delay = 3000))
  @Override
  public synchronized O get(K key) {
    // The guard skips building the message string when trace logging is off.
    if (logger.isTraceEnabled()) {
      logger.trace("Getting object for key " + key + " from object cache " + cacheName);
    }

    if (deleted) {
      throw new ObjectCacheManagementRuntimeException("Object cache " + cacheName + " is already marked as deleted");
    }

    // Get the object
    O object = getObject(key);

    if (logger.isTraceEnabled()) {
      logger.trace("Got object " + object + " for key " + key + " from object cache " + cacheName);
    }

    // May be whatever getObject returns, including null, since no check is made here.
    return object;
  }

  /**
   * Gets an object from the cache
   * @param key The object's key
   * @return The object that was retrieved
   */
  protected abstract O getObject(K key);
  
  @Retryable(include=InternalObjectCacheManagementRuntimeException.class, 
             maxAttempts=3, 
             backoff = @Backoff(delay = 3000))
  @Override
  public synchronized void put(K key, O object) {
    if (logger.isTraceEnabled()) {
      logger.trace("Putting key " + key + " and object " + object + " into object cache " + cacheName);
    }

    if (deleted) {
      throw new ObjectCacheManagementRuntimeException("Object cache " + cacheName + " is already marked as deleted");
    }

    putObject(key, object);
  }

  /**
   * Puts an object into the cache
   * @param key The object's key
   * @param object The object to put
   */
  protected abstract void putObject(K key, O object);

  @Retryable(include=InternalObjectCacheManagementRuntimeException.class, 
             maxAttempts=3, 
             backoff = @Backoff(delay = 3000))
  @Override
  public synchronized void remove(K key) {
    if (logger.isTraceEnabled()) {
      logger.trace("Removing object for key " + key + " from object cache " + cacheName);
    }

    if (deleted) {
      throw new ObjectCacheManagementRuntimeException("Object cache " + cacheName + " is already marked as deleted");
    }

    removeObject(key);
  }

  /**
   * Removes an object from the cache
   * @param key The object's key
   */
  protected abstract void removeObject(K key);
  
  @Retryable(include=InternalObjectCacheManagementRuntimeException.class, 
             maxAttempts=3, 
             backoff = @Backoff(delay = 3000))
  @Override
  public synchronized void clear() {
    if (logger.isTraceEnabled()) {
      logger.trace("Clearing all objects in cache " + cacheName);
    }

    if (deleted) {
      throw new ObjectCacheManagementRuntimeException("Object cache " + cacheName + " is already marked as deleted");
    }

    clearObjects();
  }

  /**
   * Clears all the objects from the cache
   */
  protected abstract void clearObjects();
  
  /**
   * A repeated delete throws the checked ObjectCacheManagementException, unlike the runtime
   * exception from the other methods. Checked failures from deleteCache are not retried, because
   * the retry rule names only the internal runtime type.
   */
  @Retryable(include=InternalObjectCacheManagementRuntimeException.class, 
             maxAttempts=3, 
             backoff = @Backoff(delay = 3000))
  @Override
  public synchronized void delete() throws ObjectCacheManagementException {
    if (logger.isTraceEnabled()) {
      logger.trace("Deleting object cache " + cacheName);
    }

    if (deleted) {
      throw new ObjectCacheManagementException("Object cache " + cacheName + " is already marked as deleted");
    }

    deleteCache();
    // The flag is set after deleteCache, so a delete that fails leaves the cache usable and delete
    // callable again.
    deleted = true;
  }

  /**
   * Deletes the cache
   */
  protected abstract void deleteCache() throws ObjectCacheManagementException;

  /**
   * Synchronized so the flag is read under the same lock that writes it.
   */
  @Override
  public synchronized boolean isDeleted() {
    return deleted;
  }

  @Override
  public String getCacheName() {
    return cacheName;
  }

  /**
   * Lets callers set the monitoring service directly instead of relying on field injection.
   */
  public void setMonitoringService(IMonitoringService monitoringService) {
    this.monitoringService = monitoringService;
  }
}
