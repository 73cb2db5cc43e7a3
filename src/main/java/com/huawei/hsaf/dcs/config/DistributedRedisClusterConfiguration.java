/*
 * Turns a comma-separated node list and a password into a Spring Data Redis cluster configuration,
 * for example "hostA:7000,hostB:7001" gives two nodes, hostA on port 7000 and hostB on port 7001.
 */
package com.huawei.hsaf.dcs.config;

import org.springframework.data.redis.connection.RedisClusterConfiguration;
import org.springframework.data.redis.connection.RedisNode;
import org.springframework.data.redis.connection.RedisPassword;
import org.springframework.util.Assert;

public class DistributedRedisClusterConfiguration extends RedisClusterConfiguration {
    /**
     *
     * @param clusterNodesStr   集群节点,用','分隔,每个节点格式为host:port
     */
    public DistributedRedisClusterConfiguration(String clusterNodesStr, String password) {
        String[] split = clusterNodesStr.split(",");
        Assert.notEmpty(split, "clusterNodes must be not null or empty");
        for(String hostAndPort: split) {
            String[] hostAndPortArr = hostAndPort.split(":");
            String host = hostAndPortArr[0];
            // An entry without ':' has no second element and throws
            // ArrayIndexOutOfBoundsException; a non-numeric port throws NumberFormatException.
            int port = Integer.parseInt(hostAndPortArr[1]);
            super.addClusterNode(new RedisNode(host, port));
        }
        super.setPassword(RedisPassword.of(password));
    }


    /**
     * Overload taking a plain string, wrapped the same way the constructor wraps it.
     */
    public void setPassword(String password) {
        super.setPassword(RedisPassword.of(password));
    }

}
