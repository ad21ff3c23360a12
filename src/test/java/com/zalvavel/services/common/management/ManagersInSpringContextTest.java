/*
 * Checks that the in-process cache, queue, storage and lock managers work once Spring wires them,
 * and that their one-argument acquire calls are retried. The managers are created with no
 * collaborators set, so they depend on the context injecting the providers, metric factory,
 * monitoring service and file system manager declared next to them. The first test goes through
 * the autowired interfaces. The second builds its own context in which the cache and queue
 * managers fail their first creation, and it expects the acquire to succeed anyway.
 */
package com.zalvavel.services.common.management;

import static org.assertj.core.api.Assertions.assertThat;

import com.zalvavel.services.common.actuator.monitoring.impl.LoggerMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.MetricFactory;
import com.zalvavel.services.common.management.cache.IObjectCache;
import com.zalvavel.services.common.management.cache.IObjectCacheManager;
import com.zalvavel.services.common.management.cache.InternalObjectCacheManagementException;
import com.zalvavel.services.common.management.cache.ObjectCacheManagementException;
import com.zalvavel.services.common.management.cache.impl.SimpleObjectCacheManager;
import com.zalvavel.services.common.management.cache.impl.SimpleObjectCacheProvider;
import com.zalvavel.services.common.management.filesystem.IFileSystemManager;
import com.zalvavel.services.common.management.filesystem.impl.TemporaryFileSystemManager;
import com.zalvavel.services.common.management.lock.ILockManager;
import com.zalvavel.services.common.management.lock.impl.SimpleLockManager;
import com.zalvavel.services.common.management.queue.IMessageQueue;
import com.zalvavel.services.common.management.queue.IMessageQueueManager;
import com.zalvavel.services.common.management.queue.InternalMessageQueueManagementException;
import com.zalvavel.services.common.management.queue.MessageQueueManagementException;
import com.zalvavel.services.common.management.queue.impl.SimpleMessageQueueManager;
import com.zalvavel.services.common.management.queue.impl.SimpleMessageQueueProvider;
import com.zalvavel.services.common.management.storage.IDataStorage;
import com.zalvavel.services.common.management.storage.IDataStorageManager;
import com.zalvavel.services.common.management.storage.impl.FileSystemDataStorageManager;
import com.zalvavel.services.common.management.storage.impl.TemporaryFolderFileSystemDataStorageProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * SpringRunner builds Context once for the class and fills the autowired fields below from it.
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(classes = ManagersInSpringContextTest.Context.class)
public class ManagersInSpringContextTest {

    /**
     * EnableRetry switches on Spring Retry's handling of retry annotations. The failing-first test
     * only passes if a retry wraps the acquire calls.
     */
    @Configuration
    @EnableRetry
    static class Context {
        @Bean
        public MetricFactory metricFactory() {
            return new MetricFactory();
        }

        @Bean
        public LoggerMonitoringService monitoringService() {
            return new LoggerMonitoringService();
        }

        /**
         * Spring calls terminate on this manager when the context closes. The random UUID gives
         * each context its own folder name.
         */
        @Bean(destroyMethod = "terminate")
        public IFileSystemManager fileSystemManager() {
            return new TemporaryFileSystemManager("context-test-" + UUID.randomUUID(), true);
        }

        @Bean
        public SimpleLockManager lockManager() {
            return new SimpleLockManager();
        }

        /**
         * The type arguments match the autowired IObjectCacheManager<String, String> and
         * IMessageQueueManager<String> fields, and each interface has exactly one matching bean
         * here.
         */
        @Bean
        public SimpleObjectCacheProvider<String, String> objectCacheProvider() {
            return new SimpleObjectCacheProvider<>();
        }

        @Bean
        public SimpleObjectCacheManager<String, String> objectCacheManager() {
            return new SimpleObjectCacheManager<>();
        }

        @Bean
        public SimpleMessageQueueProvider<String> messageQueueProvider() {
            return new SimpleMessageQueueProvider<>();
        }

        @Bean
        public SimpleMessageQueueManager<String> messageQueueManager() {
            return new SimpleMessageQueueManager<>();
        }

        @Bean
        public TemporaryFolderFileSystemDataStorageProvider dataStorageProvider() {
            return new TemporaryFolderFileSystemDataStorageProvider();
        }

        @Bean
        public FileSystemDataStorageManager dataStorageManager() {
            return new FileSystemDataStorageManager();
        }
    }

    /**
     * The managers here fail their first creation with the internal exception that their retry
     * covers.
     */
    static class FirstCreationFailsContext extends Context {
        /**
         * Overriding the bean method keeps the same bean name, so this context holds the failing
         * subclass in place of the plain manager.
         */
        @Override
        @Bean
        public SimpleObjectCacheManager<String, String> objectCacheManager() {
            return new SimpleObjectCacheManager<String, String>() {
                // Per-instance flag: only the first creation throws, and every later call reaches
                // the real creation. A single retry is therefore enough to succeed.
                private boolean failed;

                @Override
                protected IObjectCache<String, String> createCache(String cacheName, long duration, TimeUnit timeUnit) throws ObjectCacheManagementException {
                    if (!failed) {
                        failed = true;
                        throw new InternalObjectCacheManagementException("first creation fails");
                    }
                    // The second and later calls build the cache normally.
                    return super.createCache(cacheName, duration, timeUnit);
                }
            };
        }

        @Override
        @Bean
        public SimpleMessageQueueManager<String> messageQueueManager() {
            return new SimpleMessageQueueManager<String>() {
                // The same one-shot failure as the cache manager, applied to queue creation.
                private boolean failed;

                @Override
                protected IMessageQueue<String> createQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException {
                    if (!failed) {
                        failed = true;
                        throw new InternalMessageQueueManagementException("first creation fails");
                    }
                    // The second and later calls build the queue normally.
                    return super.createQueue(queueName, initConfiguration);
                }
            };
        }
    }

    /**
     * Injected by interface type. Each interface matches exactly one bean in Context, so there is
     * no ambiguity to resolve.
     */
    @Autowired
    private IObjectCacheManager<String, String> objectCacheManager;
    @Autowired
    private IMessageQueueManager<String> messageQueueManager;
    @Autowired
    private IDataStorageManager<File> dataStorageManager;
    @Autowired
    private IFileSystemManager fileSystemManager;
    @Autowired
    private ILockManager lockManager;

    @Test
    public void autowiredManagersBuildWorkingCachesQueuesStoragesAndLocks() throws Exception {
        // The cache must hold and return a value straight away, with no extra setup beyond the
        // context.
        IObjectCache<String, String> cache = objectCacheManager.acquireCache("context");
        cache.put("k", "v");
        assertThat(cache.get("k")).isEqualTo("v");

        IMessageQueue<String> queue = messageQueueManager.acquireQueue("context");
        queue.push("message");
        assertThat(queue.pop(String.class)).isEqualTo("message");

        IDataStorage<File> storage = dataStorageManager.acquireStorage("context");
        // The input file is created inside the temporary file system that the context terminates
        // on close.
        File input = fileSystemManager.createFile("input.bin");
        Files.write(input.toPath(), new byte[]{1, 2, 3});
        // store returns an id and retrieve returns a file for that id. The bytes are compared, not
        // the paths, because the copy need not be the input file.
        File copy = storage.retrieve(storage.store(input));
        assertThat(Files.readAllBytes(copy.toPath())).isEqualTo(new byte[]{1, 2, 3});

        // The callable runs inside the critical section for the name "context", and its returned
        // list passes through unchanged.
        assertThat(lockManager.callableCriticalSection("context", () -> Arrays.asList("locked"))).containsExactly("locked");
    }

    @Test
    public void oneArgumentAcquiresAreRetriedAfterACreationFailsOnce() throws Exception {
        // Try-with-resources closes this extra context, which runs the file system manager's
        // terminate for it as well.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(FirstCreationFailsContext.class)) {
            // Looked up by interface because the context class declares concrete types. A non-null
            // result shows the thrown first creation was retried and not passed to the caller.
            assertThat(context.getBean(IObjectCacheManager.class).acquireCache("retried")).isNotNull();
            assertThat(context.getBean(IMessageQueueManager.class).acquireQueue("retried")).isNotNull();
        }
    }
}
