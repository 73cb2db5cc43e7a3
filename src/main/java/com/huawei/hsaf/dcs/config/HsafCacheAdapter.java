/*
 * Holds the settings for one named cache: node string, password, deployment type and Jedis pool
 * settings, which the cache manager reads to build that cache's own connection.
 */
package com.huawei.hsaf.dcs.config;

import org.springframework.util.Assert;

import redis.clients.jedis.JedisPoolConfig;

public class HsafCacheAdapter {
    private String cacheName;
    /**
     * Comma-separated host:port entries; standalone mode uses only the first one.
     */
    private String clusterNodes;
    private String password;
    /**
     * 部属方式，1(single)单机，2（cluster集群）
     */
    private int deployType = 1;
    /**
     * jedis连接池配置
     */
    private JedisPoolConfig jedisPoolConfig;



    /**
     * Any value other than 1 means cluster; since the field starts at 1, an adapter is standalone
     * unless the setter changes it.
     */
    public boolean isStandAlone() {
        return deployType == 1;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getClusterNodes() {
        return clusterNodes;
    }

    public void setClusterNodes(String clusterNodes) {
        this.clusterNodes = clusterNodes;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getDeployType() {
        return deployType;
    }

    public void setDeployType(int deployType) {
        // Other values make Assert.isTrue throw IllegalArgumentException before the field changes,
        // so only 1 or 2 can be stored.
        Assert.isTrue(deployType == 1 || deployType == 2, "HasfCacheAdapter property deployType must be 1(standalone) or 2(cluster)");
        this.deployType = deployType;
    }

    public JedisPoolConfig getJedisPoolConfig() {
        return jedisPoolConfig;
    }

    public void setJedisPoolConfig(JedisPoolConfig jedisPoolConfig) {
        this.jedisPoolConfig = jedisPoolConfig;
    }
}
