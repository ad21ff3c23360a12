/*
 * Checks the state manager contract against both the plain manager and the synchronized wrapper,
 * covering overwrites, key snapshots, clearing one key and clearing all keys. It then stress-tests
 * the wrapper with three writer threads and one reader thread sharing a single instance.
 */
package com.zalvavel.services.common.management.state;

import static org.assertj.core.api.Assertions.assertThat;

import com.zalvavel.services.common.management.state.impl.SimpleStateManager;
import com.zalvavel.services.common.management.state.impl.SynchronizedStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class StateManagerTest {

    @Test
    public void simpleAndSynchronizedManagersUpdateFetchAndClear() {
        SimpleStateManager<String, Object> simple = new SimpleStateManager<>();
        // The same sequence runs against both implementations, and the wrapper delegates to its
        // own fresh simple manager.
        for (IStateManager<String, Object> manager : Arrays.<IStateManager<String, Object>>asList(simple, new SynchronizedStateManager<>(new SimpleStateManager<>()))) {
            manager.updateState("a", "first");
            manager.updateState("b", 2);
            // Overwriting "a" replaces its value without adding a key, so two keys remain and the
            // later value wins.
            manager.updateState("a", "second");
            String a = manager.fetchState("a", String.class);
            assertThat(a).isEqualTo("second");
            Set<String> keys = manager.fetchAllStateKeys();
            assertThat(keys).containsOnly("a", "b");
            // Clearing the returned set must not touch the manager, which still reports two keys
            // afterwards.
            keys.clear();
            assertThat(manager.fetchAllStateKeys()).hasSize(2);

            manager.clearState("a");
            // Fetching a cleared key gives null rather than throwing.
            assertThat(manager.fetchState("a", String.class)).isNull();
            assertThat(manager.fetchAllStateKeys()).containsOnly("b");
            manager.clearAllState();
            assertThat(manager.fetchAllStateKeys()).isEmpty();
        }
    }

    @Test
    public void synchronizedManagerReadsWhileOtherThreadsWrite() throws Exception {
        IStateManager<Integer, Object> manager = new SynchronizedStateManager<>(new SimpleStateManager<>());
        ExecutorService executor = Executors.newFixedThreadPool(4);
        // All four tasks run until the same wall-clock deadline, one second from now.
        long end = System.currentTimeMillis() + 1000;
        List<Future<?>> futures = new ArrayList<>();
        for (int writer = 0; writer < 3; writer++) {
            // Writers get disjoint key ranges, for example 0, 1000000 and 2000000, so each one
            // only clears keys it wrote itself.
            int firstKey = writer * 1000000;
            futures.add(executor.submit(() -> {
                for (int key = firstKey; System.currentTimeMillis() < end; key++) {
                    manager.updateState(key, key);
                    // This keeps a sliding window. After writing firstKey+n, only keys
                    // firstKey+n-99 to firstKey+n remain, which is 100 keys once at least 100
                    // iterations have run.
                    manager.clearState(key - 100);
                }
            }));
        }
        futures.add(executor.submit(() -> {
            while (System.currentTimeMillis() < end) {
                // The result is discarded, so the test only requires that reading keys during
                // concurrent writes never throws.
                manager.fetchAllStateKeys();
            }
        }));
        for (Future<?> future : futures) {
            // get rethrows any task failure, wrapped in ExecutionException, so a failing thread
            // fails the test.
            future.get();
        }
        executor.shutdown();
        // Three writers each leave a window of 100 keys, giving 300.
        assertThat(manager.fetchAllStateKeys()).hasSize(300);
    }
}
