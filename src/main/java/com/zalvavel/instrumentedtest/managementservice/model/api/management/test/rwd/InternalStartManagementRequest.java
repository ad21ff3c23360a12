/*
 * Holds the start request's settings and details as ten String-to-Object maps beside the inherited
 * session details. The no-argument constructor and setters fill it field by field; the full
 * constructor fills it at once. Any map may stay null. Nothing here checks or copies a map, so the
 * caller's own map is the one stored. StartManagementRequest extends this type to add the jar zip
 * file.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;
import java.util.Map;

/**
 * The start management request as it is sent in its JSON part: every detail but the jar zip file. The details are plain JSON values.
 */
public class InternalStartManagementRequest extends ManagementSessionRequest
{
	/**
	 * Each map is kept by reference, so a later change to the caller's map also changes this
	 * request.
	 */
	private Map<String, Object> managementSettings;
	private Map<String, Object> userSettings;
	private Map<String, Object> jarFilesNameDetails;
	private Map<String, Object> devicesDetails;
	private Map<String, Object> testExecutionDetails;
	private Map<String, Object> installationDetails;
	private Map<String, Object> preExecutionDetails;
	private Map<String, Object> postExecutionDetails;
	private Map<String, Object> networkEmulationDetails;
	private Map<String, Object> vitalsMonitoringDetails;

	public InternalStartManagementRequest()
	{
	}

	/**
	 * Parameters follow the field order after sessionDetails. sessionDetails goes through the
	 * inherited setter because that field is private in ManagementSessionRequest.
	 */
	public InternalStartManagementRequest(ManagementSessionDetails sessionDetails, Map<String, Object> managementSettings, Map<String, Object> userSettings, Map<String, Object> jarFilesNameDetails, Map<String, Object> devicesDetails, Map<String, Object> testExecutionDetails, Map<String, Object> installationDetails, Map<String, Object> preExecutionDetails, Map<String, Object> postExecutionDetails, Map<String, Object> networkEmulationDetails, Map<String, Object> vitalsMonitoringDetails)
	{
		setSessionDetails(sessionDetails);
		this.managementSettings = managementSettings;
		this.userSettings = userSettings;
		this.jarFilesNameDetails = jarFilesNameDetails;
		this.devicesDetails = devicesDetails;
		this.testExecutionDetails = testExecutionDetails;
		this.installationDetails = installationDetails;
		this.preExecutionDetails = preExecutionDetails;
		this.postExecutionDetails = postExecutionDetails;
		this.networkEmulationDetails = networkEmulationDetails;
		this.vitalsMonitoringDetails = vitalsMonitoringDetails;
	}

	/**
	 * Returns the stored map itself, so changes made through the returned map alter the request.
	 */
	public Map<String, Object> getManagementSettings()
	{
		return managementSettings;
	}

	public void setManagementSettings(Map<String, Object> managementSettings)
	{
		this.managementSettings = managementSettings;
	}

	public Map<String, Object> getUserSettings()
	{
		return userSettings;
	}

	public void setUserSettings(Map<String, Object> userSettings)
	{
		this.userSettings = userSettings;
	}

	public Map<String, Object> getJarFilesNameDetails()
	{
		return jarFilesNameDetails;
	}

	public void setJarFilesNameDetails(Map<String, Object> jarFilesNameDetails)
	{
		this.jarFilesNameDetails = jarFilesNameDetails;
	}

	public Map<String, Object> getDevicesDetails()
	{
		return devicesDetails;
	}

	public void setDevicesDetails(Map<String, Object> devicesDetails)
	{
		this.devicesDetails = devicesDetails;
	}

	public Map<String, Object> getTestExecutionDetails()
	{
		return testExecutionDetails;
	}

	public void setTestExecutionDetails(Map<String, Object> testExecutionDetails)
	{
		this.testExecutionDetails = testExecutionDetails;
	}

	public Map<String, Object> getInstallationDetails()
	{
		return installationDetails;
	}

	public void setInstallationDetails(Map<String, Object> installationDetails)
	{
		this.installationDetails = installationDetails;
	}

	public Map<String, Object> getPreExecutionDetails()
	{
		return preExecutionDetails;
	}

	public void setPreExecutionDetails(Map<String, Object> preExecutionDetails)
	{
		this.preExecutionDetails = preExecutionDetails;
	}

	public Map<String, Object> getPostExecutionDetails()
	{
		return postExecutionDetails;
	}

	public void setPostExecutionDetails(Map<String, Object> postExecutionDetails)
	{
		this.postExecutionDetails = postExecutionDetails;
	}

	public Map<String, Object> getNetworkEmulationDetails()
	{
		return networkEmulationDetails;
	}

	public void setNetworkEmulationDetails(Map<String, Object> networkEmulationDetails)
	{
		this.networkEmulationDetails = networkEmulationDetails;
	}

	public Map<String, Object> getVitalsMonitoringDetails()
	{
		return vitalsMonitoringDetails;
	}

	public void setVitalsMonitoringDetails(Map<String, Object> vitalsMonitoringDetails)
	{
		this.vitalsMonitoringDetails = vitalsMonitoringDetails;
	}

	@Override
	public String toString()
	{
		// Prints every map through its own toString, with null for unset ones, then appends the
		// parent's text. The parent's text starts with the runtime class name, so for a
		// StartManagementRequest the tail reads StartManagementRequest{sessionDetails=...}.
		return "InternalStartManagementRequest{" +
				"managementSettings=" + managementSettings +
				", userSettings=" + userSettings +
				", jarFilesNameDetails=" + jarFilesNameDetails +
				", devicesDetails=" + devicesDetails +
				", testExecutionDetails=" + testExecutionDetails +
				", installationDetails=" + installationDetails +
				", preExecutionDetails=" + preExecutionDetails +
				", postExecutionDetails=" + postExecutionDetails +
				", networkEmulationDetails=" + networkEmulationDetails +
				", vitalsMonitoringDetails=" + vitalsMonitoringDetails +
				'}' + " " + super.toString();
	}
}
