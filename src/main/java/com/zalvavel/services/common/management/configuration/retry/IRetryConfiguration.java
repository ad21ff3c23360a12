/*
 * Supplies the two limits that retry templates are built from: the attempt cap and the back-off
 * period.
 */
package com.zalvavel.services.common.management.configuration.retry;

public interface IRetryConfiguration {

	Integer getMaxAttempts();

	Long getBackOffPeriod();
}
