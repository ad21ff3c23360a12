/*
 * Serves as the base for key-to-state stores. Each public method logs at trace level and delegates
 * to a matching abstract Impl method that subclasses supply. Every public method retries on
 * InternalStateManagementRuntimeException up to three attempts with a 3000 ms wait between them.
 * The retry takes effect only when the method is called through a Spring proxy with retry enabled.
 * Other exceptions propagate at once.
 */
package com.zalvavel.services.common.management.state;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractStateManager<K, S> implements IStateManager<K, S> {

  private static final Logger logger = LoggerFactory.getLogger(AbstractStateManager.class);

  @Autowired
  protected IMonitoringService monitoringService;

  @Override
  @Retryable(include = InternalStateManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
  public <E extends S> E fetchState(K key, Class<E> clazz) {

    // The guard skips building the message string when trace logging is off.
    if (logger.isTraceEnabled()) {
      logger.trace("Fetching state of class " + clazz + " for key " + key);
    }
    S state = fetchStateImpl(key, clazz);
    if (logger.isTraceEnabled()) {
      logger.trace("Fetched state " + state + " of class " + clazz + " for key " + key);
    }
    // This cast is unchecked, so a state of the wrong class fails only where the caller assigns
    // the result.
    return (E) state;
  }

  protected abstract <E extends S> S fetchStateImpl(K key, Class<E> clazz);

  @Override
  @Retryable(include = InternalStateManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
  public Set<K> fetchAllStateKeys() {

    if (logger.isTraceEnabled()) {
      logger.trace("Fetching all state keys");
    }
    Set<K> stateKeys = fetchAllStateKeysImpl();
    if (logger.isTraceEnabled()) {
      logger.trace("Fetch all state keys " + stateKeys);
    }
    // Copies the keys so callers can change the returned set without touching the subclass's set.
    // A null set from the Impl method throws NullPointerException here.
    return new HashSet<K>(stateKeys);
  }

  protected abstract Set<K> fetchAllStateKeysImpl();

  @Override
  @Retryable(include = InternalStateManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
  public void updateState(K key, S state) {

    if (logger.isTraceEnabled()) {
      logger.trace("Updating state " + state + " for key " + key);
    }
    updateStateImpl(key, state);
  }

  protected abstract void updateStateImpl(K key, S state);

  @Override
  @Retryable(include = InternalStateManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
  public void clearState(K key) {

    if (logger.isTraceEnabled()) {
      logger.trace("Clearing state for key " + key);
    }
    clearStateImpl(key);
  }

  protected abstract void clearStateImpl(K key);

  @Override
  @Retryable(include = InternalStateManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
  public void clearAllState() {

    if (logger.isTraceEnabled()) {
      logger.trace("Clearing all state");
    }
    clearAllStateImpl();
  }

  protected abstract void clearAllStateImpl();

  public void setMonitoringService(IMonitoringService monitoringService) {
    this.monitoringService = monitoringService;
  }
}
