/*
 * Holds the id that names one session. One instance can be shared by that session's start, status
 * and end requests, as the example does.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api;

import java.util.UUID;

/**
 * The details of one management session, known by the management id that acquireManagementId gave.
 */
public class ManagementSessionDetails
{
	private UUID managementId;

	public ManagementSessionDetails()
	{
	}

	public UUID getManagementId()
	{
		return managementId;
	}

	public void setManagementId(UUID managementId)
	{
		this.managementId = managementId;
	}

	@Override
	public String toString()
	{
		return "ManagementSessionDetails{" +
				"managementId=" + managementId +
				'}';
	}
}
