/*
 * Follows one in-process cache manager through acquire, put/get/remove/clear, time-based expiry
 * and removal. Reacquiring a name returns the cached instance until that cache is removed or
 * deleted, and after that a new instance is built.
 */
package com.zalvavel.services.common.management.cache;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.services.common.actuator.monitoring.impl.LoggerMonitoringService;
import com.zalvavel.services.common.management.cache.impl.SimpleObjectCacheManager;
import com.zalvavel.services.common.management.cache.impl.SimpleObjectCacheProvider;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ObjectCacheTest {

    @Test
    public void inProcessCacheStoresExpiresAndRefusesUseOnceRemoved() throws Exception {
        SimpleObjectCacheProvider<String, String> provider = new SimpleObjectCacheProvider<>();
        provider.setMonitoringService(new LoggerMonitoringService());
        SimpleObjectCacheManager<String, String> manager = new SimpleObjectCacheManager<>();
        manager.setObjectCacheProvider(provider);

        IObjectCache<String, String> cache = manager.acquireCache("users");
        // A second acquire by the same name returns the identical cache object.
        assertThat(manager.acquireCache("users")).isSameAs(cache);
        cache.put("a", "1");
        cache.put("b", "2");
        assertThat(cache.get("a")).isEqualTo("1");
        cache.remove("a");
        assertThat(cache.get("a")).isNull();
        cache.clear();
        assertThat(cache.get("b")).isNull();

        // A 100 ms lifetime. The 250 ms sleep leaves a wide margin before the entry must be gone.
        IObjectCache<String, String> shortLived = manager.acquireCache("short", 100, TimeUnit.MILLISECONDS);
        shortLived.put("k", "v");
        assertThat(shortLived.get("k")).isEqualTo("v");
        Thread.sleep(250);
        assertThat(shortLived.get("k")).isNull();

        // After removal the cache reports itself deleted. put then fails with the runtime
        // exception and delete with the checked one, while a second removeCache raises nothing.
        manager.removeCache(cache);
        assertThat(cache.isDeleted()).isTrue();
        assertThatThrownBy(() -> cache.put("c", "3")).isInstanceOf(ObjectCacheManagementRuntimeException.class);
        assertThatThrownBy(cache::delete).isInstanceOf(ObjectCacheManagementException.class);
        manager.removeCache(cache);
        IObjectCache<String, String> again = manager.acquireCache("users");
        assertThat(again).isNotSameAs(cache);
        // Deleting a cache directly and then removing it still lets the name produce a fresh
        // cache.
        again.delete();
        manager.removeCache(again);
        assertThat(manager.acquireCache("users")).isNotSameAs(again);
    }
}
