/*
 * Integration tests that build HsafRedisCacheManager from HsafCacheAdapter objects and run caches
 * against real Redis servers, whose addresses and password come from environment variables. Each
 * test goes through manager(), which sets the adapters before calling afterPropertiesSet, and only
 * then asks for caches. NO_SERVER shows which entries of a node list are really contacted.
 */
package com.huawei.hsaf.dcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hsaf.dcs.config.HsafCacheAdapter;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.springframework.cache.Cache;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Needs the Redis servers that with-redis.sh starts.
 */
public class HsafRedisCacheManagerTest {
    private static final String STANDALONE = System.getenv("REDIS_STANDALONE");
    private static final String PASSWORD = System.getenv("REDIS_PASSWORD");
    private static final String CLUSTER = System.getenv("REDIS_CLUSTER");
    /**
     * No server is expected to listen on port 1 here, so any contact with this entry would fail.
     */
    private static final String NO_SERVER = "127.0.0.1:1";

    private static HsafCacheAdapter adapter(String cacheName, String clusterNodes, String password) {
        HsafCacheAdapter adapter = new HsafCacheAdapter();
        adapter.setCacheName(cacheName);
        adapter.setClusterNodes(clusterNodes);
        adapter.setPassword(password);
        return adapter;
    }

    /**
     * Sets the adapters and initialises the manager, as Spring does.
     */
    private static HsafRedisCacheManager manager(HsafCacheAdapter... adapters) throws Exception {
        HsafRedisCacheManager manager = new HsafRedisCacheManager();
        manager.setCacheAdapters(new HashSet<>(Arrays.asList(adapters)));
        manager.afterPropertiesSet();
        return manager;
    }

    @Test
    public void standaloneCacheKeepsEntriesInRedisWithoutPrefix() throws Exception {
        // The reachable server comes first and NO_SERVER second, so the test passes only if
        // standalone mode uses just the first entry.
        HsafCacheAdapter adapter = adapter("users", STANDALONE + "," + NO_SERVER, PASSWORD);
        adapter.setJedisPoolConfig(new JedisPoolConfig());
        HsafRedisCacheManager manager = manager(adapter);
        Cache cache = manager.getCache("users");

        cache.put("user:1", "alice");
        cache.put("user:2", "bob");
        assertEquals("alice", cache.get("user:1", String.class));
        assertEquals("bob", cache.get("user:2", String.class));
        cache.evict("user:1");
        // get without a type gives null for a key that is not stored, not a wrapper holding null.
        assertNull(cache.get("user:1"));
        try (Jedis jedis = new Jedis(HostAndPort.from(STANDALONE))) {
            jedis.auth(PASSWORD);
            // The raw key "user:2" is checked with no cache-name prefix, so any change to key
            // naming breaks this test.
            assertTrue(jedis.exists("user:2"));
            // Counts this server's client connections before and after destroy; the test expects
            // exactly one fewer, the connection the manager held.
            int clients = jedis.clientList().split("\n").length;
            manager.destroy();
            assertEquals(clients - 1, jedis.clientList().split("\n").length);
        }
    }

    @Test
    public void clusterCacheReachesTheClusterThroughAnyListedNode() throws Exception {
        // Standalone mode would take only the first entry, where no server listens.
        HsafCacheAdapter adapter = adapter("sessions", NO_SERVER + "," + CLUSTER, null);
        adapter.setDeployType(2);
        Cache cache = manager(adapter).getCache("sessions");

        cache.put("session:1", "token");
        assertEquals("token", cache.get("session:1", String.class));
    }

    @Test
    public void eachAdapterGivesOneCacheUnderItsName() throws Exception {
        HsafRedisCacheManager manager = manager(adapter("users", STANDALONE, PASSWORD), adapter("orders", STANDALONE, PASSWORD));

        assertEquals(new HashSet<>(Arrays.asList("users", "orders")), new HashSet<>(manager.getCacheNames()));
        assertEquals("users", manager.getCache("users").getName());
        assertEquals("orders", manager.getCache("orders").getName());
        // With no adapters at all, the manager offers no caches and does not fail.
        assertTrue(manager().getCacheNames().isEmpty());
    }
}
