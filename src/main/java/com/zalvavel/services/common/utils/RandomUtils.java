/*
 * Produces 32 lower-case hex characters: a random UUID with its four hyphens removed.
 */
package com.zalvavel.services.common.utils;

import java.util.UUID;

/**
 * Random values.
 */
public final class RandomUtils {

    private RandomUtils() {
    }

    public static String nextRandomStringValue() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
