/*
 * Declares the calls of one RWD management session in their order of use: acquire an id, start,
 * poll the status, then end for the result or abort. Every call except setBaseUrl can throw
 * ApiServiceException. Each request carries the session details that hold the acquired id.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.StartManagementRequest;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;
import com.zalvavel.services.common.webcomm.api.service.IApiService;

import java.util.UUID;

/**
 * Client of the RWD test management service: one session from its management id to its end.
 */
public interface IRwdTestManagementApiService extends IApiService {

	/**
	 * Call this first; the returned id goes into the ManagementSessionDetails of every later
	 * request for the same session.
	 */
	UUID acquireManagementId() throws ApiServiceException;

	void startManagement(StartManagementRequest startManagementRequest) throws ApiServiceException;

	TestSuiteExecutionState managementStatus(ManagementStatusRequest managementStatusRequest) throws ApiServiceException;

	/**
	 * Unlike abortManagement, this returns a result: the final state plus the jar zip file size.
	 */
	ManagementResult endManagement(EndManagementRequest endManagementRequest) throws ApiServiceException;

	void abortManagement(AbortManagementRequest abortManagementRequest) throws ApiServiceException;

	/**
	 * Declared without a checked exception, unlike the remote calls above.
	 */
	void setBaseUrl(String baseUrl);
}
