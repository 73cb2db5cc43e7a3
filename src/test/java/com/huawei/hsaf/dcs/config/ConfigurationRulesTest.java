/*
 * Server-free tests that pin down how node strings of the form "host:port,host:port" and passwords
 * are parsed, and which exception each malformed input raises. Standalone and cluster parsing fail
 * in different ways, and these tests fix those exact types.
 */
package com.huawei.hsaf.dcs.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.springframework.data.redis.connection.RedisNode;

public class ConfigurationRulesTest {

    @Test
    public void standaloneTakesTheFirstEntryAndRejectsMalformedOnes() {
        // "a:6379,b:6380" gives host "a" and port 6379; the second entry is dropped.
        DistributedRedisStandaloneConfiguration configuration = new DistributedRedisStandaloneConfiguration("a:6379,b:6380", null);
        assertEquals("a", configuration.getHostName());
        assertEquals(6379, configuration.getPort());

        // assertThrows also accepts subclasses, and NumberFormatException extends
        // IllegalArgumentException, so these two lines would also pass on a failed number parse.
        assertThrows(IllegalArgumentException.class, () -> new DistributedRedisStandaloneConfiguration(null, null));
        assertThrows(IllegalArgumentException.class, () -> new DistributedRedisStandaloneConfiguration("a", null));
        // A third colon-separated part gives a number parse failure, not a rejection of the
        // entry's shape.
        assertThrows(NumberFormatException.class, () -> new DistributedRedisStandaloneConfiguration("a:1:2", null));
    }

    @Test
    public void clusterAddsEveryNodeAndRejectsMalformedEntries() {
        DistributedRedisClusterConfiguration configuration = new DistributedRedisClusterConfiguration("h1:7000,h2:7001", null);
        assertEquals(new HashSet<>(Arrays.asList(new RedisNode("h1", 7000), new RedisNode("h2", 7001))),
                configuration.getClusterNodes());

        // A missing port fails here with an array index error, unlike standalone parsing, which
        // raises IllegalArgumentException for "a".
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new DistributedRedisClusterConfiguration("h1", null));
        assertThrows(NumberFormatException.class, () -> new DistributedRedisClusterConfiguration("h1:x", null));
    }

    @Test
    public void nullOrEmptyPasswordGivesNone() {
        // An empty password is treated exactly like null in both modes, giving an empty Optional.
        assertFalse(new DistributedRedisStandaloneConfiguration("a:1", null).getPassword().isPresent());
        assertFalse(new DistributedRedisStandaloneConfiguration("a:1", "").getPassword().isPresent());
        assertFalse(new DistributedRedisClusterConfiguration("a:1", null).getPassword().isPresent());
        assertFalse(new DistributedRedisClusterConfiguration("a:1", "").getPassword().isPresent());
    }

    @Test
    public void adapterTakesOnlyDeployTypeOneOrTwo() {
        // The setter checks the value at once, so a bad deploy type fails while the adapter is
        // being set up, before the manager exists.
        assertThrows(IllegalArgumentException.class, () -> new HsafCacheAdapter().setDeployType(3));
    }
}
