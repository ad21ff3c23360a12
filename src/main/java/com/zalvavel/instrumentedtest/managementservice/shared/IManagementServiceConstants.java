/*
 * Names shared across the management service: queue and storage names, testing framework labels,
 * the URL mapping for authenticated API paths and a prefix for repository file references.
 */
package com.zalvavel.instrumentedtest.managementservice.shared;

/**
 * Constants of the service.
 */
public interface IManagementServiceConstants
{
    String COMPANY_NAME_LOWER_CASE = "p";
    String SERVICE_SHORT_NAME = "ITMS";
    String MP4_RECORDING_FORMAT = "mp4";
    String SERVER_AUTHENTICATION_MAPPING = "/itms/api/management/*";
    String ITES_SERVICE_SUFFIX = "/ites";
    /**
     * Every queue name is a compile-time concatenation with COMPANY_NAME_LOWER_CASE, so changing
     * that prefix renames all four queues; here this yields "p-q-ms-a-start".
     */
    String PROCESSING_START_ADB_TEST_QUEUE_NAME = COMPANY_NAME_LOWER_CASE + "-q-ms-a-start";
    String PROCESSING_START_XC_TEST_QUEUE_NAME = COMPANY_NAME_LOWER_CASE + "-q-ms-b-start";
    String PROCESSING_START_RWD_TEST_QUEUE_NAME = COMPANY_NAME_LOWER_CASE + "-q-ms-c-start";
    String PROCESSING_STOP_QUEUE_NAME = COMPANY_NAME_LOWER_CASE + "-q-ms-stop";
    String PROCESSING_STORAGE_NAME = "processing-ms-storage";

    String ESPRESSO_TESTING_FRAMEWORK = "Espresso";
    String XCTEST_TESTING_FRAMEWORK = "XCTest";
    String RWD_TESTING_FRAMEWORK = "RWD";
    String INSTRUMENTED_TEST = "InstrumentedTest";

    String REPOSITORY_FILE_MARKER = "repository://";
}
