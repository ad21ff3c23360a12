/*
 * Adds the jar zip file to the internal start request's fields; toString prints the file first,
 * then every inherited field.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

import java.io.File;

/**
 * The start management request: the details of the internal request and the jar zip file that is sent as its own part.
 */
public class StartManagementRequest extends InternalStartManagementRequest
{
	/**
	 * Stays null after the no-argument constructor until it is set.
	 */
	private File jarZipFile;

	public StartManagementRequest()
	{
	}

	public File getJarZipFile()
	{
		return jarZipFile;
	}

	public void setJarZipFile(File jarZipFile)
	{
		this.jarZipFile = jarZipFile;
	}

	@Override
	public String toString()
	{
		return "StartManagementRequest{" +
				"jarZipFile=" + jarZipFile +
				'}' + " " + super.toString();
	}
}
