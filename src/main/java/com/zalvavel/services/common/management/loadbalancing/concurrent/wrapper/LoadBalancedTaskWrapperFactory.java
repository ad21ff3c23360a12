/*
 * Task wrapper factory that gives every wrapped task a new LoadBalancedRunnable bound to one
 * shared load balancer, so all tasks produced here release access against the same limit.
 */
package com.zalvavel.services.common.management.loadbalancing.concurrent.wrapper;

import com.zalvavel.services.common.concurrent.wrapper.ITaskWrapperFactory;
import com.zalvavel.services.common.management.loadbalancing.ILoadBalancer;
import com.zalvavel.services.common.management.loadbalancing.concurrent.runnable.LoadBalancedRunnable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines a factory that can produce {@link LoadBalancedRunnable} based on a provided {@link ILoadBalancer}
 */
public class LoadBalancedTaskWrapperFactory implements ITaskWrapperFactory {
	private static final Logger logger = LoggerFactory.getLogger(LoadBalancedTaskWrapperFactory.class);

	private ILoadBalancer loadBalancer;

	public LoadBalancedTaskWrapperFactory(ILoadBalancer loadBalancer) {
		this.loadBalancer = loadBalancer;
	}

	/**
	 * Returns a new wrapper on each call; the task name plays no part in the result, and only the
	 * task and wrapper appear in the trace log.
	 */
	@Override
	public Runnable wrap(Runnable task, String taskName) {
		Runnable runnable = new LoadBalancedRunnable(task, loadBalancer);

		if (logger.isTraceEnabled()) {
			logger.trace("Wrapping " + task + " with " + runnable);
		}

		return runnable;
	}
}
