/*
 * Reports the limit as reached once the usage count divided by the usage limit is strictly above a
 * fractional threshold. The base class owns the count and calls this check while holding its
 * monitor.
 */
package com.zalvavel.services.common.management.loadbalancing.policy.limit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of {@link ILimitPolicy} which marks the usage limit threshold as reached in case the usage count exceeds a threshold (strictly greater than)
 *
 */
public class ThresholdLimitPolicy extends AbstractLimitPolicy {

	private static final Logger logger = LoggerFactory.getLogger(ThresholdLimitPolicy.class);

	private Integer usageLimit;
	private Float usageThreshold;

	public ThresholdLimitPolicy(Integer usageLimit, Float usageThreshold) {
		this.usageLimit = usageLimit;
		this.usageThreshold = usageThreshold;
	}

	@Override
	protected boolean synchronizedReachedUsageLimitThreshold() {

		// The cast before dividing keeps the fraction, since integer division would give 0 for
		// 3/4. Example: limit 4, threshold 0.5; count 2 gives 0.5, not reached; count 3 gives
		// 0.75, reached.
		float ratio = (float) usageCount / usageLimit;
		boolean reachedLimitThreshold = ratio > usageThreshold;

		if (logger.isDebugEnabled()) {
			if (reachedLimitThreshold) {
				logger.debug("Usage limit threshold reached - Ratio of usage count " + usageCount + " out of usage limit " + usageLimit + " (Ratio: " + ratio + ") is greater than usage threshold " + usageThreshold);
			} else {
				logger.debug("Usage limit threshold not reached - Ratio of usage count " + usageCount + " out of usage limit " + usageLimit + " (Ratio: " + ratio + ") is equal/smaller to/than usage threshold " + usageThreshold);
			}
		}

		return reachedLimitThreshold;
	}

}
