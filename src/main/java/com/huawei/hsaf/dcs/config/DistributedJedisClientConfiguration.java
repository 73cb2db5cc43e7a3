/*
 * Supplies Spring Data Redis with a fixed Jedis client setup in which only the pooling switch and
 * the pool settings vary between instances. SSL is off, with no socket factory, SSL parameters or
 * hostname verifier, and no client name is sent. Connect and read timeouts both come from Jedis's
 * Protocol.DEFAULT_TIMEOUT, read as milliseconds.
 */
package com.huawei.hsaf.dcs.config;

import java.time.Duration;
import java.util.Optional;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.springframework.data.redis.connection.jedis.JedisClientConfiguration;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;

/**
 * Jedis客户端配置: 不使用SSL, 不设置客户端名称, 采用Jedis默认超时
 */
public class DistributedJedisClientConfiguration implements JedisClientConfiguration {
    private final boolean usePooling;
    private final JedisPoolConfig jedisPoolConfig;

    /**
     * @param usePooling 是否使用连接池
     * @param jedisPoolConfig 连接池配置, 为null时使用默认的连接池配置
     */
    public DistributedJedisClientConfiguration(boolean usePooling, JedisPoolConfig jedisPoolConfig) {
        this.usePooling = usePooling;
        // A null argument falls back to a fresh JedisPoolConfig, so getPoolConfig can always
        // return a present Optional.
        this.jedisPoolConfig = jedisPoolConfig != null ? jedisPoolConfig : new JedisPoolConfig();
    }

    @Override
    public boolean isUseSsl() {
        return false;
    }

    @Override
    public Optional<SSLSocketFactory> getSslSocketFactory() {
        return Optional.empty();
    }

    @Override
    public Optional<SSLParameters> getSslParameters() {
        return Optional.empty();
    }

    @Override
    public Optional<HostnameVerifier> getHostnameVerifier() {
        return Optional.empty();
    }

    @Override
    public boolean isUsePooling() {
        return usePooling;
    }

    @Override
    public Optional<GenericObjectPoolConfig> getPoolConfig() {
        // The pool settings are returned whether or not usePooling is true.
        return Optional.of(jedisPoolConfig);
    }

    @Override
    public Optional<String> getClientName() {
        return Optional.empty();
    }

    @Override
    public Duration getConnectTimeout() {
        // The connect and read timeouts share one constant, so they always have the same length.
        return Duration.ofMillis(Protocol.DEFAULT_TIMEOUT);
    }

    @Override
    public Duration getReadTimeout() {
        return Duration.ofMillis(Protocol.DEFAULT_TIMEOUT);
    }
}
