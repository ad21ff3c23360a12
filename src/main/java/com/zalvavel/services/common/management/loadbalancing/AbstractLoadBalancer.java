/*
 * Base for load balancers that holds the shared limit policy and maps the weightless acquire and
 * release calls onto the weighted versions with a weight of 1, leaving the weighted logic, reset
 * and checks to subclasses.
 */
package com.zalvavel.services.common.management.loadbalancing;

import com.zalvavel.services.common.management.loadbalancing.policy.limit.ILimitPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines the base logic of a load balancer.
 */
public abstract class AbstractLoadBalancer implements ILoadBalancer {
	private static final Logger logger = LoggerFactory.getLogger(AbstractLoadBalancer.class);

	protected ILimitPolicy limitPolicy;

	public AbstractLoadBalancer(ILimitPolicy limitPolicy) {
		this.limitPolicy = limitPolicy;
	}

	@Override
	public void acquireAccess() throws LoadBalancingRuntimeException, InterruptedException {
		acquireAccess(1);
	}

	@Override
	public void releaseAccess() throws LoadBalancingRuntimeException, InterruptedException {
		releaseAccess(1);
	}
}
