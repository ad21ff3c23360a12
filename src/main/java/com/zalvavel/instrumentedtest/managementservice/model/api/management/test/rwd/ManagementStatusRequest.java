package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

/**
 * Asks for the execution state of a management session.
 */
public class ManagementStatusRequest extends ManagementSessionRequest
{
}
