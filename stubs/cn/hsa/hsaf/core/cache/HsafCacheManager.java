/*
 * Stand-in for the base class of the host framework that this library plugs into; the framework
 * itself is not served by any registry. It only keeps the caches handed to setCaches and serves
 * them by name, as a Spring CacheManager.
 */
package cn.hsa.hsaf.core.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

public class HsafCacheManager implements CacheManager {

    private volatile Map<String, Cache> caches = Collections.emptyMap();

    /**
     * Replaces the caches served, each under its own name.
     */
    public void setCaches(Collection<? extends Cache> caches) {
        Map<String, Cache> byName = new LinkedHashMap<>();
        for (Cache cache : caches) {
            byName.put(cache.getName(), cache);
        }
        this.caches = Collections.unmodifiableMap(byName);
    }

    @Override
    public Cache getCache(String name) {
        return caches.get(name);
    }

    @Override
    public Collection<String> getCacheNames() {
        return caches.keySet();
    }
}
