/*
 * Lays out cache creation in two steps. A subclass builds the backend cache in
 * createObjectCacheImpl. createObjectCache then sets the monitoring service on it and, inside a
 * Spring context, runs it through initializeBean before returning it.
 */
package com.zalvavel.services.common.management.cache;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * Base of the object cache providers: hands every cache it creates the monitoring service. In a
 * Spring context each cache also goes through the context's bean post-processing, so that its
 * Retryable methods are proxied as the managers' are.
 */
public abstract class AbstractObjectCacheProvider<K, O> implements ObjectCacheProvider<K, O> {

  @Autowired
  protected IMonitoringService monitoringService;

  /**
   * Optional: null outside a Spring context, where the cache is returned without post-processing.
   */
  @Autowired(required = false)
  private AutowireCapableBeanFactory beanFactory;

  @Override
  @SuppressWarnings("unchecked")
  public IObjectCache<K, O> createObjectCache(IObjectCacheInfo objectCacheInfo) {
    AbstractObjectCache<K, O> objectCache = createObjectCacheImpl(objectCacheInfo);
    // Set before initializeBean, so the cache that post-processing sees already has its monitoring
    // service.
    objectCache.setMonitoringService(monitoringService);
    // The cache's class name serves as the bean name. initializeBean may return a proxy, hence the
    // unchecked cast to the interface.
    return beanFactory == null ? objectCache : (IObjectCache<K, O>) beanFactory.initializeBean(objectCache, objectCache.getClass().getName());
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
