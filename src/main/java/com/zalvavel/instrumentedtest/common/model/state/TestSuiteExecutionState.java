/*
 * Holds a management session's id and its state. The state is a free String with no check on its
 * value, and ManagementResult extends this type.
 */
package com.zalvavel.instrumentedtest.common.model.state;

import java.util.UUID;

/**
 * The execution state of a management session's test suite, such as STARTED, ENDED or ABORTED.
 */
public class TestSuiteExecutionState
{
	private UUID managementId;
	private String state;

	public TestSuiteExecutionState()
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

	@Override
	public String toString()
	{
		// Both fields print as null until set, because the no-argument constructor leaves them
		// empty.
		return "TestSuiteExecutionState{" +
				"managementId=" + managementId +
				", state=" + state +
				'}';
	}
}
