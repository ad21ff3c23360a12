/*
 * Backs error-message lookup with a single ResourceBundle, loaded once in the constructor from a
 * named bundle, from one Spring Resource, or from the first loadable entry of a list of Resources.
 * Each lookup builds the key as the prefix followed by the shifted code and reads it from that
 * bundle; a missing key gives null.
 */
package com.zalvavel.services.common.management.error.impl;

import com.zalvavel.services.common.management.error.AbstractErrorMessageManager;
import com.zalvavel.services.common.management.error.ErrorMessageManagementException;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

public class ResourceBundleErrorMessageManager extends AbstractErrorMessageManager {

	private final static Logger logger = LoggerFactory.getLogger(ResourceBundleErrorMessageManager.class);

	/**
	 * Assigned once by whichever constructor runs and never reassigned afterwards.
	 */
	private ResourceBundle resourceBundle;

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public ResourceBundleErrorMessageManager(String resourceBundleName, Integer errorCodeStartRangeValue, String keyPrefix) {
		super(errorCodeStartRangeValue, keyPrefix);

		if (logger.isTraceEnabled()) {
			logger.trace("Creating error message manager for resource bundle " + resourceBundleName);
		}

		try {
			// Uses the default locale and class loader; a missing bundle throws
			// MissingResourceException, which is wrapped.
			resourceBundle = ResourceBundle.getBundle(resourceBundleName);
		} catch (Exception e) {
			throw new ErrorMessageManagementException("Error creating resource bundle for resource bundle name " + resourceBundleName, e);
		}
	}

	public ResourceBundleErrorMessageManager(Resource resource, Integer errorCodeStartRangeValue, String keyPrefix) throws ErrorMessageManagementException {
		super(errorCodeStartRangeValue, keyPrefix);

		if (logger.isTraceEnabled()) {
			logger.trace("Creating error message manager for resource " + resource);
		}

		// Try-with-resources closes the stream whether parsing succeeds or fails.
		try (InputStream inputStream = resource.getInputStream()) {
			resourceBundle = new PropertyResourceBundle(inputStream);
		} catch (Exception e) {
			throw new ErrorMessageManagementException("Error creating property resource bundle for resource " + resource, e);
		}
	}

	public ResourceBundleErrorMessageManager(List<Resource> resources, Integer errorCodeStartRangeValue, String keyPrefix) throws ErrorMessageManagementException {
		super(errorCodeStartRangeValue, keyPrefix);

		// Reverses the caller's list in place, so the last entry is tried first: for [base,
		// override], override is used if it loads. Only one bundle is kept, and entries are never
		// merged; an unmodifiable list throws here.
		Collections.reverse(resources);

		if (logger.isTraceEnabled()) {
			logger.trace("Creating error message manager for resources " + resources);
		}

		for (Resource resource : resources) {
			try (InputStream inputStream = resource.getInputStream()) {
				resourceBundle = new PropertyResourceBundle(inputStream);

				return;
			} catch (Exception e) {
				// A resource that fails to open or parse is skipped, and the next one is tried.
				if (logger.isDebugEnabled()) {
					logger.debug("Error creating property resource bundle for resource " + resource);
				}
			}
		}

		// Reached for an empty list or when every resource failed.
		throw new ErrorMessageManagementException("Error creating the property resource bundle");
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.error.AbstractErrorMessageManager#findErrorMessage(java.lang.Integer,
	// }} java.lang.String)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected String findErrorMessage(Integer errorCode, String keyPrefix) {
		try {
			// Example: prefix err. and code 1005 give the key err.1005. A missing key or a
			// non-string value throws, and the catch below turns that into null.
			return resourceBundle.getString(keyPrefix + errorCode.toString());
		} catch (Exception e) {
			if (logger.isTraceEnabled()) {
				logger.trace("No error message found for error code " + errorCode);
			}
			return null;
		}
	}
}
