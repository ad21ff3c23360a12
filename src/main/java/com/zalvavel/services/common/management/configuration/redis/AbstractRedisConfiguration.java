package com.zalvavel.services.common.management.configuration.redis;

import com.zalvavel.services.common.shared.configuration.manager.ConfigurationManagementException;

import io.netty.util.concurrent.FastThreadLocal;
import io.netty.util.concurrent.GlobalEventExecutor;
import io.netty.util.internal.InternalThreadLocalMap;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.ClusterServersConfig;
import org.redisson.config.Config;
import org.redisson.config.MasterSlaveServersConfig;
import org.redisson.config.ReadMode;
import org.redisson.config.ReplicatedServersConfig;
import org.redisson.config.SentinelServersConfig;
import org.redisson.config.SingleServerConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRedisConfiguration implements IRedisConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(AbstractRedisConfiguration.class);

    private static final String REDIS_HOST_PREFIX = "redis://";
    private static final String COLON = ":";

    /**
     * Constant names must match getMode exactly; ELASTIC_CACHE is set up as replicated servers.
     */
    private enum RedisMode {
        STANDALONE,
        MASTER_SLAVE,
        SENTINEL,
        CLUSTER,
        ELASTIC_CACHE;
    }// RedisMode

    public RedissonClient redissonClient() {
        String mode = getMode();
        RedisMode redisMode;
        try {
            // Matching is exact and case-sensitive: "CLUSTER" is accepted, while "cluster" becomes
            // a ConfigurationManagementException.
            redisMode = RedisMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            throw new ConfigurationManagementException("Redis mode " + mode + " is not supported", e);
        }
        if (logger.isTraceEnabled()) {
            logger.trace("Creating Redisson client in mode " + redisMode);
        }

        Config config = new Config();
        // Empty tokens are dropped but spaces are kept, e.g. "a,,b" gives [a, b] while "a, b"
        // gives [a, " b"]; every host shares the one port.
        String[] servers = StringUtils.split(getHosts(), ',');
        Integer port = getPort();
        String password = getPassword();

        switch (redisMode) {
            case STANDALONE:
                // Only the first host is used.
                SingleServerConfig singleServerConfig = config.useSingleServer();

                singleServerConfig.setPassword(password);
                singleServerConfig.setAddress(REDIS_HOST_PREFIX + servers[0] + COLON + port);
                break;
            case MASTER_SLAVE:
                MasterSlaveServersConfig masterSlaveServersConfig = config.useMasterSlaveServers();

                masterSlaveServersConfig.setReadMode(ReadMode.MASTER_SLAVE);
                masterSlaveServersConfig.setPassword(password);
                // The first host is the master and the rest are replicas: "h1,h2,h3" gives master
                // h1 and replicas h2 and h3, and reads go to both.
                masterSlaveServersConfig.setMasterAddress(REDIS_HOST_PREFIX + servers[0] + COLON + port);
                for (int i = 1; i < servers.length; i++) {
                    masterSlaveServersConfig.addSlaveAddress(REDIS_HOST_PREFIX + servers[i] + COLON + port);
                }
                break;
            case SENTINEL:
                SentinelServersConfig sentinelServersConfig = config.useSentinelServers();

                sentinelServersConfig.setReadMode(ReadMode.MASTER_SLAVE);
                sentinelServersConfig.setPassword(password);
                // Every listed host is a sentinel, and the monitored master must be registered
                // under the fixed name master.
                sentinelServersConfig.setMasterName("master");
                for (String server : servers) {
                    sentinelServersConfig.addSentinelAddress(REDIS_HOST_PREFIX + server + COLON + port);
                }
                break;
            case CLUSTER:
                ClusterServersConfig clusterServersConfig = config.useClusterServers();

                clusterServersConfig.setReadMode(ReadMode.MASTER_SLAVE);
                clusterServersConfig.setPassword(password);
                for (String server : servers) {
                    // Each listed host is added as a cluster node address on the shared port.
                    clusterServersConfig.addNodeAddress(REDIS_HOST_PREFIX + server + COLON + port);
                }
                break;
            case ELASTIC_CACHE:
                ReplicatedServersConfig replicatedServersConfig = config.useReplicatedServers();

                replicatedServersConfig.setReadMode(ReadMode.MASTER_SLAVE);
                replicatedServersConfig.setPassword(password);
                for (String server : servers) {
                    // Every host is listed as a replicated node, and Redisson finds which one is
                    // the master itself.
                    replicatedServersConfig.addNodeAddress(REDIS_HOST_PREFIX + server + COLON + port);
                }
                break;
            // Every RedisMode constant has a case above, so this is reached only if a constant is
            // added without one.
            default:
                throw new ConfigurationManagementException("Redis mode " + redisMode + " is not supported");
        }

        if (logger.isTraceEnabled()) {
            // A failure to serialize the config only skips this trace line and never stops client
            // creation.
            try {
                // Mask the password so that it does not end up in the log
                logger.trace("Redisson configuration: " + StringUtils.replace(config.toJSON(), password, "******"));
            } catch (IOException e) {
                // Ignore
            }
        }

        try {
            // Creating the client connects to the configured servers, so bad addresses or
            // credentials surface here.
            RedissonClient redissonClient = Redisson.create(config);
            if (logger.isTraceEnabled()) {
                logger.trace("Created Redisson client " + redissonClient);
            }

            return redissonClient;
        } catch (Exception e) {
            logger.error("Error while creating the Redisson client", e);
            // The exception is logged and rethrown unchanged, so callers still see the original
            // Redisson failure.
            throw e;
        }
    }// redissonClient

    public void preDestroy() {
        if (logger.isTraceEnabled()) {
            logger.trace("Destroying the Redis configuration");
        }

        // Removes Netty's fast thread-local values and per-thread maps, then gracefully stops its
        // global event executor; the Redisson client itself is not shut down here.
        FastThreadLocal.removeAll();
        FastThreadLocal.destroy();
        InternalThreadLocalMap.remove();
        InternalThreadLocalMap.destroy();
        GlobalEventExecutor.INSTANCE.shutdownGracefully();
    }// preDestroy
}// AbstractRedisConfiguration
