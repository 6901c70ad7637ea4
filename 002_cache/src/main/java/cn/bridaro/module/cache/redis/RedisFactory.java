/*
 * Builds RedisClient instances from the nodes and pool settings in RedisConfig and caches two
 * lazily created clients, one for nodes named "node_1" and one for "node_2". createRedisClient
 * keeps the configured nodes whose name matches. initRedis then turns each match into a shard and
 * wraps a ShardedJedisPool in a RedisClient. The cached getters are synchronized on the class, so
 * each name's client is created at most once through them.
 */
package cn.bridaro.module.cache.redis;

import cn.bridaro.module.cache.redis.config.Node;
import cn.bridaro.module.cache.redis.config.PoolConfig;
import cn.bridaro.module.cache.redis.config.RedisConfig;

import java.util.ArrayList;
import java.util.List;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedisPool;

/**
 * 使用方法: RedisFactory.getRedisClient()
 */
public class RedisFactory {
        
    public static final int DEFAULT_MAX_TOTAL = 300;
    public static final int DEFAULT_MAX_IDLE = 25;
    /**
     * Passed to setMaxWaitMillis, -1 makes a borrow wait with no time limit, following the
     * commons-pool convention that Jedis uses.
     */
    public static final long DEFAULT_MAX_WAIT_MILLIS = -1L;
    private static RedisClient redisClient;
    private static RedisClient redisClientMessage;
    
    /**
     * Creates the client on first call and returns the same instance afterwards; synchronized so
     * that two concurrent first calls do not build two pools.
     */
    public synchronized static RedisClient getRedisClient(){
        if(redisClient == null){
            redisClient = createRedisClient("node_1");
        }
        return redisClient;
    }
    public synchronized static RedisClient getRedisClientMessage(){
        if(redisClientMessage == null){
            redisClientMessage = createRedisClient("node_2");
        }
        return redisClientMessage;
    }
    /**
     * 根据名字选择客户端
     */
    public static RedisClient createRedisClient(String name){
        List<Node> listNew = new ArrayList<>();
        List<Node> list = RedisConfig.getInstance().getNodes();
        for (int i = 0; i < list.size(); i++) {
            Node node = list.get(i);
            if(node.getName().equals(name)){
                listNew.add(node);
            }
        }
        PoolConfig pool = RedisConfig.getInstance().getPoolConfig();
        return initRedis(listNew,pool);
    }
    
    private static RedisClient initRedis(List<Node> redisList,PoolConfig poolConfig) {
        ArrayList<JedisShardInfo> infos = new ArrayList<JedisShardInfo>();
        Node node = null;
        JedisShardInfo info = null;
        for (int i = 0; i < redisList.size(); i++) {
            node = redisList.get(i);
            // Uses a 5000 ms timeout; the node's name becomes the shard name.
            info = new JedisShardInfo(node.getIp(),node.getPort(),5000,node.getName());
            info.setPassword(node.getPassword());
            infos.add(info);
        }
        // Jedis连接池
        final JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        // Zero or negative settings fall back to the defaults; for example, a maxTotal of 0
        // becomes 300. maxWaitMillis falls back only when it is exactly 0, so a negative
        // configured value passes through unchanged.
        jedisPoolConfig.setMaxTotal(poolConfig.getMaxTotal() <= 0 ? DEFAULT_MAX_TOTAL
                : poolConfig.getMaxTotal());
        jedisPoolConfig.setMaxIdle(poolConfig.getMaxIdle() <= 0 ? DEFAULT_MAX_IDLE
                : poolConfig.getMaxIdle());
        jedisPoolConfig.setMaxWaitMillis(poolConfig.getMaxWaitMillis() == 0 ? DEFAULT_MAX_WAIT_MILLIS
                : poolConfig.getMaxWaitMillis());
        // Validates each connection as it is borrowed, so a broken connection is not handed to a
        // caller.
        jedisPoolConfig.setTestOnBorrow(true);
        ShardedJedisPool shardedJedisPool = new ShardedJedisPool(jedisPoolConfig, infos);
        return new RedisClient(shardedJedisPool);
    }
    
}
