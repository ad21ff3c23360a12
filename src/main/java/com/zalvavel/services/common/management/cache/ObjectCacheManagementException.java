/*
 * Error for cache and manager operations such as delete and acquireCache, passing its message and
 * optional cause to BusinessLogicException.
 */
package com.zalvavel.services.common.management.cache;

import com.zalvavel.services.common.shared.exception.BusinessLogicException;

public class ObjectCacheManagementException extends BusinessLogicException {

  public ObjectCacheManagementException(String message) {
    super(message);
  }

  public ObjectCacheManagementException(String message, Throwable cause) {
    super(message, cause);
  }
}
