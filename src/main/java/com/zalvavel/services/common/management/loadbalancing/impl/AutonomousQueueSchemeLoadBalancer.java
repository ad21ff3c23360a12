/*
 * Gates access with this object's own monitor: every public method is synchronized, and the limit
 * policy keeps the usage count. Callers that find the limit reached wait on this instance until a
 * release or reset calls notifyAll. Blocking acquires go through verifyAcquireAccess and doWait,
 * while tryAcquireAccess and canAcquireAccess answer at once.
 */
package com.zalvavel.services.common.management.loadbalancing.impl;

import com.zalvavel.services.common.management.loadbalancing.AbstractLoadBalancer;
import com.zalvavel.services.common.management.loadbalancing.LoadBalancingRuntimeException;
import com.zalvavel.services.common.management.loadbalancing.policy.limit.ILimitPolicy;
import com.zalvavel.services.common.management.loadbalancing.policy.limit.LimitPolicyException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines an autonomous queue scheme load balancing mechanism
 */
public class AutonomousQueueSchemeLoadBalancer extends AbstractLoadBalancer {
	private static final Logger logger = LoggerFactory.getLogger(AutonomousQueueSchemeLoadBalancer.class);

	public AutonomousQueueSchemeLoadBalancer(ILimitPolicy limitPolicy) {
		super(limitPolicy);
	}

	@Override
	public synchronized void acquireAccess(Integer amount) throws LoadBalancingRuntimeException, InterruptedException {
		// Blocks while the policy reports its threshold reached, then increments under the same
		// lock, so no other thread can take the freed capacity between check and increment.
		verifyAcquireAccess();

		if (logger.isTraceEnabled()) {
			logger.trace("Acquiring access by amount of " + amount);
		}

		try {
			limitPolicy.incrementUsageCount(amount);

		} catch (LimitPolicyException e) {
			throw new LoadBalancingRuntimeException("Failed to acquire access by amount of " + amount, e);
		}
	}

	@Override
	public synchronized void releaseAccess(Integer amount) throws LoadBalancingRuntimeException, InterruptedException {

		if (logger.isTraceEnabled()) {
			logger.trace("Releasing access by amount of " + amount);
		}

		try {
			limitPolicy.decrementUsageCount(amount);

		} catch (LimitPolicyException e) {
			throw new LoadBalancingRuntimeException("Failed to release access by amount of " + amount, e);
		}

		// Wakes every waiter after the count drops; each one rechecks the policy and waits again
		// if the capacity was already taken.
		doNotify();
	}

	@Override
	public synchronized void resetAccess() throws InterruptedException {

		if (logger.isTraceEnabled()) {
			logger.trace("Resetting access");
		}

		limitPolicy.resetUsageCount();

		doNotify();
	}

	@Override
	public synchronized boolean tryAcquireAccess(Integer amount) {

		if (logger.isTraceEnabled()) {
			logger.trace("Trying to acquire access by amount of " + amount);
		}


		boolean tryAcquireAccess = false;

		// Only availability is checked, not whether the amount fits; the policy may refuse by
		// throwing LimitPolicyException, which is wrapped.
		if (canAcquireAccess()) {

			try {
				limitPolicy.incrementUsageCount(amount);
				tryAcquireAccess = true;

			} catch (LimitPolicyException e) {
				throw new LoadBalancingRuntimeException("Failed to acquire access by amount of " + amount, e);
			}
		}

		return tryAcquireAccess;
	}

	@Override
	public synchronized boolean canAcquireAccess() throws LoadBalancingRuntimeException {

		if (logger.isTraceEnabled()) {
			logger.trace("Checking if can acquire access");
		}

		return !limitPolicy.reachedUsageLimitThreshold();
	}

	/**
	 * Must run while holding this instance's monitor, which the synchronized callers provide;
	 * otherwise wait throws IllegalMonitorStateException.
	 */
	protected void doWait() throws InterruptedException {

		if (logger.isTraceEnabled()) {
			logger.trace("Waiting");
		}

		wait();
	}

	protected void doNotify() throws InterruptedException {

		if (logger.isTraceEnabled()) {
			logger.trace("Notifying all");
		}

		notifyAll();
	}

	private void verifyAcquireAccess() throws InterruptedException {

		if (logger.isTraceEnabled()) {
			logger.trace("Verifying acquire access");
		}

		// A loop, because a woken thread may find the limit reached again, and wait can return
		// spuriously.
		while (!canAcquireAccess()) {
			doWait();
		}
	}
}
