/*
 * Base of every session request. It holds the ManagementSessionDetails carrying the management id,
 * and the end, status, abort and start requests all extend it.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;

/**
 * A request about one management session, known by its session details.
 */
public class ManagementSessionRequest
{
	private ManagementSessionDetails sessionDetails;

	public ManagementSessionRequest()
	{
	}

	public ManagementSessionDetails getSessionDetails()
	{
		return sessionDetails;
	}

	public void setSessionDetails(ManagementSessionDetails sessionDetails)
	{
		this.sessionDetails = sessionDetails;
	}

	@Override
	public String toString()
	{
		// getClass gives the runtime subclass, so an EndManagementRequest prints as
		// EndManagementRequest{sessionDetails=...}.
		return getClass().getSimpleName() + "{" +
				"sessionDetails=" + sessionDetails +
				'}';
	}
}
