/*
 * Subtype the cache's @Retryable rules retry; the parent type, thrown for a deleted cache, is not
 * retried.
 */
package com.zalvavel.services.common.management.cache;

public class InternalObjectCacheManagementRuntimeException extends ObjectCacheManagementRuntimeException {
  public InternalObjectCacheManagementRuntimeException(String message) {
    super(message);
  }

  public InternalObjectCacheManagementRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
