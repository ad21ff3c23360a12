package com.zalvavel.services.common.management.cache;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the object cache providers: hands every cache it creates the monitoring service.
 */
public abstract class AbstractObjectCacheProvider<K, O> implements ObjectCacheProvider<K, O> {

  @Autowired
  protected IMonitoringService monitoringService;

  @Override
  public IObjectCache<K, O> createObjectCache(IObjectCacheInfo objectCacheInfo) {
    AbstractObjectCache<K, O> objectCache = createObjectCacheImpl(objectCacheInfo);
    objectCache.setMonitoringService(monitoringService);
    return objectCache;
  }

  /**
   * Creates the backend's cache from its info
   * @param objectCacheInfo The cache info
   * @return The created object cache
   */
  protected abstract AbstractObjectCache<K, O> createObjectCacheImpl(IObjectCacheInfo objectCacheInfo);

  public void setMonitoringService(IMonitoringService monitoringService) {
    this.monitoringService = monitoringService;
  }
}
