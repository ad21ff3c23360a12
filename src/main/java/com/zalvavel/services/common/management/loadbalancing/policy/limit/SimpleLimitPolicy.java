package com.zalvavel.services.common.management.loadbalancing.policy.limit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of {@link ILimitPolicy} which marks the usage limit threshold as reached in case the usage count exceeds the usage limit (strictly greater than)
 *
 */
public class SimpleLimitPolicy extends AbstractLimitPolicy {

	private static final Logger logger = LoggerFactory.getLogger(SimpleLimitPolicy.class);

	private Integer usageLimit;

	public SimpleLimitPolicy(Integer usageLimit) {
		this.usageLimit = usageLimit;
	}

	@Override
	protected boolean synchronizedReachedUsageLimitThreshold() {

		// Strictly greater: with a limit of 5, a count of 5 has not reached it and 6 has. A null
		// limit fails here on unboxing.
		boolean reachedLimitThreshold = usageCount > usageLimit;

		if (logger.isDebugEnabled()) {
			if (reachedLimitThreshold) {
				logger.debug("Usage limit threshold reached - Usage count " + usageCount + " is greater than usage limit " + usageLimit);
			} else {
				logger.debug("Usage limit threshold not reached - Usage count " + usageCount + " is equal/smaller to/than usage limit " + usageLimit);
			}
		}

		return reachedLimitThreshold;
	}
}
