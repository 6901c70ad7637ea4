/*
 * Exercises RedisClient against a live server, one Redis data type per test: plain values with
 * expiry, locks and counters, sets, lists, hashes and sorted sets, plus the clients that
 * RedisFactory hands out. Every key comes from key(), which builds a uniquely named TEST_client
 * key with a given lifetime and value class, so tests do not share state. The value class is what
 * reads decode to, and the tests expect a missing int or Double key to read as 0, not null.
 */
package cn.bridaro.module.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.bridaro.module.base.TwoObjTuple;
import cn.bridaro.module.cache.RedisTestSupport;
import cn.bridaro.module.cache.exception.MemException;
import cn.bridaro.module.cache.key.login.LoginMemKey;
import cn.bridaro.module.cache.key.login.vo.LoginSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RedisClientTest extends RedisTestSupport {

    /**
     * seconds is the key's lifetime; the tests below use 0 for keys meant to have no expiry.
     */
    private RedisKey key(int seconds, Class<?> clazz) {
        return written(RedisKeyUtil.delayExpirationKey("TEST", "client", 1, seconds, TimeUnit.SECONDS, clazz).create(unique()));
    }

    @Test
    public void clientsComeFromTheConfigFile() {
        // getRedisClient is expected to be the client the support class holds; a value written
        // through the message client is read back through a client made for "node_1", so in this
        // configuration both reach the same data.
        assertSame(redis, RedisFactory.getRedisClient());
        RedisKey key = key(60, String.class);
        RedisFactory.getRedisClientMessage().set(key, "from node_2");
        assertEquals("from node_2", RedisFactory.createRedisClient("node_1").get(key));
    }

    @Test
    public void valuesAndExpiry() {
        RedisKey number = key(60, int.class);
        assertFalse(redis.exists(number));
        // A missing int key reads as 0; a Double key likewise reads as 0.0 below.
        assertEquals(0, (int) redis.<Integer>get(number));
        redis.set(number, 42);
        assertEquals(42, (int) redis.<Integer>get(number));
        // After set, the TTL lies between 1 and 60, so set applies the key's 60-second lifetime.
        assertTrue(ttl(number) > 0 && ttl(number) <= 60);
        redis.del(number);
        assertFalse(redis.exists(number));
        assertEquals(0d, redis.<Double>get(key(60, Double.class)), 0);
        // The float and char keys give back exactly what was stored; 1.5f is exact in binary, so a
        // delta of 0 is enough.
        RedisKey decimal = key(60, float.class);
        redis.set(decimal, 1.5f);
        assertEquals(1.5f, redis.<Float>get(decimal), 0);
        RedisKey letter = key(60, char.class);
        redis.set(letter, 'q');
        assertEquals('q', (char) redis.<Character>get(letter));

        RedisKey login = written(LoginMemKey.HALL_LOGIN_KEY.create(unique()));
        LoginSession session = LoginSession.buildSession((byte) 5, (short) 3, "phone#1.0");
        // setSer stores the session, and get returns it typed by the login key, with check code,
        // device string and app id kept.
        redis.setSer(login, session);
        LoginSession back = redis.get(login);
        assertEquals(session.getCheckCode(), back.getCheckCode());
        assertEquals("phone#1.0", back.getMobileInfo());
        assertEquals(3, back.getAppId());

        // On a 0-second key, the third argument sets the lifetime: 100 gives a TTL of exactly 100,
        // and -1 is expected to keep the earlier lifetime, still above 90 a moment later. A plain
        // set then leaves no expiry, so TTL is -1.
        RedisKey timed = key(0, String.class);
        redis.setByExpiredTime(timed, "a", 100);
        assertEquals(100, ttl(timed));
        redis.setByExpiredTime(timed, "b", -1);
        assertEquals("b", redis.get(timed));
        assertTrue(ttl(timed) > 90);
        redis.set(timed, "c");
        assertEquals(-1, ttl(timed));
    }

    @Test
    public void locksAndCounters() {
        // Only the first lock call succeeds; the two-argument form also fails while the key is
        // held, and the held lock carries the key's 30-second lifetime. After unlock the lock can
        // be taken again.
        RedisKey lock = key(30, int.class);
        assertTrue(redis.lock(lock));
        assertFalse(redis.lock(lock));
        assertFalse(redis.lock(lock, 2));
        assertTrue(ttl(lock) > 0);
        redis.unlock(lock);
        assertTrue(redis.lock(lock, 2));
        redis.unlock(lock);
        // tryLock is called while the key is free and leaves it held.
        redis.tryLock(lock);
        assertTrue(redis.exists(lock));

        // a lock on a key without expiry stays held, whoever else tries it
        RedisKey held = key(0, int.class);
        assertTrue(redis.lock(held));
        assertFalse(redis.lock(held));
        assertFalse(redis.lock(held, 1));
        assertTrue(redis.exists(held));
        redis.unlock(held);
        redis.tryLock(held);
        assertTrue(redis.exists(held));
        // With the thread's interrupt flag set, tryLock is expected to throw MemException;
        // Thread.interrupted then confirms the flag is still set and clears it, so later tests run
        // uninterrupted.
        Thread.currentThread().interrupt();
        assertThrows(MemException.class, () -> redis.tryLock(held));
        assertTrue(Thread.interrupted());

        RedisKey counter = key(30, long.class);
        // incr on a missing key starts from 0, and incrBy takes negative steps: 2 + 5 = 7, then 7
        // − 3 = 4; the counter also gets the key's lifetime.
        assertEquals(1, redis.incr(counter));
        assertEquals(2, redis.incr(counter));
        assertEquals(7, redis.incrBy(counter, 5));
        assertEquals(4, redis.incrBy(counter, -3));
        assertTrue(ttl(counter) > 0);
    }

    @Test
    public void sets() {
        RedisKey key = key(60, int.class);
        // sadd and srem return how many members actually changed: adding 2 again adds nothing, and
        // removing 2 and the absent 5 counts 1.
        assertEquals(3, redis.sadd(key, 1, 2, 3));
        assertEquals(0, redis.sadd(key, 2));
        assertEquals(3, redis.scard(key));
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), redis.smembers(key));
        assertEquals(1, redis.srem(key, 2, 5));
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), redis.smembers(key));
    }

    @Test
    public void lists() {
        RedisKey queue = key(60, String.class);
        // lpush adds at the head and rget takes from the tail, so the queue is first in, first
        // out; an empty queue gives null.
        redis.lpush(queue, "first");
        redis.lpush(queue, "second");
        assertEquals(2, redis.llen(queue));
        assertEquals("first", redis.rget(queue));
        assertEquals("second", redis.rget(queue));
        assertNull(redis.rget(queue));

        RedisKey list = key(60, String.class);
        // After lset with a, b, c, lget is expected to return c, b, a.
        redis.lset(list, Arrays.asList("a", "b", "c"));
        assertEquals(Arrays.asList("c", "b", "a"), redis.lget(list));
    }

    @Test
    public void hashes() {
        RedisKey key = key(60, int.class);
        // hset returns 1 for a new field and 0 when it overwrites one. Field names come back as
        // strings, so 10 appears as "10" in hkeys and hgetAll, while hget accepts the int 10.
        assertEquals(1, redis.hset(key, 10, 100));
        assertEquals(0, redis.hset(key, 10, 101));
        redis.hset(key, "b", 200);
        assertEquals(101, (int) redis.<Integer>hget(key, 10));
        assertNull(redis.hget(key, "missing"));
        assertEquals(new HashSet<>(Arrays.asList("10", "b")), redis.hkeys(key));
        assertEquals(new HashSet<>(Arrays.asList(101, 200)), new HashSet<>(redis.<Integer>hgetAllVal(key)));
        Map<String, Integer> all = new HashMap<>();
        all.put("10", 101);
        all.put("b", 200);
        assertEquals(all, redis.hgetAll(key));
        assertEquals(2, redis.hlen(key));
        // hdel counts only fields that existed.
        assertEquals(1, redis.hdel(key, "10", "none"));
        assertEquals(1, redis.hlen(key));
    }

    @Test
    public void sortedSets() {
        RedisKey key = key(60, int.class);
        // Members are added out of order; zgetAll returns them by ascending score, and
        // zrevrangeWithScores(0, 1) returns the two highest as (score, member) pairs, highest
        // first.
        redis.zadd(key, 30, 3);
        redis.zadd(key, 10, 1);
        redis.zadd(key, 20, 2);
        assertEquals(Arrays.asList(1, 2, 3), redis.zgetAll(key));
        List<TwoObjTuple<Double, Integer>> top = redis.zrevrangeWithScores(key, 0, 1);
        assertEquals(2, top.size());
        assertEquals(30d, top.get(0).first(), 0);
        assertEquals(3, (int) top.get(0).second());
        assertEquals(2, (int) top.get(1).second());
        assertEquals(0, redis.zrevrank(key, 3));
        // An absent member's reverse rank is -1.
        assertEquals(-1, redis.zrevrank(key, 9));
        assertEquals(1, redis.zrem(key, 3));
        assertEquals(Arrays.asList(1, 2), redis.zgetAll(key));
    }
}
