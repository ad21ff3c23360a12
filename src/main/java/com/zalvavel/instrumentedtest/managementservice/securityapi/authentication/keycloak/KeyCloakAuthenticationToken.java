/*
 * Value object pairing a cloud URL with an offline token, usable as the token that is marshalled
 * into request headers. Equality and hashing use both fields. The string form masks the token
 * through the display utility, so the object can appear in log and exception messages.
 */
package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.keycloak;

import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;
import com.zalvavel.services.common.utils.OutputDisplayUtils;

/**
 * <h1>The Key Cloak authentication token</h1>
 *
 * Class is implementation of offline token which is part of the markers of the KeyCloak authentication.
 *
 * <p>
 *
 * @see IAuthenticationToken
 * @see OutputDisplayUtils
 */
public class KeyCloakAuthenticationToken
        implements IAuthenticationToken
{
    private String cloudUrl;
    private String offlineToken;

    /**
     * Leaves both fields null; equals and hashCode dereference both fields, so both must be set
     * before the object is compared or hashed.
     */
    public KeyCloakAuthenticationToken()
    {
    }

    public KeyCloakAuthenticationToken(String cloudUrl, String offlineToken)
    {
        this.cloudUrl = cloudUrl;
        this.offlineToken = offlineToken;
    }

    public String getCloudUrl()
    {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl)
    {
        this.cloudUrl = cloudUrl;
    }

    public String getOfflineToken()
    {
        return offlineToken;
    }

    public void setOfflineToken(String offlineToken)
    {
        this.offlineToken = offlineToken;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // base instance, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        KeyCloakAuthenticationToken that = (KeyCloakAuthenticationToken) o;

        if (!cloudUrl.equals(that.cloudUrl))
        {
            return false;
        }
        return offlineToken.equals(that.offlineToken);

    }

    @Override
    public int hashCode()
    {
        int result = cloudUrl.hashCode();
        // Standard 31-multiplier combination: a cloudUrl hash of 5 and a token hash of 7 give
        // 31*5+7 = 162.
        result = 31 * result + offlineToken.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        // The cloud URL is shown in full, but the offline token only in the form returned by
        // constructSecurityTokenDisplay.
        return "KeyCloakAuthenticationToken{" +
                "cloudUrl='" + cloudUrl + '\'' +
                ", offlineToken='" + OutputDisplayUtils.constructSecurityTokenDisplay(offlineToken) + '\'' +
                '}';
    }
}
