/*
 * Supplies the cache name that a provider reads when creating caches.
 */
package com.zalvavel.services.common.management.cache;

public interface IObjectCacheInfo {

  String getCacheName();
}
