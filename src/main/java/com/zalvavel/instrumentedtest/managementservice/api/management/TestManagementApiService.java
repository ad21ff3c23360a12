/*
 * Base class for management API clients. Alongside the inherited RestTemplate it keeps a second
 * template for uploads and the caller's authentication token, which code in this package can
 * attach to request headers.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationConstants;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;
import com.zalvavel.services.common.utils.JsonUtils;
import com.zalvavel.services.common.utils.exception.UtilsException;
import com.zalvavel.services.common.webcomm.api.service.BaseApiService;

import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

public class TestManagementApiService extends BaseApiService {

    protected RestTemplate uploadRestTemplate;
    protected IAuthenticationToken authenticationToken;

    public TestManagementApiService(String baseUrl, RestTemplate restTemplate, RestTemplate uploadRestTemplate, IAuthenticationToken authenticationToken) {
        super(baseUrl, restTemplate);
        this.uploadRestTemplate = uploadRestTemplate;
        this.authenticationToken = authenticationToken;
    }

    /**
     * Serializes the token to JSON on every call and adds it under the AUTHENTICATION_TOKEN header
     * name. add appends instead of replacing, so two calls on the same headers leave two values. A
     * marshalling failure propagates as UtilsException.
     */
    void addAuthenticationHeader(HttpHeaders headers) throws UtilsException {
        String marshaledAuthenticationToken = JsonUtils.marshall(authenticationToken);
        headers.add(IAuthenticationConstants.AUTHENTICATION_TOKEN, marshaledAuthenticationToken);
    }

}
