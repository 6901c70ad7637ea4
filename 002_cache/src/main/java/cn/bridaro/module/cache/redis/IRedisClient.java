/*
 * Extends IBaseRedisClient and redeclares most inherited operations with unchanged signatures. It
 * adds list reads and writes (lget, lset, lpush) plus rget. Callers use it as the full client
 * contract. The redeclared members keep the inherited signatures, so any implementation satisfies
 * both interfaces with the same methods.
 */
package cn.bridaro.module.cache.redis;

import cn.bridaro.module.base.TwoObjTuple;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>定义常用的</p>
 */
public interface IRedisClient extends IBaseRedisClient {

    /**
     * Redeclared from the base interface with the same signature.
     */
    @Override
    void destroy();

    @Override
    boolean lock(RedisKey redisKey);

    @Override
    void tryLock(RedisKey redisKey);

    @Override
    boolean lock(RedisKey redisKey, int second);

    @Override
    void unlock(RedisKey redisKey);

    @Override
    long incr(RedisKey redisKey);

    @Override
    long incrBy(RedisKey redisKey, int i);

    /**
     * set
     */
    @Override
    long sadd(RedisKey redisKey, Object... members);

    @Override
    long scard(RedisKey redisKey);

    @Override
    <T> Set<T> smembers(RedisKey redisKey);

    @Override
    long srem(RedisKey redisKey, Object... members);

    @Override
    long llen(RedisKey redisKey);

    /**
     * Reads the list at the key as strings, the same element type that lset writes.
     */
    List<String> lget(RedisKey redisKey);

    /**
     * Writes a list of strings at the key; lget reads it back in the same string form.
     */
    void lset(RedisKey redisKey, List<String> objList);

    /**
     * Pushes a single element, given as any Object, onto the list at the key.
     */
    void lpush(RedisKey redisKey, Object obj);

    <T> T rget(RedisKey redisKey);

    /**
     * 返回自定义key的所有field
     */
    @Override
    Set<String> hkeys(RedisKey redisKey);

    @Override
    <V> List<V> hgetAllVal(RedisKey redisKey);

    @Override
    <V> Map<String, V> hgetAll(RedisKey redisKey);

    @Override
    long hlen(RedisKey redisKey);

    @Override
    long hdel(RedisKey redisKey, String... fields);

    /**
     * sortedset
     */
    @Override
    long zadd(RedisKey redisKey, double score, Object member);

    /**
     * 获取sortedset
     */
    @Override
    <T> List<T> zgetAll(RedisKey redisKey);

    /**
     * Start and end bound a range in descending score order; each returned tuple pairs a member's
     * score (first) with the member.
     */
    @Override
    <T> List<TwoObjTuple<Double, T>> zrevrangeWithScores(RedisKey redisKey, int start, int end);

    /**
     * 获取排名
     */
    @Override
    long zrevrank(RedisKey redisKey, Object member);

    /**
     * 删除指定成员
     */
    @Override
    long zrem(RedisKey redisKey, Object... members);
}
