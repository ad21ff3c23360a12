/*
 * Wraps a task so that, once the delegate has run, one unit of access goes back to the shared load
 * balancer. Nothing here acquires access, so the balancer's count stays even only if a matching
 * single-unit acquire happened beforehand.
 */
package com.zalvavel.services.common.management.loadbalancing.concurrent.runnable;

import com.zalvavel.services.common.concurrent.runnable.DelegatableRunnable;
import com.zalvavel.services.common.management.loadbalancing.ILoadBalancer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines a load balanced runnable
 */
public class LoadBalancedRunnable extends DelegatableRunnable {
	private static final Logger logger = LoggerFactory.getLogger(LoadBalancedRunnable.class);

	private ILoadBalancer loadBalancer;

	public LoadBalancedRunnable(Runnable delegateRunnable, ILoadBalancer loadBalancer) {
		super(delegateRunnable);

		this.loadBalancer = loadBalancer;
	}

	@Override
	protected void doAfterDelegation() {
		super.doAfterDelegation();

		// An interrupt during release is only logged at trace level, while a
		// LoadBalancingRuntimeException is not caught and propagates.
		try {
			loadBalancer.releaseAccess();

		} catch (InterruptedException e) {

			if (logger.isTraceEnabled()) {
				logger.trace("Execution was interrupted during releasing access");
			}
		}
	}

	@Override
	public String toString() {
		return "LoadBalancedRunnable{" +
				"loadBalancer=" + loadBalancer +
				'}' + " " + super.toString();
	}
}
