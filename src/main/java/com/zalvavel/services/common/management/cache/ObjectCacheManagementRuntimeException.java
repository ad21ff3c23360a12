/*
 * Runtime error for cache data operations (get, put, remove, clear), including calls on a deleted
 * cache; it passes its message and cause to BusinessManagementException.
 */
package com.zalvavel.services.common.management.cache;

import com.zalvavel.services.common.shared.exception.BusinessManagementException;

public class ObjectCacheManagementRuntimeException extends BusinessManagementException  {
  public ObjectCacheManagementRuntimeException(String message) {
    super(message);
  }

  public ObjectCacheManagementRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
