/*
 * Builds Spring Retry templates whose limits come from the subclass: getMaxAttempts caps the
 * attempts of a SimpleRetryPolicy, and getBackOffPeriod sets the fixed pause of a
 * FixedBackOffPolicy between attempts. Each template also gets a private listener that logs the
 * open, error and close events of a retry run and then hands them to the library's default
 * handling. retryTemplate builds fresh objects on every call, so the getters are read again each
 * time a template is built.
 */
package com.zalvavel.services.common.management.configuration.retry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.retry.RetryCallback;
import org.springframework.retry.RetryContext;
import org.springframework.retry.backoff.FixedBackOffPolicy;
import org.springframework.retry.listener.RetryListenerSupport;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;

/**
 * Subclasses supply the two limits declared by IRetryConfiguration.
 */
public abstract class AbstractRetryConfiguration implements IRetryConfiguration {

	private final static Logger logger = LoggerFactory.getLogger(AbstractRetryConfiguration.class);

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} retryTemplate
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public RetryTemplate retryTemplate() {
		// Nothing is cached: two calls return two independent templates, each with its own
		// policies and listener.
		RetryTemplate retryTemplate = new RetryTemplate();

		FixedBackOffPolicy backOffPolicy = new FixedBackOffPolicy();
		// The Long is unboxed here, so a null period throws NullPointerException; the value is the
		// pause in milliseconds, so 500 waits half a second before each retry.
		backOffPolicy.setBackOffPeriod(getBackOffPeriod());
		retryTemplate.setBackOffPolicy(backOffPolicy);

		SimpleRetryPolicy retryPolicy = new SimpleRetryPolicy();
		// Max attempts counts the first call too: 3 means one call plus at most two retries; a
		// null Integer fails on unboxing.
		retryPolicy.setMaxAttempts(getMaxAttempts());
		retryTemplate.setRetryPolicy(retryPolicy);

		DefaultRetryListenerSupport retryListenerSupport = new DefaultRetryListenerSupport();
		// The listener is attached before the template is returned, so every retry run on this
		// template reports to it.
		retryTemplate.registerListener(retryListenerSupport);

		// The guard avoids building the long message string when trace logging is off.
		if (logger.isTraceEnabled()) {
			logger.trace("Creating retry template " + retryTemplate + " with back-off policy " + backOffPolicy
					+ " and retry policy " + retryPolicy + " and registered retry listener support " + retryListenerSupport);
		}

		return retryTemplate;
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} DefaultRetryListenerSupport
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	private class DefaultRetryListenerSupport extends RetryListenerSupport {

		// }}-------------------------------------------------------------------------------------------------------------------------------
		// }}
		// }} @see org.springframework.retry.listener.RetryListenerSupport#close(org.springframework.retry.RetryContext,
		// }} org.springframework.retry.RetryCallback, java.lang.Throwable)
		// }}
		// }}-------------------------------------------------------------------------------------------------------------------------------
		@Override
		public <T, E extends Throwable> void close(RetryContext context, RetryCallback<T, E> callback, Throwable throwable) {

			// Called once when a retry run ends, after success or after the final failure; it only
			// logs and then keeps the default behaviour.
			if (logger.isTraceEnabled()) {
				logger.trace("Retry on-close notification - callback " + callback);
			}

			super.close(context, callback, throwable);
		}

		// }}-------------------------------------------------------------------------------------------------------------------------------
		// }}
		// }} @see org.springframework.retry.listener.RetryListenerSupport#open(org.springframework.retry.RetryContext,
		// }} org.springframework.retry.RetryCallback)
		// }}
		// }}-------------------------------------------------------------------------------------------------------------------------------
		@Override
		public <T, E extends Throwable> boolean open(RetryContext context, RetryCallback<T, E> callback) {

			// Runs before the first attempt; returning the base class's answer keeps the default
			// decision to let the run proceed.
			if (logger.isTraceEnabled()) {
				logger.trace("Retry on-open notification - callback " + callback);
			}
			return super.open(context, callback);
		}

		// }}-------------------------------------------------------------------------------------------------------------------------------
		// }}
		// }} @see org.springframework.retry.listener.RetryListenerSupport#onError(org.springframework.retry.RetryContext,
		// }} org.springframework.retry.RetryCallback, java.lang.Throwable)
		// }}
		// }}-------------------------------------------------------------------------------------------------------------------------------
		@Override
		public <T, E extends Throwable> void onError(RetryContext context, RetryCallback<T, E> callback, Throwable throwable) {

			// Called after each failed attempt, with the failure already counted, so the first
			// failure logs a retry count of 1; this is logged at debug rather than trace.
			if (logger.isDebugEnabled()) {
				logger.debug("Retry on-error notification - Retry count " + context.getRetryCount() + " on throwable " + throwable + " for callback " + callback);
			}

			super.onError(context, callback, throwable);
		}
	}
}
