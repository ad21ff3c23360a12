package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

/**
 * Ends a management session and asks for its result.
 */
public class EndManagementRequest extends ManagementSessionRequest
{
}
