package com.zalvavel.services.common.management.cache;

/**
 * A named store of objects by key. Only delete declares a checked exception; the other operations
 * report failures through the unchecked ObjectCacheManagementRuntimeException.
 */
public interface IObjectCache<K, O> {
  
  /**
   * Gets the cache name
   */
  String getCacheName();
  
  /**
   * Gets an object by key
   * @param key The key of the object
   * @throws ObjectCacheManagementRuntimeException Thrown in case of an error
   */
  O get(K key);
  
  /**
   * Puts an object
   * @param key The object's key
   * @param object The object
   */
  void put(K key, O object);
  
  /**
   * Removes an object from the object cache
   * @param key The key of the object to remove
   * @throws ObjectCacheManagementRuntimeException Thrown in case of a problem deleting the object from the object cache
   */
  void remove(K key);
  
  /**
   * Clears the cache (removes all objects)
   * @throws ObjectCacheManagementRuntimeException Thrown in case of an error
   */
  void clear();
  
  /**
   * Deletes the cache
   * @throws ObjectCacheManagementException Thrown in case of an error
   */
  void delete() throws ObjectCacheManagementException;
  
  /**
   * Checks if the cache was deleted
   * @return True if it was deleted, otherwise false
   */
  boolean isDeleted();
}
