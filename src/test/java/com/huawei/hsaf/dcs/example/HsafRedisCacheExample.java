/*
 * Runnable example in which Spring's annotation context builds the manager bean and initialises
 * it, so unlike the tests nothing calls afterPropertiesSet by hand. main then walks every cache
 * name and, for each cache, stores a String and an Integer, reads both back with their types,
 * evicts one and prints what is left. Closing the context at the end of the try block shuts its
 * beans down.
 */
package com.huawei.hsaf.dcs.example;

import com.huawei.hsaf.dcs.HsafRedisCacheManager;
import com.huawei.hsaf.dcs.config.HsafCacheAdapter;

import java.util.Arrays;
import java.util.HashSet;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Example: Spring's container initialises the manager with a standalone and a cluster cache.
 */
@Configuration
public class HsafRedisCacheExample {

    @Bean
    public HsafRedisCacheManager cacheManager() {
        HsafCacheAdapter standalone = new HsafCacheAdapter();
        standalone.setCacheName("standaloneCache");
        standalone.setClusterNodes(System.getenv("REDIS_STANDALONE"));
        standalone.setPassword(System.getenv("REDIS_PASSWORD"));

        HsafCacheAdapter cluster = new HsafCacheAdapter();
        cluster.setCacheName("clusterCache");
        cluster.setClusterNodes(System.getenv("REDIS_CLUSTER"));
        // Only the cluster adapter sets deploy type 2, and it sends no password; the standalone
        // adapter keeps its default type.
        cluster.setDeployType(2);

        HsafRedisCacheManager cacheManager = new HsafRedisCacheManager();
        // The bean is returned uninitialised because the container initialises it after this
        // method returns.
        cacheManager.setCacheAdapters(new HashSet<>(Arrays.asList(standalone, cluster)));
        return cacheManager;
    }

    public static void main(String[] args) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HsafRedisCacheExample.class)) {
            CacheManager cacheManager = context.getBean(CacheManager.class);
            for (String name : cacheManager.getCacheNames()) {
                Cache cache = cacheManager.getCache(name);
                // Keys carry the cache name, for example "clusterCache:city", so each cache's
                // entries stay apart.
                cache.put(name + ":city", "Beijing");
                // 2026 is boxed to an Integer, which matches the Integer.class read below.
                cache.put(name + ":year", 2026);
                System.out.println(name + ": city=" + cache.get(name + ":city", String.class)
                        + ", year=" + cache.get(name + ":year", Integer.class));
                cache.evict(name + ":year");
                // After the eviction, get returns null, so this prints "year=null".
                System.out.println(name + ": after evicting year, year=" + cache.get(name + ":year"));
            }
        }
    }
}
