/*
 * Converts objects to and from JSON strings with one static Jackson ObjectMapper left at its
 * default settings. Every failure, checked or not, is wrapped into UtilsException.
 */
package com.zalvavel.services.common.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvavel.services.common.utils.exception.UtilsException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON marshalling through one shared Jackson mapper.
 */
public final class JsonUtils {

    private static final Logger logger = LoggerFactory.getLogger(JsonUtils.class);

    /**
     * Built once and shared by all callers. Nothing here reconfigures it after construction, so
     * concurrent calls use the same settings.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private JsonUtils() {
    }

    public static String marshall(Object object) throws UtilsException {
        try {
            return objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            // Catching Exception also turns runtime errors raised during serialization into the
            // checked UtilsException.
            throw new UtilsException("Failed to marshall " + object, e);
        }
    }

    public static <E> E unMarshall(String value, Class<E> clazz) throws UtilsException {
        try {
            return objectMapper.readValue(value, clazz);
        } catch (Exception e) {
            throw new UtilsException("Failed to unmarshall " + value + " into " + clazz, e);
        }
    }
}
