/*
 * Subtype the cache manager's @Retryable rules name, so only these failures trigger retries.
 */
package com.zalvavel.services.common.management.cache;

public class InternalObjectCacheManagementException extends ObjectCacheManagementException {

  public InternalObjectCacheManagementException(String message) {
    super(message);
  }

  public InternalObjectCacheManagementException(String message, Throwable cause) {
    super(message, cause);
  }
}
