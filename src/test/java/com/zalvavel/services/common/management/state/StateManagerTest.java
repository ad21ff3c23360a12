package com.zalvavel.services.common.management.state;

import static org.assertj.core.api.Assertions.assertThat;

import com.zalvavel.services.common.management.state.impl.SimpleStateManager;
import com.zalvavel.services.common.management.state.impl.SynchronizedStateManager;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;

public class StateManagerTest {

    @Test
    public void simpleAndSynchronizedManagersUpdateFetchAndClear() {
        SimpleStateManager<String, Object> simple = new SimpleStateManager<>();
        for (IStateManager<String, Object> manager : Arrays.<IStateManager<String, Object>>asList(simple, new SynchronizedStateManager<>(new SimpleStateManager<>()))) {
            manager.updateState("a", "first");
            manager.updateState("b", 2);
            manager.updateState("a", "second");
            String a = manager.fetchState("a", String.class);
            assertThat(a).isEqualTo("second");
            Set<String> keys = manager.fetchAllStateKeys();
            assertThat(keys).containsOnly("a", "b");
            keys.clear();
            assertThat(manager.fetchAllStateKeys()).hasSize(2);

            manager.clearState("a");
            assertThat(manager.fetchState("a", String.class)).isNull();
            assertThat(manager.fetchAllStateKeys()).containsOnly("b");
            manager.clearAllState();
            assertThat(manager.fetchAllStateKeys()).isEmpty();
        }
    }
}
