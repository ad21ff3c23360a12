package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

import com.zalvavel.services.common.utils.JsonUtils;
import com.zalvavel.services.common.utils.exception.UtilsException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;

/**
 * <h1>A class that aggregates an authentication token</h1>
 *
 * Class responsible to handle authentication.
 * First, it checks if an authentication token was given,
 * second, if so -
 * updates the given HttpRequest headers with the marshalled authentication token,
 *
 * <p>
 * This class uses the following constants:
 * <ul>
 * <li>{@link IAuthenticationConstants#AUTHENTICATION_TOKEN}</li>
 * </ul>
 *
 * @see IAuthenticationAggregationInsert
 * @see IAuthenticationConstants
 */
public class AuthenticationAggregationInsert
        implements IAuthenticationAggregationInsert
{
    /**
     * Logger used to log events for this class
     */
    static private final Logger logger = LoggerFactory.getLogger(AuthenticationAggregationInsert.class);

    public AuthenticationAggregationInsert()
    {
    }

    /**
     * A null token is not an error: the request is left as it is and goes out without the token
     * header. Only a marshalling failure becomes an
     * AuthenticationErrorAuthenticationManagementException.
     */
    @Override
    public void insert(IAuthenticationToken authenticationToken, HttpRequest request) throws AuthenticationErrorAuthenticationManagementException
    {
        try
        {
            if (authenticationToken != null)
            {
                HttpHeaders headers = request.getHeaders();
                String marshalledAuthenticationToken = JsonUtils.marshall(authenticationToken);
                // HttpHeaders.add appends, so calling insert twice on the same request leaves two
                // values under this header.
                headers.add(IAuthenticationConstants.AUTHENTICATION_TOKEN, marshalledAuthenticationToken);
            }
        }
        catch(UtilsException exception)
        {
            // The marshalling failure is passed as both cause and reason.
            throw new AuthenticationErrorAuthenticationManagementException(
                    "Failed to aggregate/insert the authentication token " + authenticationToken, exception, exception);
        }
    }
}
