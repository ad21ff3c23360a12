/*
 * Static helpers for setting up AWS SDK clients. One decides whether explicit credentials should
 * be used at all. The other turns a configured region name into a Region and logs the result at
 * trace level.
 */
package com.zalvavel.services.common.management.utils;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AWS client helpers.
 */
public final class AwsUtils {

    private static final Logger logger = LoggerFactory.getLogger(AwsUtils.class);

    private AwsUtils() {
    }

    /**
     * True when the credentials carry both keys; otherwise the SDK's default provider chain is used.
     */
    public static boolean shouldUseAWSCredentials(AWSCredentials awsCredentials) {
        // A blank key counts as missing, so credentials whose secret is only whitespace fall back
        // to the default chain, just as null credentials do.
        return awsCredentials != null
                && StringUtils.isNotBlank(awsCredentials.getAWSAccessKeyId())
                && StringUtils.isNotBlank(awsCredentials.getAWSSecretKey());
    }

    /**
     * The region of that name, or null for a name the SDK does not know.
     */
    public static Region constructRegion(String regionName) {
        // A null name skips the SDK lookup and yields null, so callers get a null Region both for
        // a missing name and for an unknown one.
        Region region = regionName == null ? null : RegionUtils.getRegion(regionName);
        if (logger.isTraceEnabled()) {
            logger.trace("Constructed region " + region + " for region name " + regionName);
        }
        return region;
    }
}
