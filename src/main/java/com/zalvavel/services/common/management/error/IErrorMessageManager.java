/*
 * Contract for turning an error code and optional arguments into message text.
 */
package com.zalvavel.services.common.management.error;

public interface IErrorMessageManager {

	String fetchErrorMessage(Integer errorCode, Object... args) throws ErrorMessageManagementException;

}
