/*
 * Builds one Redis-backed Spring cache for each configured adapter and registers them with the
 * inherited cache manager. Spring injects the adapters through the setter and then calls
 * afterPropertiesSet. For each adapter, that call picks a standalone or cluster connection
 * description, creates and starts a Jedis connection factory, wraps it in a non-locking cache
 * writer and a Spring Data RedisCacheManager, and takes the named cache from it. The started
 * factories are kept in a set shared with destroy, which shuts them down when the container
 * disposes of the bean.
 */
package com.huawei.hsaf.dcs;

import cn.hsa.hsaf.core.cache.HsafCacheManager;

import com.huawei.hsaf.dcs.config.DistributedJedisClientConfiguration;
import com.huawei.hsaf.dcs.config.DistributedRedisClusterConfiguration;
import com.huawei.hsaf.dcs.config.DistributedRedisStandaloneConfiguration;
import com.huawei.hsaf.dcs.config.HsafCacheAdapter;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.cache.Cache;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.cache.RedisCacheWriter;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;

/**
 * 采用Redis实现hsaf分布式缓存
 * 每个缓存适配器对应一个独立的Redis连接工厂和缓存
 *
 */
public class HsafRedisCacheManager extends HsafCacheManager implements InitializingBean, DisposableBean {

    /**
     * Adapters sit in a HashSet, and the adapter class defines no equals or hashCode, so two
     * distinct adapter objects with equal settings each produce their own cache.
     */
    private Set<HsafCacheAdapter> cacheAdapters = new HashSet<>();

    /**
     * 各适配器的Redis连接工厂, 随管理器销毁
     */
    private final Set<JedisConnectionFactory> connectionFactories = new HashSet<>();

    public void setCacheAdapters(Set<HsafCacheAdapter> cacheAdapters) {
        this.cacheAdapters = cacheAdapters;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
       initCaches();
    }

    @Override
    public void destroy() {
        // Factories enter this set only in initCaches; with no adapters the set is empty and
        // nothing is closed.
        for (JedisConnectionFactory connectionFactory : connectionFactories) {
            connectionFactory.destroy();
        }
    }

    /**
     * 初始化创建缓存
     */
    private void initCaches() {
        Set<Cache> redisCaches = new HashSet<>();
        // One configuration is shared by every cache; disableKeyPrefix stores entries under their
        // raw keys, without the cache name in front.
        RedisCacheConfiguration redisCacheConfiguration = RedisCacheConfiguration.defaultCacheConfig()
                .disableKeyPrefix();
        for(HsafCacheAdapter cacheAdapter: cacheAdapters) {
            // 1.构建DistributedJedisClientConfiguration属性
            DistributedJedisClientConfiguration jedisClientConfiguration = new DistributedJedisClientConfiguration(true
                                                                                            , cacheAdapter.getJedisPoolConfig());
            JedisConnectionFactory localJedisConnectionFactory = null;
            // 2.构建客户端链接配置信息
            if(cacheAdapter.isStandAlone()) {
                // 单机模式
                DistributedRedisStandaloneConfiguration redisStandaloneConfiguration
                        = new DistributedRedisStandaloneConfiguration(cacheAdapter.getClusterNodes(), cacheAdapter.getPassword());
                localJedisConnectionFactory = new JedisConnectionFactory(redisStandaloneConfiguration
                        , jedisClientConfiguration);
            } else {
                // 集群模式
                DistributedRedisClusterConfiguration redisClusterConfiguration
                        = new DistributedRedisClusterConfiguration(cacheAdapter.getClusterNodes(), cacheAdapter.getPassword());
                localJedisConnectionFactory = new JedisConnectionFactory(redisClusterConfiguration
                        , jedisClientConfiguration);
            }

            // 3.创建缓存
            localJedisConnectionFactory.afterPropertiesSet();
            // The factory is built by hand rather than by the container, so it is started
            // explicitly above and recorded here so destroy can release it.
            connectionFactories.add(localJedisConnectionFactory);
            RedisCacheWriter redisCacheWriter = RedisCacheWriter.nonLockingRedisCacheWriter(localJedisConnectionFactory);
            RedisCacheManager redisCacheManager = RedisCacheManager.builder(redisCacheWriter)
                    .cacheDefaults(redisCacheConfiguration)
                    .build();
            // The builder registers no caches up front, so getCache creates the named cache on
            // demand with the defaults above.
            Cache cache = redisCacheManager.getCache(cacheAdapter.getCacheName());
            redisCaches.add(cache);
        }
        // Hands every built cache to the base manager in one call, after all connections have been
        // started.
        setCaches(redisCaches);
    }
}
