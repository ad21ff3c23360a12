/*
 * Tests the in-memory queue manager: acquireQueue returns one queue per name, pop blocks until
 * another thread pushes, and messages come out in push order. After removeQueue the queue is
 * marked deleted and rejects pushes, a second remove is harmless, and the next acquire for the
 * name builds a new queue.
 */
package com.zalvavel.services.common.management.queue;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.services.common.actuator.monitoring.impl.LoggerMonitoringService;
import com.zalvavel.services.common.management.queue.impl.SimpleMessageQueueManager;
import com.zalvavel.services.common.management.queue.impl.SimpleMessageQueueProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MessageQueueTest {

    /**
     * The timeout stops the test if a pop blocks forever.
     */
    @Test(timeout = 10000)
    public void popWaitsForPushesFromAnotherThreadInOrder() throws Exception {
        SimpleMessageQueueProvider<String> provider = new SimpleMessageQueueProvider<>();
        provider.setMonitoringService(new LoggerMonitoringService());
        SimpleMessageQueueManager<String> manager = new SimpleMessageQueueManager<>();
        manager.setMessageQueueProvider(provider);
        IMessageQueue<String> queue = manager.acquireQueue("jobs");
        // Passing the extra boolean still returns the existing queue for the name rather than a
        // new one.
        assertThat(manager.acquireQueue("jobs", true)).isSameAs(queue);

        ExecutorService consumer = Executors.newSingleThreadExecutor();
        try {
            // Both pops run on the consumer, so the future completes only after two pushes, and
            // the concatenated result shows their order.
            Future<String> first = consumer.submit(() -> queue.pop(String.class) + queue.pop(String.class));
            // The consumer is still unfinished after 100 ms, which shows that pop waits on an
            // empty queue.
            Thread.sleep(100);
            assertThat(first.isDone()).isFalse();
            queue.push("a");
            queue.push("b");
            assertThat(first.get(5, TimeUnit.SECONDS)).isEqualTo("ab");
        } finally {
            consumer.shutdownNow();
        }

        manager.removeQueue(queue);
        assertThat(queue.isDeleted()).isTrue();
        assertThatThrownBy(() -> queue.push("c")).isInstanceOf(MessageQueueManagementException.class);
        manager.removeQueue(queue);
        IMessageQueue<String> again = manager.acquireQueue("jobs");
        assertThat(again).isNotSameAs(queue);
        // Deleting the queue directly before removeQueue still lets the manager drop it, so the
        // name gets a fresh queue.
        again.delete();
        manager.removeQueue(again);
        assertThat(manager.acquireQueue("jobs")).isNotSameAs(again);
    }
}
