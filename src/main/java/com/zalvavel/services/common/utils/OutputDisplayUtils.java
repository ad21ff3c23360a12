/*
 * Masks secrets for logs and displays so that only a short tail stays visible.
 */
package com.zalvavel.services.common.utils;

/**
 * Builds displays of values that must not be shown whole.
 */
public final class OutputDisplayUtils {

    private static final int SHOWN_CHARACTERS = 4;

    private OutputDisplayUtils() {
    }

    /**
     * Shows only the last four characters of a token, e.g. "****wxyz"; a token of four characters
     * or fewer is masked whole.
     */
    public static String constructSecurityTokenDisplay(String securityToken) {
        if (securityToken == null) {
            return null;
        }
        // Short tokens are masked whole, so no token is ever shown completely; a null token stays
        // null.
        if (securityToken.length() <= SHOWN_CHARACTERS) {
            return "****";
        }
        // "0123456789" keeps its last four characters and gives "****6789".
        return "****" + securityToken.substring(securityToken.length() - SHOWN_CHARACTERS);
    }
}
