/*
 * Builds resource names by joining two parts into a lower-case, hyphen-separated form.
 */
package com.zalvavel.services.common.management.utils;

/**
 * Resource naming helpers.
 */
public final class NamingUtils {

    private NamingUtils() {
    }

    /**
     * Joins the two names with a hyphen in lower case, with every character that a bucket name
     * does not allow turned into a hyphen; "My_Store" and "us-east-1" give "my-store-us-east-1".
     */
    public static String constructConcatenatedName(String name, String otherName) {
        // Lower-casing comes before the replacement, so capitals survive as letters. "A.B c" and
        // "x" give "a.b-c-x".
        return (name + "-" + otherName).toLowerCase().replaceAll("[^a-z0-9.-]", "-");
    }
}
