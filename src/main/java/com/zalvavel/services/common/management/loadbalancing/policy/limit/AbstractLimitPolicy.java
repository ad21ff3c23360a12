package com.zalvavel.services.common.management.loadbalancing.policy.limit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract class for limit policy implementations
 *
 */
public abstract class AbstractLimitPolicy implements ILimitPolicy {

	private static final Logger logger = LoggerFactory.getLogger(AbstractLimitPolicy.class);

	/**
	 * Guarded by this object's monitor in every mutating method; starts at zero and goes back to
	 * zero on reset.
	 */
	protected Integer usageCount = 0;

	/**
	 * The synchronized wrapper you should override in your concrete policy
	 *
	 * @see ILimitPolicy#reachedUsageLimitThreshold()
	 * @return Boolean indication on whether the limit threshold was reached
	 */
	protected abstract boolean synchronizedReachedUsageLimitThreshold();

	/**
	 * You can override me for further verifications in your concrete policy
	 *
	 * @see ILimitPolicy#incrementUsageCount(Integer)
	 */
	protected void verifyIncrementUsageCountIntegrity(Integer incrementAmount) throws LimitPolicyException {
		// Default Implementation: Do nothing
	}

	/**
	 * You can override me for further verifications in your concrete policy
	 *
	 * @see ILimitPolicy#decrementUsageCount(Integer)
	 */
	protected void verifyDecrementUsageCountIntegrity(Integer decrementAmount) throws LimitPolicyException {

		// The usage count must not become negative
		if (usageCount - decrementAmount < 0) {
			// Example: a count of 2 with an amount of 3 throws, and the count stays 2 because this
			// check runs before any change.
			throw new LimitPolicyException("Illegal to decrement usage count (Usage count: " + usageCount + ", Release amount: " + decrementAmount + ")");
		}

	}

	@Override
	public synchronized boolean reachedUsageLimitThreshold() {

		if (logger.isTraceEnabled()) {
			logger.trace("Checking if usage limit threshold was reached");
		}

		// Runs under this object's monitor, so subclasses can read usageCount without extra
		// locking.
		return synchronizedReachedUsageLimitThreshold();
	}

	@Override
	public synchronized void incrementUsageCount(Integer incrementAmount) throws LimitPolicyException {

		// Verification runs before the update, so a thrown LimitPolicyException leaves the count
		// untouched. A null amount fails on unboxing.
		verifyIncrementUsageCountIntegrity(incrementAmount);
		if (logger.isTraceEnabled()) {
			logger.trace("Incrementing usage count " + usageCount + " by amount of " + incrementAmount + " (Total: " + (usageCount + incrementAmount) + ")");
		}

		usageCount = usageCount + incrementAmount;
	}

	@Override
	public synchronized void decrementUsageCount(Integer decrementAmount) throws LimitPolicyException {

		verifyDecrementUsageCountIntegrity(decrementAmount);
		if (logger.isTraceEnabled()) {
			logger.trace("Decrementing usage count " + usageCount + " by amount of " + decrementAmount + " (Total: " + (usageCount - decrementAmount) + ")");
		}

		usageCount = usageCount - decrementAmount;
	}

	@Override
	public synchronized void resetUsageCount() {
		if (logger.isTraceEnabled()) {
			logger.trace("Resetting usage count");
		}

		usageCount = 0;
	}

	@Override
	public Integer getUsageCount() {
		return usageCount;
	}
}
