package com.zalvavel.instrumentedtest.common.model.result;

import java.util.UUID;

/**
 * The result of an ended management session: its last state and the size of the jar zip file it ran.
 */
public class ManagementResult
{
	private UUID managementId;
	private String state;
	private Long jarZipFileSize;

	public ManagementResult()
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

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public Long getJarZipFileSize()
	{
		return jarZipFileSize;
	}

	public void setJarZipFileSize(Long jarZipFileSize)
	{
		this.jarZipFileSize = jarZipFileSize;
	}

	@Override
	public String toString()
	{
		return "ManagementResult{" +
				"managementId=" + managementId +
				", state=" + state +
				", jarZipFileSize=" + jarZipFileSize +
				'}';
	}
}
