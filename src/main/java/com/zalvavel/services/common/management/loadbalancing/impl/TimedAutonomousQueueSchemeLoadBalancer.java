/*
 * Same monitor-based balancer, but each wait is bounded: five minutes unless a constructor sets
 * another timeout or unit.
 */
package com.zalvavel.services.common.management.loadbalancing.impl;

import com.zalvavel.services.common.management.loadbalancing.policy.limit.ILimitPolicy;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines an timed autonomous queue scheme load balancing mechanism
 */
public class TimedAutonomousQueueSchemeLoadBalancer extends AutonomousQueueSchemeLoadBalancer {
	private static final Logger logger = LoggerFactory.getLogger(TimedAutonomousQueueSchemeLoadBalancer.class);

	private long waitTimeout = 5;
	private TimeUnit timeUnit = TimeUnit.MINUTES;

	public TimedAutonomousQueueSchemeLoadBalancer(ILimitPolicy limitPolicy) {
		super(limitPolicy);
	}

	public TimedAutonomousQueueSchemeLoadBalancer(ILimitPolicy limitPolicy, long waitTimeout) {
		super(limitPolicy);
		this.waitTimeout = waitTimeout;
	}

	public TimedAutonomousQueueSchemeLoadBalancer(ILimitPolicy limitPolicy, long waitTimeout, TimeUnit timeUnit) {
		super(limitPolicy);
		this.waitTimeout = waitTimeout;
		this.timeUnit = timeUnit;
	}

	/**
	 * A timeout does not fail the acquire: the caller's loop rechecks the policy and waits again,
	 * so the bound only forces periodic rechecks. With the defaults each wait lasts at most
	 * 300,000 ms. A timeout of 0 waits without limit, and a negative one makes wait throw
	 * IllegalArgumentException.
	 */
	@Override
	protected void doWait() throws InterruptedException {

		if (logger.isTraceEnabled()) {
			logger.trace("Waiting (" + waitTimeout + " " + timeUnit.toString() + ")");
		}

		wait(timeUnit.toMillis(waitTimeout));
	}
}
