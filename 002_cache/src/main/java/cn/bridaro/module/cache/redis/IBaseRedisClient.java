/*
 * Declares the common Redis operations, each addressed by a RedisKey: plain get and set, counters,
 * locks, and set, list-length, hash and sorted-set commands. Generic return types let the caller
 * receive values as the type it assigns them to. Values are passed as Object, so implementations
 * decide how they are encoded.
 */
package cn.bridaro.module.cache.redis;

import cn.bridaro.module.base.TwoObjTuple;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 定义公用的
 */
public interface IBaseRedisClient {
    void destroy();
    boolean exists(RedisKey key);
    void del(RedisKey key);
    <T> T get(RedisKey key);
    boolean set(RedisKey key, Object obj);
    boolean setSer(RedisKey key, Object obj);
    /**
     * Stores obj with a lifetime given here in seconds instead of one taken from the key.
     */
    boolean setByExpiredTime(RedisKey key, Object obj, int second);
    <T> T hget(RedisKey key, Object field);
    long hset(RedisKey key, Object field, Object obj);
    long incrBy(RedisKey key,int i);
    long incr(RedisKey key);
    /**
     * The lock methods pair with unlock on the same key.
     */
    boolean lock(RedisKey key);
    void tryLock(RedisKey key);
    boolean lock(RedisKey key, int second);
    void unlock(RedisKey key);
    /**
     * set
     */
    long sadd(RedisKey key, Object... members);
    long scard(RedisKey key);
    <T> Set<T> smembers(RedisKey key);
    long srem(RedisKey key, Object... members);
    /**
     * list
     */
    long llen(RedisKey redisKey);
    /**
     * 返回自定义key的所有field
     */
    Set<String> hkeys(RedisKey redisKey);
    <V> List<V> hgetAllVal(RedisKey redisKey);
    <V> Map<String, V> hgetAll(RedisKey redisKey);
    long hlen(RedisKey redisKey);
    /**
     * Removes the named fields from the hash at the key and returns a count as a long.
     */
    long hdel(RedisKey redisKey, String... fields);
    /**
     * sortedset
     */
    long zadd(RedisKey redisKey, double score, Object member);
    /**
     * 获取sortedset
     */
    <T> List<T> zgetAll(RedisKey redisKey);
    <T> List<TwoObjTuple<Double, T>> zrevrangeWithScores(RedisKey redisKey, int start, int end);
    /**
     * 获取排名
     */
    long zrevrank(RedisKey redisKey, Object member);
    /**
     * 删除指定成员
     */
    long zrem(RedisKey redisKey, Object... members);
}
