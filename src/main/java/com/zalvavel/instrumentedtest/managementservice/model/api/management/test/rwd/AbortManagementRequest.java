package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

/**
 * Aborts a management session.
 */
public class AbortManagementRequest extends ManagementSessionRequest
{
}
