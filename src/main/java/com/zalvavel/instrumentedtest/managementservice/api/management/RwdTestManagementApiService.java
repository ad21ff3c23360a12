/*
 * Client for a remote test-management endpoint: it acquires a management id, starts a managed test
 * run by uploading a jar archive with its settings, reads the run's execution state, and ends or
 * aborts the run. Each call builds a versioned URL under the shared base URL, sends the request
 * through the inherited RestTemplate, and turns Spring client errors into
 * ManagementApiServiceException. The methods share no state beyond the base URL and the template,
 * and none of them checks that another ran first. Each request carries its own session details.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.InternalStartManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.StartManagementRequest;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;
import com.zalvavel.services.common.webcomm.api.service.BaseApiService;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

class RwdTestManagementApiService extends BaseApiService implements IRwdTestManagementApiService {

	private static final Logger logger = LoggerFactory.getLogger(RwdTestManagementApiService.class);

	/**
	 * Path suffix appended to every base URL this class receives, both in the constructor and in
	 * setBaseUrl, so baseUrl already ends with it when the methods append "/v1/...".
	 */
	private static final String MAPPING_URL = "/itms/api/management/test/rwd";

	private RwdTestManagementApiService() {
		super(null);
	}

	/**
	 * Example: with base URL B, the acquire call goes to
	 * B/itms/api/management/test/rwd/v1/acquireManagementId.
	 */
	public RwdTestManagementApiService(String baseUrl, RestTemplate restTemplate) {
		super(baseUrl + MAPPING_URL, restTemplate);

	}

	/**
	 * Overridden so that a base URL set later gets the same suffix as one given to the
	 * constructor. Pass the bare base, because a value that already ends with the mapping path
	 * would get it twice.
	 */
	@Override
	public void setBaseUrl(String baseUrl) {
		super.setBaseUrl(baseUrl + MAPPING_URL);
	}

	/**
	 * When Spring Retry's proxy wraps this bean, an ApiServiceException leads to at most 3
	 * attempts in all, with a fixed 3000 ms pause between them. A call that does not go through
	 * the proxy gets a single attempt.
	 */
	@Override
	@Retryable(include = ApiServiceException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public UUID acquireManagementId() throws ApiServiceException {
		if (logger.isTraceEnabled()) {
			logger.trace("Running acquire management id");
		}
		// The version number becomes the "/v1" segment of the URL. Each method keeps its own copy,
		// so moving one endpoint to a new version means changing only that method.
		Integer version = 1;

		// RestClientResponseException is a subclass of RestClientException, so it has to be caught
		// first. Error statuses go to the inherited handler, which can use the response;
		// connection or conversion failures are wrapped directly.
		try {

			String url = baseUrl + "/v" + version + "/acquireManagementId";
			// A GET with no body: Spring converts the response body to a UUID and returns null
			// when the body is empty.
			UUID managementId = restTemplate.getForObject(
					url, UUID.class);

			if (logger.isTraceEnabled()) {
				logger.trace("Completed acquire management id " + managementId);
			}
			return managementId;

		} catch (RestClientResponseException e) {
			throw apiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error acquiring the management id");
		} catch (RestClientException e) {
			throw new ManagementApiServiceException("Error acquiring the management id", e, e);
		}
	}

	@Override
	public void startManagement(StartManagementRequest startManagementRequest) throws ApiServiceException {
		// Not retryable, unlike acquire and status, so any failure reaches the caller after one
		// attempt.
		ManagementSessionDetails sessionDetails = startManagementRequest.getSessionDetails();
		if (logger.isTraceEnabled()) {
			logger.trace("Running start management with " + startManagementRequest + " for " + sessionDetails);
		}
		Integer version = 1;

		try {

			// The internal request copies every field of the caller's request except the jar zip
			// file, which is sent as a separate file part below.
			InternalStartManagementRequest internalStartManagementRequest = new InternalStartManagementRequest(sessionDetails,
					startManagementRequest.getManagementSettings(),
					startManagementRequest.getUserSettings(),
					startManagementRequest.getJarFilesNameDetails(),
					startManagementRequest.getDevicesDetails(),
					startManagementRequest.getTestExecutionDetails(),
					startManagementRequest.getInstallationDetails(),
					startManagementRequest.getPreExecutionDetails(),
					startManagementRequest.getPostExecutionDetails(),
					startManagementRequest.getNetworkEmulationDetails(),
					startManagementRequest.getVitalsMonitoringDetails());


			Resource resource = new FileSystemResource(startManagementRequest.getJarZipFile());

			// The request object and the file become two named parts of one multipart body. The
			// names are part of what is sent, so renaming either one changes the request.
			MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
			multiValueMap.add("startManagementRequest", internalStartManagementRequest);
			multiValueMap.add("jarZipFile", resource);

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);

			HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(multiValueMap, headers);

			String url = baseUrl + "/v" + version + "/startManagement";
			// PUT returns nothing, so the only sign of success is that no exception was thrown.
			restTemplate.put(
					url, requestEntity);

			if (logger.isTraceEnabled()) {
				logger.trace("Completed start management with " + startManagementRequest + " for " + sessionDetails);
			}

		} catch (RestClientResponseException e) {
			throw apiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error starting the management with " + startManagementRequest + " for " + sessionDetails);
		} catch (RestClientException e) {
			throw new ManagementApiServiceException("Error starting the management with " + startManagementRequest + " for " + sessionDetails, e, e);
		}
	}

	@Override
	@Retryable(include = ApiServiceException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public TestSuiteExecutionState managementStatus(ManagementStatusRequest managementStatusRequest)
			throws ApiServiceException {
		// Status reads are retryable like acquire, so a temporary failure is tried up to two more
		// times before the caller sees it.
		ManagementSessionDetails sessionDetails = managementStatusRequest.getSessionDetails();
		if (logger.isTraceEnabled()) {
			logger.trace(
					"Running management status with " + managementStatusRequest + " for " + sessionDetails);
		}
		Integer version = 1;

		try {

			MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
			// A single request object is still sent as a one-part multipart form, the same shape
			// as startManagement, not as a plain body.
			multiValueMap.add("managementStatusRequest", managementStatusRequest);

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);

			HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(multiValueMap, headers);

			String url = baseUrl + "/v" + version + "/managementStatus";
			// Sent as a POST with the request in the body. The reply is converted to
			// TestSuiteExecutionState, or null when there is no body.
			TestSuiteExecutionState testSuiteExecutionState = restTemplate.postForObject(
					url, requestEntity, TestSuiteExecutionState.class);

			if (logger.isTraceEnabled()) {
				logger.trace(
						"Completed management status with " + managementStatusRequest + " for " + sessionDetails);
			}
			return testSuiteExecutionState;

		} catch (RestClientResponseException e) {
			throw apiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error managing the status with " + managementStatusRequest + " for " + sessionDetails);
		} catch (RestClientException e) {
			throw new ManagementApiServiceException("Error managing the status with " + managementStatusRequest + " for " + sessionDetails, e, e);
		}
	}

	@Override
	public ManagementResult endManagement(EndManagementRequest endManagementRequest) throws ApiServiceException {
		// End and abort are each attempted once. End returns the ManagementResult from the
		// response, while abort only sends a PUT and returns nothing.
		ManagementSessionDetails sessionDetails = endManagementRequest.getSessionDetails();
		if (logger.isTraceEnabled()) {
			logger.trace("Running end management with " + endManagementRequest + " for " + sessionDetails);
		}
		Integer version = 1;

		try {

			MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
			multiValueMap.add("endManagementRequest", endManagementRequest);

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);

			HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(multiValueMap, headers);

			String url = baseUrl + "/v" + version + "/endManagement";
			ManagementResult managementResult = restTemplate.postForObject(
					url, requestEntity, ManagementResult.class);

			if (logger.isTraceEnabled()) {
				logger.trace("Completed end management with " + endManagementRequest + " for " + sessionDetails);
			}
			return managementResult;

		} catch (RestClientResponseException e) {
			throw apiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error ending the management with " + endManagementRequest + " for " + sessionDetails);
		} catch (RestClientException e) {
			throw new ManagementApiServiceException("Error ending the management with " + endManagementRequest + " for " + sessionDetails, e, e);
		}
	}

	@Override
	public void abortManagement(AbortManagementRequest abortManagementRequest) throws ApiServiceException {
		ManagementSessionDetails sessionDetails = abortManagementRequest.getSessionDetails();
		if (logger.isTraceEnabled()) {
			logger.trace("Running abort management with " + abortManagementRequest + " for " + sessionDetails);
		}
		Integer version = 1;

		try {

			MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
			multiValueMap.add("abortManagementRequest", abortManagementRequest);

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);

			HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(multiValueMap, headers);

			String url = baseUrl + "/v" + version + "/abortManagement";
			restTemplate.put(
					url, requestEntity);

			if (logger.isTraceEnabled()) {
				logger.trace("Completed abort management with " + abortManagementRequest + " for " + sessionDetails);
			}

		} catch (RestClientResponseException e) {
			throw apiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error aborting the management with " + abortManagementRequest + " for " + sessionDetails);
		} catch (RestClientException e) {
			throw new ManagementApiServiceException("Error aborting the management with " + abortManagementRequest + " for " + sessionDetails, e, e);
		}
	}

}
