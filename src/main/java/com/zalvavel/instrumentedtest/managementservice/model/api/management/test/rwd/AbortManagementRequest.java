package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;

/**
 * Aborts a management session.
 */
public class AbortManagementRequest
{
	private ManagementSessionDetails sessionDetails;

	public AbortManagementRequest()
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
		return "AbortManagementRequest{" +
				"sessionDetails=" + sessionDetails +
				'}';
	}
}
