package com.zalvavel.services.common.management.loadbalancing.policy.limit;

/**
 * A policy which tracks a usage count and tells whether its usage limit threshold was reached
 *
 */
public interface ILimitPolicy {

	/**
	 * True once the usage count passes the implementation's own limit rule.
	 */
	public boolean reachedUsageLimitThreshold();

	public void incrementUsageCount(Integer amount) throws LimitPolicyException;

	public void decrementUsageCount(Integer amount) throws LimitPolicyException;

	public void resetUsageCount();

	public Integer getUsageCount();

}
