/*
 * Builds a Spring context from the nested configuration, then calls each library service in turn
 * and prints what it returned. The services are a lock-guarded callable, a named cache, a named
 * queue, a file written into the temporary file system and stored in data storage, and one RWD
 * management session from its id to its end. main looks up managers and the RWD factory by type,
 * so each type it asks for must match exactly one bean in the context. The report file written for
 * storage is later sent as the start request's jar zip file.
 */
package example;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.managementservice.api.management.IRwdTestManagementApiService;
import com.zalvavel.instrumentedtest.managementservice.api.management.RwdTestManagementApiServiceFactory;
import com.zalvavel.instrumentedtest.managementservice.api.management.RwdTestManagementApiServiceProvider;
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.StartManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.AuthenticationAggregationInsert;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.AuthenticationInterceptorProvider;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;
import com.zalvavel.services.common.actuator.monitoring.impl.LoggerMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.MetricFactory;
import com.zalvavel.services.common.management.cache.IObjectCache;
import com.zalvavel.services.common.management.cache.IObjectCacheManager;
import com.zalvavel.services.common.management.cache.impl.SimpleObjectCacheManager;
import com.zalvavel.services.common.management.cache.impl.SimpleObjectCacheProvider;
import com.zalvavel.services.common.management.filesystem.IFileSystemManager;
import com.zalvavel.services.common.management.filesystem.impl.TemporaryFileSystemManager;
import com.zalvavel.services.common.management.lock.ILockManager;
import com.zalvavel.services.common.management.lock.impl.SimpleLockManager;
import com.zalvavel.services.common.management.queue.IMessageQueue;
import com.zalvavel.services.common.management.queue.IMessageQueueManager;
import com.zalvavel.services.common.management.queue.impl.SimpleMessageQueueManager;
import com.zalvavel.services.common.management.queue.impl.SimpleMessageQueueProvider;
import com.zalvavel.services.common.management.storage.IDataStorage;
import com.zalvavel.services.common.management.storage.IDataStorageManager;
import com.zalvavel.services.common.management.storage.impl.FileSystemDataStorageManager;
import com.zalvavel.services.common.management.storage.impl.TemporaryFolderFileSystemDataStorageProvider;
import com.zalvavel.services.common.webcomm.api.ApiExceptionHandler;
import com.zalvavel.services.common.webcomm.http.configuration.HttpClientConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.MapPropertySource;
import org.springframework.retry.annotation.EnableRetry;

/**
 * A service's use of the library: wires its managers and the RWD client in a Spring context and
 * prints what each step returned. The RWD client talks to the server at -Drwd.url (default: the
 * stand-in of stubs/rwd_management_server.py on http://127.0.0.1:18089).
 */
public class ServicesCommonExample {

    @Configuration
    @EnableRetry
    @Import(HttpClientConfiguration.class)
    static class ExampleConfiguration {
        /**
         * Every bean is built with its no-argument constructor. The providers get their
         * collaborators through field autowiring, so all of these beans must live in the same
         * context.
         */
        @Bean
        public MetricFactory metricFactory() {
            return new MetricFactory();
        }

        @Bean
        public LoggerMonitoringService monitoringService() {
            return new LoggerMonitoringService();
        }

        @Bean
        public SimpleLockManager lockManager() {
            return new SimpleLockManager();
        }

        /**
         * Typed String to String to match the cache that main acquires and fills with string keys
         * and values.
         */
        @Bean
        public SimpleObjectCacheProvider<String, String> objectCacheProvider() {
            return new SimpleObjectCacheProvider<>();
        }

        /**
         * main fetches this bean through IObjectCacheManager, so it must be the only bean of that
         * type.
         */
        @Bean
        public SimpleObjectCacheManager<String, String> objectCacheManager() {
            return new SimpleObjectCacheManager<>();
        }

        /**
         * Typed String to match the queue that main pushes a string into and pops as String.
         */
        @Bean
        public SimpleMessageQueueProvider<String> messageQueueProvider() {
            return new SimpleMessageQueueProvider<>();
        }

        @Bean
        public SimpleMessageQueueManager<String> messageQueueManager() {
            return new SimpleMessageQueueManager<>();
        }

        /**
         * destroyMethod makes the context call terminate when it closes, which happens as main's
         * try-with-resources block ends.
         */
        @Bean(destroyMethod = "terminate")
        public IFileSystemManager fileSystemManager() {
            return new TemporaryFileSystemManager("services-common-example", true);
        }

        @Bean
        public TemporaryFolderFileSystemDataStorageProvider dataStorageProvider() {
            return new TemporaryFolderFileSystemDataStorageProvider();
        }

        @Bean
        public FileSystemDataStorageManager dataStorageManager() {
            return new FileSystemDataStorageManager();
        }

        /**
         * Serves as the IApiExceptionHandler autowired into RwdTestManagementApiServiceProvider,
         * which sets it on every client it creates.
         */
        @Bean
        public ApiExceptionHandler apiExceptionHandler() {
            return new ApiExceptionHandler();
        }

        /**
         * Serves as the IAuthenticationAggregationInsert autowired into
         * AuthenticationInterceptorProvider, which hands it to each interceptor it creates.
         */
        @Bean
        public AuthenticationAggregationInsert authenticationAggregationInsert() {
            return new AuthenticationAggregationInsert();
        }

        @Bean
        public AuthenticationInterceptorProvider authenticationInterceptorProvider() {
            return new AuthenticationInterceptorProvider();
        }

        @Bean
        public RwdTestManagementApiServiceProvider rwdTestManagementApiServiceProvider() {
            return new RwdTestManagementApiServiceProvider();
        }

        @Bean
        public RwdTestManagementApiServiceFactory rwdTestManagementApiServiceFactory() {
            // The bean is the instance that getInstance returns, so setting its base URL here
            // changes that shared object.
            RwdTestManagementApiServiceFactory factory = RwdTestManagementApiServiceFactory.getInstance();
            // Reads the rwd.url system property when the context refreshes; if it is absent, a
            // local default address is used.
            factory.setBaseUrl(System.getProperty("rwd.url", "http://127.0.0.1:18089"));
            return factory;
        }
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        // Created empty so the property source can be added before any bean exists; closing the
        // context runs the destroy methods.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // Retry count 2 with requestSentRetryEnabled false, set under two key prefixes, api
            // and client.
            Map<String, Object> httpClientSettings = new HashMap<>();
            httpClientSettings.put("itc.webcomm.api.http.client.retryCount", "2");
            httpClientSettings.put("itc.webcomm.api.http.client.requestSentRetryEnabled", "false");
            httpClientSettings.put("itc.webcomm.client.http.client.retryCount", "2");
            httpClientSettings.put("itc.webcomm.client.http.client.requestSentRetryEnabled", "false");
            // addFirst puts these keys ahead of every other property source, so they win over the
            // same keys set elsewhere.
            context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("httpClientSettings", httpClientSettings));
            context.register(ExampleConfiguration.class);
            // The settings must already be in place here, because the beans are created and read
            // their properties during refresh.
            context.refresh();

            ILockManager lockManager = context.getBean(ILockManager.class);
            // callableCriticalSection returns the callable's value, so this prints "done under
            // lock".
            System.out.println("Lock: critical section returned " + lockManager.callableCriticalSection("report", () -> "done under lock"));

            // The raw IObjectCacheManager class literal is why main suppresses unchecked warnings.
            IObjectCache<String, String> cache = context.getBean(IObjectCacheManager.class).acquireCache("sessions");
            cache.put("user-1", "session-a");
            // Prints session-a, the value just put under user-1.
            System.out.println("Cache: user-1 -> " + cache.get("user-1"));

            IMessageQueue<String> queue = context.getBean(IMessageQueueManager.class).acquireQueue("jobs");
            queue.push("build #1");
            // The queue holds only the one pushed element, so pop returns "build #1".
            System.out.println("Queue: popped " + queue.pop(String.class));

            IFileSystemManager fileSystemManager = context.getBean(IFileSystemManager.class);
            File report = fileSystemManager.createFile("report.zip");
            // "zip bytes" is 9 characters, all ASCII, so the file holds 9 bytes.
            Files.write(report.toPath(), "zip bytes".getBytes("UTF-8"));
            IDataStorage<File> storage = context.getBean(IDataStorageManager.class).acquireStorage("reports");
            // store returns the id under which retrieve and remove find the stored file later.
            String storageId = storage.store(report);
            File copy = storage.retrieve(storageId);
            // The copy's length is 9 if storage kept the content as written.
            System.out.println("Storage: stored " + storageId + ", retrieved " + copy.getName() + " (" + copy.length() + " bytes)");
            // Only the stored entry is removed; the report file itself is still used below as the
            // jar zip file.
            storage.remove(storageId);

            // The client gets the factory's base URL and sends the given KeyCloak token with its
            // requests.
            IRwdTestManagementApiService rwd = context.getBean(RwdTestManagementApiServiceFactory.class)
                    .createRwdTestManagementApiService(new KeyCloakAuthenticationToken("https://cloud.example", "example-offline-token"));
            // Acquiring the id must come first; the one session details object holding it is
            // shared by the start, status and end requests.
            UUID managementId = rwd.acquireManagementId();
            System.out.println("RWD: acquired management id " + managementId);
            ManagementSessionDetails sessionDetails = new ManagementSessionDetails();
            sessionDetails.setManagementId(managementId);
            StartManagementRequest startRequest = new StartManagementRequest();
            startRequest.setSessionDetails(sessionDetails);
            // Only the session details and the jar zip file are set; all ten detail maps of the
            // start request stay null.
            startRequest.setJarZipFile(report);
            rwd.startManagement(startRequest);
            ManagementStatusRequest statusRequest = new ManagementStatusRequest();
            statusRequest.setSessionDetails(sessionDetails);
            // Prints the state through TestSuiteExecutionState's toString, which shows
            // managementId and state.
            System.out.println("RWD: status " + rwd.managementStatus(statusRequest));
            EndManagementRequest endRequest = new EndManagementRequest();
            endRequest.setSessionDetails(sessionDetails);
            // Ends the session; the returned ManagementResult prints its jar zip file size, then
            // the inherited id and state.
            ManagementResult result = rwd.endManagement(endRequest);
            System.out.println("RWD: result " + result);
        }
    }
}
