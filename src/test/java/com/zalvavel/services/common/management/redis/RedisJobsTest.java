/*
 * Runs the Redis-backed object cache, lock, read-write lock, message queue and state managers
 * against a live Redis server on the loopback address. Two separate Redisson clients are used, so
 * data written through one and read through the other must have passed through the server. Each
 * test instance works under its own random name. The last tests pause the server with CLIENT PAUSE
 * to force Redisson timeouts. They check that a timeout is counted through the monitoring service
 * and, inside a Spring context with @EnableRetry, that the call succeeds once the pause ends.
 */
package com.zalvavel.services.common.management.redis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.services.common.actuator.monitoring.impl.LoggerMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.impl.SpringBootActuatorMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.MetricFactory;
import com.zalvavel.services.common.management.cache.IObjectCache;
import com.zalvavel.services.common.management.cache.IObjectCacheManager;
import com.zalvavel.services.common.management.cache.impl.RedisObjectCacheManager;
import com.zalvavel.services.common.management.cache.impl.RedisObjectCacheProvider;
import com.zalvavel.services.common.management.configuration.redis.AbstractRedisConfiguration;
import com.zalvavel.services.common.management.lock.impl.RedisLockManager;
import com.zalvavel.services.common.management.lock.impl.RedisReadWriteLockManager;
import com.zalvavel.services.common.management.queue.IMessageQueue;
import com.zalvavel.services.common.management.queue.impl.RedisMessageQueueManager;
import com.zalvavel.services.common.management.queue.impl.RedisMessageQueueProvider;
import com.zalvavel.services.common.management.state.IStateManager;
import com.zalvavel.services.common.management.state.InternalStateManagementRuntimeException;
import com.zalvavel.services.common.management.state.impl.RedisStateManager;
import com.zalvavel.services.common.shared.configuration.manager.ConfigurationManagementException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.redisson.api.RedissonClient;
import org.redisson.client.RedisTimeoutException;
import org.springframework.boot.actuate.metrics.repository.InMemoryMetricRepository;
import org.springframework.boot.actuate.metrics.writer.DefaultCounterService;
import org.springframework.boot.actuate.metrics.writer.DefaultGaugeService;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.retry.annotation.EnableRetry;

/**
 * Runs the Redis-backed jobs against the redis-server that .ci/run starts on the redis.port setting.
 */
public class RedisJobsTest {

    /**
     * Fixes the host to the loopback address, takes port and password from system properties, and
     * sets the mode per instance so an unsupported one can be tried.
     */
    static class TestRedisConfiguration extends AbstractRedisConfiguration {
        private final String mode;

        TestRedisConfiguration(String mode) {
            this.mode = mode;
        }

        @Override
        public String getMode() {
            return mode;
        }

        @Override
        public String getHosts() {
            return "127.0.0.1";
        }

        @Override
        public Integer getPort() {
            // Falls back to 16379 when redis.port is unset, and pauseRedis reads the same
            // property, so both reach the same server.
            return Integer.getInteger("redis.port", 16379);
        }

        @Override
        public String getPassword() {
            return System.getProperty("redis.password");
        }
    }

    /**
     * Shared by all tests in the class, created once in connect() and shut down in disconnect().
     */
    private static RedissonClient client;
    /**
     * A second, independent connection, used to read what the first one wrote.
     */
    private static RedissonClient otherClient;
    private static final LoggerMonitoringService monitoringService = new LoggerMonitoringService();
    private final ExecutorService other = Executors.newSingleThreadExecutor();
    /**
     * A fresh name per test instance keeps keys from different tests apart.
     */
    private final String name = "test-" + UUID.randomUUID();

    @BeforeClass
    public static void connect() {
        client = new TestRedisConfiguration("STANDALONE").redissonClient();
        otherClient = new TestRedisConfiguration("STANDALONE").redissonClient();
        monitoringService.setMetricFactory(new MetricFactory());
    }

    @AfterClass
    public static void disconnect() {
        client.shutdown();
        otherClient.shutdown();
    }

    @Test
    public void unsupportedModeFails() {
        // Mode matching is case-sensitive: lower-case "standalone" is rejected while "STANDALONE"
        // works everywhere else.
        assertThatThrownBy(() -> new TestRedisConfiguration("standalone").redissonClient())
                .isInstanceOf(ConfigurationManagementException.class)
                .hasMessageContaining("not supported");
    }

    /**
     * Builds a manager around the given client; two managers built on different clients reach the
     * same server keys.
     */
    private RedisObjectCacheManager<String, String> cacheManager(RedissonClient redissonClient) {
        RedisObjectCacheProvider<String, String> provider = new RedisObjectCacheProvider<>();
        provider.setMonitoringService(monitoringService);
        RedisObjectCacheManager<String, String> manager = new RedisObjectCacheManager<>();
        manager.setRedissonClient(redissonClient);
        manager.setObjectCacheProvider(provider);
        return manager;
    }

    @Test
    public void cachesOfTheSameNameShareTheirEntries() throws Exception {
        IObjectCache<String, String> cache = cacheManager(client).acquireCache(name);
        // Same cache name through the other client, so every read below goes across clients.
        IObjectCache<String, String> sameCache = cacheManager(otherClient).acquireCache(name);
        cache.put("a", "1");
        cache.put("b", "2");
        assertThat(sameCache.get("a")).isEqualTo("1");
        sameCache.remove("a");
        assertThat(cache.get("a")).isNull();
        cache.clear();
        assertThat(sameCache.get("b")).isNull();

        cache.put("c", "3");
        cacheManager(client).removeCache(cache);
        // After removeCache no key with the cache's name remains, so the other client's view is
        // empty too.
        assertThat(client.getKeys().countExists(name)).isZero();
        assertThat(sameCache.get("c")).isNull();
    }

    @Test
    public void lockHeldInOneThreadFailsTryLockInAnotherUntilUnlocked() throws Exception {
        RedisLockManager manager = new RedisLockManager();
        manager.setRedissonClient(client);
        manager.setMonitoringService(monitoringService);

        manager.lock(name);
        // The same thread locks twice and unlocks once. The other thread is still refused, so the
        // lock needs a matching unlock for each lock.
        manager.lock(name);
        manager.unlock(name);
        assertThat(other.submit(() -> manager.tryLock(name)).get()).isFalse();
        assertThat(other.submit(() -> manager.tryLock(name, 100, TimeUnit.MILLISECONDS)).get()).isFalse();
        manager.unlock(name);
        assertThat(other.submit(() -> manager.tryLock(name)).get()).isTrue();
        other.submit(() -> manager.unlock(name)).get();
        other.shutdownNow();
    }

    @Test
    public void readLocksShareAndAWriteLockExcludes() throws Exception {
        RedisReadWriteLockManager manager = new RedisReadWriteLockManager();
        manager.setRedissonClient(client);
        manager.setMonitoringService(monitoringService);

        // A third thread, so the write attempts come from a thread that holds no read lock.
        ExecutorService writer = Executors.newSingleThreadExecutor();
        manager.lockForReading(name);
        assertThat(other.submit(() -> manager.tryLockForReading(name)).get()).isTrue();
        // Two readers hold the lock, so the writer is refused.
        assertThat(writer.submit(() -> manager.tryLockForWriting(name)).get()).isFalse();
        manager.unlockForReading(name);
        // the other reader still holds its read lock
        assertThat(writer.submit(() -> manager.tryLockForWriting(name, 400, TimeUnit.MILLISECONDS)).get()).isFalse();
        other.submit(() -> manager.unlockForReading(name)).get();
        // Only once both readers have released does the timed write attempt succeed.
        assertThat(writer.submit(() -> manager.tryLockForWriting(name, 400, TimeUnit.MILLISECONDS)).get()).isTrue();
        // While the writer holds the lock, even a timed read attempt fails.
        assertThat(other.submit(() -> manager.tryLockForReading(name, 100, TimeUnit.MILLISECONDS)).get()).isFalse();
        writer.submit(() -> manager.unlockForWriting(name)).get();
        // Releasing the write lock lets readers back in immediately.
        assertThat(other.submit(() -> manager.tryLockForReading(name)).get()).isTrue();
        other.shutdownNow();
        writer.shutdownNow();
    }

    private RedisMessageQueueManager<String> queueManager(RedissonClient redissonClient) {
        RedisMessageQueueProvider<String> provider = new RedisMessageQueueProvider<>();
        provider.setMonitoringService(monitoringService);
        RedisMessageQueueManager<String> manager = new RedisMessageQueueManager<>();
        manager.setRedissonClient(redissonClient);
        manager.setMessageQueueProvider(provider);
        return manager;
    }

    @Test(timeout = 20000)
    public void messagePushedThroughOneManagerIsPoppedThroughAnother() throws Exception {
        IMessageQueue<String> queue = queueManager(client).acquireQueue(name);
        IMessageQueue<String> sameQueue = queueManager(otherClient).acquireQueue(name);
        queue.push("first");
        queue.push("second");
        // The other client pops first and gets the earliest push, so order is kept across clients.
        assertThat(sameQueue.pop(String.class)).isEqualTo("first");
        assertThat(queue.pop(String.class)).isEqualTo("second");

        queue.push("left");
        // removeQueue deletes the server key even while a message is still in the queue.
        queueManager(client).removeQueue(queue);
        assertThat(client.getKeys().countExists(name)).isZero();
    }

    @Test
    public void stateManagersOnTheSameResourceShareState() {
        // Two managers on the same resource name but different clients, so each update through one
        // must show up through the other.
        RedisStateManager<String, String> manager = new RedisStateManager<>(name);
        manager.setRedissonClient(client);
        RedisStateManager<String, String> sameManager = new RedisStateManager<>(name);
        sameManager.setRedissonClient(otherClient);

        manager.updateState("a", "1");
        manager.updateState("b", "2");
        assertThat(sameManager.fetchState("a", String.class)).isEqualTo("1");
        assertThat(sameManager.fetchAllStateKeys()).containsOnly("a", "b");
        sameManager.clearState("a");
        assertThat(manager.fetchAllStateKeys()).containsOnly("b");
        manager.clearAllState();
        assertThat(sameManager.fetchAllStateKeys()).isEmpty();
    }

    /**
     * Holds every client's commands on the server for the given time; Redisson gives up on a
     * response after 3 s.
     */
    private static void pauseRedis(long millis) throws Exception {
        // A raw socket sends commands directly to the server, outside both Redisson clients; each
        // reply is one simple-string line.
        try (Socket socket = new Socket("127.0.0.1", Integer.getInteger("redis.port", 16379))) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            // AUTH and CLIENT PAUSE go out in a single write. The two +OK lines are their replies
            // in order, so a failed AUTH fails the first assertion.
            socket.getOutputStream().write(("AUTH " + System.getProperty("redis.password") + "\r\nCLIENT PAUSE " + millis + " ALL\r\n").getBytes(StandardCharsets.US_ASCII));
            assertThat(reader.readLine()).isEqualTo("+OK");
            assertThat(reader.readLine()).isEqualTo("+OK");
        }
    }

    @Test
    public void redisTimeoutIsCountedThroughTheMonitoringService() throws Exception {
        InMemoryMetricRepository metrics = new InMemoryMetricRepository();
        SpringBootActuatorMonitoringService countingService = new SpringBootActuatorMonitoringService();
        countingService.setCounterService(new DefaultCounterService(metrics));
        countingService.setMetricFactory(new MetricFactory());
        RedisStateManager<String, String> manager = new RedisStateManager<>(name);
        manager.setRedissonClient(client);
        manager.setMonitoringService(countingService);

        // The deadline is taken before pausing, so the final sleep waits out whatever remains of
        // the 10 s pause and later tests meet a responsive server.
        long pausedUntil = System.currentTimeMillis() + 10000;
        pauseRedis(10000);
        // A 10 s pause is far past the 3 s response limit, so the fetch fails, with the state
        // manager wrapping RedisTimeoutException in InternalStateManagementRuntimeException.
        assertThatThrownBy(() -> manager.fetchState("a", String.class))
                .isInstanceOf(InternalStateManagementRuntimeException.class)
                .hasCauseInstanceOf(RedisTimeoutException.class);
        // The monitoring service counts the timeout once under the exception's class name.
        assertThat(metrics.findOne("counter.RedisTimeoutExceptionCount").getValue()).isEqualTo(1L);
        Thread.sleep(Math.max(0, pausedUntil - System.currentTimeMillis()));
    }

    @Configuration
    @EnableRetry
    static class RetryingContext {
        @Bean
        public InMemoryMetricRepository metricRepository() {
            return new InMemoryMetricRepository();
        }

        @Bean
        public DefaultCounterService counterService() {
            // Inside a @Configuration class, calling metricRepository() returns the single
            // container bean, so the counter and gauge services share the repository the test
            // reads.
            return new DefaultCounterService(metricRepository());
        }

        @Bean
        public DefaultGaugeService gaugeService() {
            return new DefaultGaugeService(metricRepository());
        }

        @Bean
        public MetricFactory metricFactory() {
            return new MetricFactory();
        }

        @Bean
        public SpringBootActuatorMonitoringService monitoringService() {
            return new SpringBootActuatorMonitoringService();
        }

        @Bean
        public RedissonClient redissonClient() {
            return new TestRedisConfiguration("STANDALONE").redissonClient();
        }

        @Bean
        public RedisStateManager<String, String> stateManager() {
            // A random resource name per context keeps this state apart from other runs.
            return new RedisStateManager<>("test-state-" + UUID.randomUUID());
        }

        @Bean
        public RedisObjectCacheProvider<String, String> objectCacheProvider() {
            return new RedisObjectCacheProvider<>();
        }

        @Bean
        public RedisObjectCacheManager<String, String> objectCacheManager() {
            return new RedisObjectCacheManager<>();
        }
    }

    @Test
    public void stateKeysFetchedDuringATimeoutAreCountedAndRetried() throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(RetryingContext.class)) {
            @SuppressWarnings("unchecked")
            IStateManager<String, String> manager = context.getBean(IStateManager.class);
            manager.updateState("a", "1");
            // A 3.5 s pause outlasts the 3 s response limit only once. The first attempt times
            // out, and a later one succeeds, so the keys come back and exactly one timeout is
            // counted.
            pauseRedis(3500);
            assertThat(manager.fetchAllStateKeys()).containsOnly("a");
            assertThat(context.getBean(InMemoryMetricRepository.class).findOne("counter.RedisTimeoutExceptionCount").getValue()).isEqualTo(1L);
            manager.clearAllState();
        }
    }

    @Test
    public void cacheFromTheProviderIsRetriedInARetryingContext() throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(RetryingContext.class)) {
            @SuppressWarnings("unchecked")
            IObjectCache<String, String> cache = context.getBean(IObjectCacheManager.class).acquireCache(name);
            cache.put("a", "1");
            pauseRedis(3500);
            // The same 3.5 s pause, yet the stored value still comes back, so the cache call
            // survives the timeout through retry.
            assertThat(cache.get("a")).isEqualTo("1");
            cache.clear();
        }
    }
}
