/*
 * Builds a standalone Redis connection from the same comma-separated node string used for
 * clusters, keeping only its first entry.
 */
package com.huawei.hsaf.dcs.config;

import org.springframework.data.redis.connection.RedisPassword;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class DistributedRedisStandaloneConfiguration extends RedisStandaloneConfiguration {

    /**
     * Leaves host, port and password at the base class defaults.
     */
    public DistributedRedisStandaloneConfiguration() {
        super();
    }

    /**
     * 封装独立节点链接配置信息
     * @param clusterNodes 节点列表,用','分隔,每个节点格式为host:port
     */
    public DistributedRedisStandaloneConfiguration(String clusterNodes, String password) {
        Assert.notNull(clusterNodes, "clusterNodes must not be null");
        //取第一个
        String hostAndPort = clusterNodes.split(",")[0];
        // For "hostA:6379,hostB:6380" only "hostA:6379" is left here, giving host hostA and port
        // 6379 below.
        Assert.hasText(hostAndPort, "clusterNodes format must be ip:host and separate by ','");
        String[] splitOfHostAndPort = StringUtils.split(hostAndPort, ":");
        // StringUtils.split cuts at the first ':' only and returns null when there is none, so a
        // missing separator fails this assertion before any indexing.
        Assert.isTrue(splitOfHostAndPort != null && splitOfHostAndPort.length == 2, "clusterNodes hostAndPort must be separated by ':'");
        setHostName(splitOfHostAndPort[0]);
        setPort(Integer.parseInt(splitOfHostAndPort[1]));
        setPassword(RedisPassword.of(password));
    }
}
