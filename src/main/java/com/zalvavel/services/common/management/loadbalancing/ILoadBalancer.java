/*
 * Contract for gating work by weighted access units: callers acquire, either blocking or through
 * the non-blocking try form, release the same weight afterwards, and may reset all usage or ask
 * whether access is available.
 */
package com.zalvavel.services.common.management.loadbalancing;

/**
 * Defines a load balancing mechanism.
 */
public interface ILoadBalancer {

	void acquireAccess() throws LoadBalancingRuntimeException, InterruptedException;

	void acquireAccess(Integer weight) throws LoadBalancingRuntimeException, InterruptedException;

	void releaseAccess() throws LoadBalancingRuntimeException, InterruptedException;

	void releaseAccess(Integer weight) throws LoadBalancingRuntimeException, InterruptedException;

	void resetAccess() throws InterruptedException;

	boolean tryAcquireAccess(Integer weight) throws LoadBalancingRuntimeException;

	boolean canAcquireAccess() throws LoadBalancingRuntimeException;
}
