/*
 * Tests load balancers that gate callers on a limit policy's usage count. acquireAccess raises the
 * count and blocks once the policy reports its limit reached, and releaseAccess lowers it and lets
 * a waiter through. The timed balancer also rechecks after its timeout, so it notices a count
 * lowered directly on the policy. The last test wraps a Runnable with
 * LoadBalancedTaskWrapperFactory to show that the wrapper gives back one access after the task,
 * whether the task returns or throws.
 */
package com.zalvavel.services.common.management.loadbalancing;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.services.common.management.loadbalancing.concurrent.wrapper.LoadBalancedTaskWrapperFactory;
import com.zalvavel.services.common.management.loadbalancing.impl.AutonomousQueueSchemeLoadBalancer;
import com.zalvavel.services.common.management.loadbalancing.impl.TimedAutonomousQueueSchemeLoadBalancer;
import com.zalvavel.services.common.management.loadbalancing.policy.limit.LimitPolicyException;
import com.zalvavel.services.common.management.loadbalancing.policy.limit.SimpleLimitPolicy;
import com.zalvavel.services.common.management.loadbalancing.policy.limit.ThresholdLimitPolicy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class LoadBalancerTest {

    @Test
    public void acquireBlocksPastTheSimpleLimitAndResumesOnRelease() throws Exception {
        // The simple policy is reached only when the count is greater than the limit.
        SimpleLimitPolicy policy = new SimpleLimitPolicy(1);
        ILoadBalancer loadBalancer = new AutonomousQueueSchemeLoadBalancer(policy);
        // With limit 1 both calls pass: the count goes 0 to 1, still not over the limit, then 1 to
        // 2, which is over it, so the limit is now reached.
        loadBalancer.acquireAccess();
        loadBalancer.acquireAccess();
        assertThat(loadBalancer.canAcquireAccess()).isFalse();
        // tryAcquireAccess reports false instead of blocking when the limit is reached.
        assertThat(loadBalancer.tryAcquireAccess(1)).isFalse();

        CountDownLatch acquired = new CountDownLatch(1);
        Thread waiter = new Thread(() -> {
            try {
                loadBalancer.acquireAccess();
                acquired.countDown();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        waiter.start();
        // If the latch has not dropped after 200 ms, the waiter is taken to be blocked inside
        // acquireAccess.
        assertThat(acquired.await(200, TimeUnit.MILLISECONDS)).isFalse();
        loadBalancer.releaseAccess();
        assertThat(acquired.await(5, TimeUnit.SECONDS)).isTrue();
        // The release took the count from 2 to 1, and the waiter's acquisition brought it back to
        // 2.
        assertThat(policy.getUsageCount()).isEqualTo(2);

        loadBalancer.resetAccess();
        // After the reset, taking 2 at once succeeds, and the count asserted below shows it now
        // stands at 2.
        assertThat(loadBalancer.tryAcquireAccess(2)).isTrue();
        // Releasing 3 while only 2 are counted is refused by the policy with LimitPolicyException,
        // which the balancer wraps, and the count is left unchanged.
        assertThatThrownBy(() -> loadBalancer.releaseAccess(3))
                .isInstanceOf(LoadBalancingRuntimeException.class)
                .hasCauseInstanceOf(LimitPolicyException.class);
        assertThat(policy.getUsageCount()).isEqualTo(2);
    }

    @Test
    public void timedBalancerWithThresholdPolicyRechecksAfterItsTimeout() throws Exception {
        // Limit 10, threshold 0.5: reached once the count is 6.
        ThresholdLimitPolicy policy = new ThresholdLimitPolicy(10, 0.5f);
        ILoadBalancer loadBalancer = new TimedAutonomousQueueSchemeLoadBalancer(policy, 20, TimeUnit.MILLISECONDS);
        // 5 stays under the threshold, so access can still be acquired; the single acquire after
        // it brings the count to 6.
        assertThat(loadBalancer.tryAcquireAccess(5)).isTrue();
        assertThat(loadBalancer.canAcquireAccess()).isTrue();
        loadBalancer.acquireAccess();
        assertThat(loadBalancer.canAcquireAccess()).isFalse();

        CountDownLatch acquired = new CountDownLatch(1);
        Thread waiter = new Thread(() -> {
            try {
                // Asking for 2 more at a count of 6 blocks. Once the count is lowered by 3 to 3,
                // the waiter adds 2, giving the final count of 5.
                loadBalancer.acquireAccess(2);
                acquired.countDown();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        waiter.start();
        assertThat(acquired.await(100, TimeUnit.MILLISECONDS)).isFalse();
        // Lowered behind the balancer's back: only the timed wait can notice it.
        policy.decrementUsageCount(3);
        assertThat(acquired.await(5, TimeUnit.SECONDS)).isTrue();
        assertThat(policy.getUsageCount()).isEqualTo(5);
    }

    @Test
    public void wrappedTaskReleasesItsAccessAfterRunningEvenWhenItFails() throws Exception {
        SimpleLimitPolicy policy = new SimpleLimitPolicy(5);
        ILoadBalancer loadBalancer = new AutonomousQueueSchemeLoadBalancer(policy);
        LoadBalancedTaskWrapperFactory factory = new LoadBalancedTaskWrapperFactory(loadBalancer);
        AtomicBoolean ran = new AtomicBoolean();

        loadBalancer.acquireAccess();
        // Access is taken by hand first. The wrapped run then leaves the count at 0, from 1, so
        // the wrapper releases without acquiring.
        factory.wrap(() -> ran.set(true), "task").run();
        assertThat(ran.get()).isTrue();
        assertThat(policy.getUsageCount()).isZero();

        loadBalancer.acquireAccess();
        Runnable failing = factory.wrap(() -> {
            throw new IllegalStateException("task failed");
        }, "failing");
        // The task's exception still reaches the caller after the access has been released.
        assertThatThrownBy(failing::run).isInstanceOf(IllegalStateException.class);
        assertThat(policy.getUsageCount()).isZero();
    }
}
