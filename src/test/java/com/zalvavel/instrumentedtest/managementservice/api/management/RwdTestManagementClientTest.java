/*
 * Integration tests for the RWD test management API client. They drive a whole session and an
 * aborted one against the server at STUB_URL, and check that error replies and an unreachable
 * server surface as ManagementApiServiceException. They also test pieces of the HTTP stack
 * directly: the progress-reporting form converter, the retry count of the API HTTP client, and how
 * the authentication token is sent and printed. The property source sets the API client's retry
 * count to 2, and the retry test relies on that value.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.StartManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.AuthenticationAggregationInsert;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.AuthenticationInterceptorProvider;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;
import com.zalvavel.services.common.webcomm.api.ApiExceptionHandler;
import com.zalvavel.services.common.webcomm.http.configuration.HttpClientConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpHeaders;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.client.RestTemplate;

/**
 * Runs the client against the stand-in server of stubs/rwd_management_server.py, started by
 * .ci/run on the port of the rwd.stub.port setting.
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(classes = RwdTestManagementClientTest.Context.class)
@TestPropertySource(properties = {
        "itc.webcomm.api.http.client.retryCount=2",
        "itc.webcomm.api.http.client.requestSentRetryEnabled=false",
        "itc.webcomm.client.http.client.retryCount=0",
        "itc.webcomm.client.http.client.requestSentRetryEnabled=false"})
public class RwdTestManagementClientTest {

    // The port comes from the rwd.stub.port system property and defaults to 18089, so the build
    // can move the server without editing the test.
    static final String STUB_URL = "http://127.0.0.1:" + System.getProperty("rwd.stub.port", "18089");

    // Declares only the beans the client needs besides the imported configuration. The autowired
    // RestTemplateBuilder and apiHttpClient must come from HttpClientConfiguration, since this
    // class declares neither.
    @Configuration
    @Import(HttpClientConfiguration.class)
    static class Context {
        @Bean
        public ApiExceptionHandler apiExceptionHandler() {
            return new ApiExceptionHandler();
        }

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
            // The factory is a singleton, so setting its base URL here changes it for every user
            // of that instance in this JVM.
            RwdTestManagementApiServiceFactory factory = RwdTestManagementApiServiceFactory.getInstance();
            factory.setBaseUrl(STUB_URL);
            return factory;
        }
    }

    // Gives each test a fresh folder. This matters because startRequest always creates the same
    // file name, and newFile fails on an existing file. As a result, startRequest may be called
    // only once per test.
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Autowired
    private RwdTestManagementApiServiceFactory factory;
    @Autowired
    private RestTemplateBuilder apiRestTemplateBuilder;
    @Autowired
    @Qualifier("apiHttpClient")
    private HttpClient apiHttpClient;

    // Shared by most tests; the token test compares both the JSON form and the toString of this
    // exact token.
    private final KeyCloakAuthenticationToken token = new KeyCloakAuthenticationToken("https://cloud.example", "offline-token-1234");

    private static ManagementSessionDetails session(UUID managementId) {
        ManagementSessionDetails sessionDetails = new ManagementSessionDetails();
        sessionDetails.setManagementId(managementId);
        return sessionDetails;
    }

    private ManagementStatusRequest statusRequest(UUID managementId) {
        ManagementStatusRequest request = new ManagementStatusRequest();
        request.setSessionDetails(session(managementId));
        return request;
    }

    private StartManagementRequest startRequest(UUID managementId) throws Exception {
        File zip = temporaryFolder.newFile("tests.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("app-tests.jar"));
            // 64 KiB of random bytes barely compress, so the zip stays large enough to be written
            // in several chunks. The fixed seed 7 makes the content the same on every run.
            byte[] content = new byte[64 * 1024];
            new java.util.Random(7).nextBytes(content);
            out.write(content);
        }
        StartManagementRequest request = new StartManagementRequest();
        request.setSessionDetails(session(managementId));
        request.setDevicesDetails(Collections.<String, Object>singletonMap("platform", "android"));
        request.setJarZipFile(zip);
        return request;
    }

    @Test
    public void wholeSessionAndAnAbortedOne() throws Exception {
        IRwdTestManagementApiService service = factory.createRwdTestManagementApiService(token);

        UUID managementId = service.acquireManagementId();
        // Each call must yield a new id; the second id is left unused.
        assertThat(service.acquireManagementId()).isNotEqualTo(managementId);
        // A freshly acquired id reports ACQUIRED before any start.
        assertThat(service.managementStatus(statusRequest(managementId)).getState()).isEqualTo("ACQUIRED");
        StartManagementRequest startRequest = startRequest(managementId);
        service.startManagement(startRequest);
        assertThat(service.managementStatus(statusRequest(managementId)).getState()).isEqualTo("STARTED");

        EndManagementRequest endRequest = new EndManagementRequest();
        endRequest.setSessionDetails(session(managementId));
        ManagementResult result = service.endManagement(endRequest);
        assertThat(result.getManagementId()).isEqualTo(managementId);
        assertThat(result.getState()).isEqualTo("ENDED");
        // The server reports the size of the zip it received, which must equal the local file's
        // length, so a truncated upload fails here.
        assertThat(result.getJarZipFileSize()).isEqualTo(startRequest.getJarZipFile().length());

        // An acquired id can be aborted without ever being started.
        UUID abortedId = service.acquireManagementId();
        AbortManagementRequest abortRequest = new AbortManagementRequest();
        abortRequest.setSessionDetails(session(abortedId));
        service.abortManagement(abortRequest);
        assertThat(service.managementStatus(statusRequest(abortedId)).getState()).isEqualTo("ABORTED");
    }

    @Test
    public void errorRepliesAndADownServerBecomeManagementApiServiceExceptions() throws Exception {
        IRwdTestManagementApiService service = factory.createRwdTestManagementApiService(token);
        // An id the server never issued gives a 404. The message carries both the status and the
        // reply body, as ApiExceptionHandler builds it.
        assertThatThrownBy(() -> service.managementStatus(statusRequest(UUID.randomUUID())))
                .isInstanceOf(ManagementApiServiceException.class)
                .hasMessageContaining("Status: 404")
                .hasMessageContaining("unknown management id");
        UUID managementId = service.acquireManagementId();
        EndManagementRequest endRequest = new EndManagementRequest();
        endRequest.setSessionDetails(session(managementId));
        // Ending a session that was acquired but never started is rejected with 409.
        assertThatThrownBy(() -> service.endManagement(endRequest)).hasMessageContaining("Status: 409");

        // A token with a null offline token is refused with 401.
        IRwdTestManagementApiService withoutOfflineToken = factory.createRwdTestManagementApiService(new KeyCloakAuthenticationToken("https://cloud.example", null));
        assertThatThrownBy(withoutOfflineToken::acquireManagementId)
                .isInstanceOf(ManagementApiServiceException.class)
                .hasMessageContaining("Status: 401");

        int closedPort;
        // Binds a free port and closes it at once, which leaves a port where nothing listens, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection is not an error reply, so the exception must carry the service's
        // own message for the failed acquire.
        service.setBaseUrl("http://127.0.0.1:" + closedPort);
        assertThatThrownBy(service::acquireManagementId).isInstanceOf(ManagementApiServiceException.class)
                .hasMessageContaining("Error acquiring the management id");
    }

    @Test
    public void progressConverterReportsAMultipartUpload() throws Exception {
        RestTemplate restTemplate = apiRestTemplateBuilder.build();
        AtomicLong progress = new AtomicLong();
        AtomicInteger notifications = new AtomicInteger();
        // The callback records the latest byte count and how many times it was called; the atomics
        // give the lambda mutable holders for those values.
        factory.applyProgressNotificationManager(restTemplate, (written, total) -> {
            progress.set(written);
            notifications.incrementAndGet();
        });
        IRwdTestManagementApiService service = factory.createRwdTestManagementApiService("", restTemplate, token);

        StartManagementRequest startRequest = startRequest(service.acquireManagementId());
        service.startManagement(startRequest);
        // More than one notification shows the body was counted over several writes rather than
        // once at the end.
        assertThat(notifications.get()).isGreaterThan(1);
        // The count covers the whole multipart body, boundaries and part headers included, so it
        // must exceed the bare zip length.
        assertThat(progress.get()).isGreaterThan(startRequest.getJarZipFile().length());
    }

    @Test
    public void apiHttpClientRetriesARequestThatFailedOnIoAsOftenAsItsSettingSays() throws Exception {
        AtomicInteger connections = new AtomicInteger();
        try (ServerSocket server = new ServerSocket(0)) {
            // Accepts each connection and closes it at once without a reply, so every attempt by
            // the client ends without a response and is counted.
            Thread acceptor = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        connections.incrementAndGet();
                    } catch (Exception e) {
                        // accept throws once the server socket is closed at the end of the try
                        // block, and returning here ends the thread.
                        return;
                    }
                }
            });
            acceptor.start();
            // The API client has retryCount 2 and requestSentRetryEnabled false. A GET is
            // idempotent, so it is retried even though it was already sent.
            assertThatThrownBy(() -> apiHttpClient.execute(new HttpGet("http://127.0.0.1:" + server.getLocalPort() + "/")))
                    .isInstanceOf(NoHttpResponseException.class);
        }
        // One first attempt plus two retries gives three connections.
        assertThat(connections.get()).isEqualTo(3);
    }

    @Test
    public void tokenTravelsAsJsonAndShowsOnlyTheEndOfTheOfflineToken() throws Exception {
        HttpHeaders headers = new HttpHeaders();
        // Only the header writing is used here, so the constructor's other two arguments are
        // passed as null.
        new TestManagementApiService(STUB_URL, null, null, token).addAuthenticationHeader(headers);
        assertThat(headers.getFirst("AUTHENTICATION_TOKEN"))
                .isEqualTo("{\"cloudUrl\":\"https://cloud.example\",\"offlineToken\":\"offline-token-1234\"}");
        // The cloud URL shows whole, but the offline token shows only by its last four characters.
        assertThat(token.toString()).contains("https://cloud.example").contains("1234").doesNotContain("offline-token");
    }
}
