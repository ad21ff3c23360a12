/*
 * Adds the jar zip file size to the inherited management id and state; the size is a Long that
 * stays null until it is set.
 */
package com.zalvavel.instrumentedtest.common.model.result;

import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;

/**
 * The result of an ended management session: its last state and the size of the jar zip file it ran.
 */
public class ManagementResult extends TestSuiteExecutionState
{
	private Long jarZipFileSize;

	public ManagementResult()
	{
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
		// Prints the size first and then the parent's fields, for example
		// ManagementResult{jarZipFileSize=9} TestSuiteExecutionState{managementId=...,
		// state=ENDED}.
		return "ManagementResult{" +
				"jarZipFileSize=" + jarZipFileSize +
				'}' + " " + super.toString();
	}
}
