/*
 * Supplies the Redis mode, comma-separated hosts, shared port and password.
 */
package com.zalvavel.services.common.management.configuration.redis;

public interface IRedisConfiguration {

    String getMode();

    String getHosts();

    Integer getPort();

    String getPassword();
}// IRedisConfiguration
