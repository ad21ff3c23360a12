package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;

/**
 * Ends a management session and asks for its result.
 */
public class EndManagementRequest
{
	private ManagementSessionDetails sessionDetails;

	public EndManagementRequest()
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
		return "EndManagementRequest{" +
				"sessionDetails=" + sessionDetails +
				'}';
	}
}
