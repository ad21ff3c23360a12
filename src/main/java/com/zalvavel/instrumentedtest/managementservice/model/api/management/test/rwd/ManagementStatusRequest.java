package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;

/**
 * Asks for the execution state of a management session.
 */
public class ManagementStatusRequest
{
	private ManagementSessionDetails sessionDetails;

	public ManagementStatusRequest()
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
		return "ManagementStatusRequest{" +
				"sessionDetails=" + sessionDetails +
				'}';
	}
}
