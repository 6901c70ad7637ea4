/*
 * Wraps a sharded Jedis pool as a typed Redis client keyed by RedisKey, covering plain values,
 * counters, SETNX locks, sets, lists, hashes and sorted sets. Each public call borrows a
 * ShardedJedis and picks the shard from the key's bytes. It then selects the key's db on that
 * connection, runs its commands and returns the connection in a finally block. Values pass through
 * encode and decode, both driven by the class the RedisKey carries: types that isPrimitive accepts
 * are stored as their text form, and all others go to the shared codec. Writes that use the key's
 * positive delay reset the expiry after each such write, so the TTL counts from the last change.
 */
package cn.bridaro.module.cache.redis;

import cn.bridaro.module.base.TwoObjTuple;
import cn.bridaro.module.base.redis.IRedisConvertCode;
import cn.bridaro.module.base.redis.RedisConvertCodeImpl;
import cn.bridaro.module.cache.exception.MemException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;
import redis.clients.jedis.Tuple;

public class RedisClient implements IRedisClient {

    /**
     * A single shared codec instance handles every class that isPrimitive rejects, in both
     * directions.
     */
    private IRedisConvertCode codec = RedisConvertCodeImpl.getInstance();

    /**
     * Every method borrows one ShardedJedis from this pool and returns it in its finally block, so
     * a connection is never kept between calls.
     */
    private ShardedJedisPool shardedJedisPool;

    /**
     * The pool is stored as given; destroy later shuts down this same instance.
     */
    public RedisClient(ShardedJedisPool shardedJedisPool) {
        this.shardedJedisPool = shardedJedisPool;
    }

    /**
     * Primitive classes, the six boxed numeric classes and String pass. Character, Boolean and
     * every other class return false and go through the codec. So char is written as text, but
     * Character is not.
     */
    public static boolean isPrimitive(Class<?> type) {

        if (type.isPrimitive())
            return true;
        if (type == Byte.class //
                || type == Short.class //
                || type == Integer.class //
                || type == Long.class //
                || type == Float.class //
                || type == Double.class) {
            return true;
        }
        if (type == String.class)
            return true;

        return false;
    }

    /**
     * A missing value (null bytes) gives 0 for numeric and char types and null for String. Byte
     * and short types come back as Integer, char types as Character, long types as Long and float
     * types as Float. Every other type is parsed as Double, so "3" reads as 3.0.
     */
    private Object readPrimary(byte[] arr, Class<?> clazz) {

        String str = null;
        if (arr != null) {
            // new String uses the platform default charset, the same one encode's getBytes uses,
            // so text written by this class reads back unchanged on the same platform.
            str = new String(arr);
        }
        if (byte.class == clazz //
                || Byte.class == clazz //
                || short.class == clazz //
                || Short.class == clazz //
                || int.class == clazz //
                || Integer.class == clazz) {

            if (str == null)
                return 0;
            // Integer.valueOf throws NumberFormatException when the stored text is not an int,
            // e.g. "3.5" or a number beyond the int range.
            return Integer.valueOf(str);
        } else if (char.class == clazz //
                || Character.class == clazz) {

            if (str == null)
                return (char) 0;
            // Only the first character of the stored text is returned, so "xy" reads as 'x'.
            return str.charAt(0);
        } else if (long.class == clazz //
                || Long.class == clazz) {

            if (str == null)
                return 0L;

            return Long.valueOf(str);
        } else if (String.class == clazz) {
            return str;
        } else if (float.class == clazz //
                || Float.class == clazz) {

            if (str == null)
                return 0f;
            return Float.valueOf(str);
        } else {
            if (str == null)
                return 0d;
            return Double.valueOf(str);
        }
    }

    private byte[] encode(Object value, Class<?> clazz) {
        if (isPrimitive(clazz)) {
            // String.valueOf gives the text form, e.g. 42 becomes the bytes of "42". That is the
            // form INCR and INCRBY can work on. A null value would become the text "null".
            return String.valueOf(value).getBytes();
        }
        return codec.encode(value, clazz);
    }

    /**
     * This takes the same isPrimitive branch that encode took for the class, so a value only reads
     * back correctly under the class it was written with.
     */
    private Object decode(byte[] arr, Class<?> clazz) {
        if (isPrimitive(clazz)) {
            return readPrimary(arr, clazz);
        }
        return codec.decode(arr, clazz);
    }

    /**
     * Call this only after all other calls have finished, since each method borrows from this
     * pool.
     */
    public void destroy() {
        if (shardedJedisPool != null) {
            shardedJedisPool.destroy();
        }
    }

    /**
     * A null value is handled as a delete and reported as success. A value that encodes to zero
     * bytes, e.g. "" under a String key, is not written and returns false. Redis answers OK to SET
     * and SETEX, so success means a non-null reply.
     */
    public boolean set(RedisKey key, Object value) {
        if (value == null) {
            del(key);
            return true;
        }

        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            boolean success = false;
            Class<?> clazz = key.getClazz();
            byte[] bytes = encode(value, clazz);
            if (bytes.length < 1) {
                return false;
            }
            byte[] keyBytes = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(keyBytes);
            // SELECT changes the db of this pooled connection. So every method selects again
            // before its commands instead of relying on the db the connection last had.
            jedis.select(key.getDb().getDb());
            int delay = key.getDelay();
            if (delay > 0) {
                // SETEX writes the value and its expiry in one command. The plain SET in the other
                // branch also clears any earlier TTL.
                success = jedis.setex(keyBytes, delay, bytes) != null;
            } else {
                success = jedis.set(keyBytes, bytes) != null;
            }
            return success;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }

    }

    /**
     * Runs exactly the same steps as set, so the stored bytes and the expiry handling are
     * identical.
     */
    public boolean setSer(RedisKey key, Object value) {
        if (value == null) {
            del(key);
            return true;
        }

        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            boolean success = false;
            Class<?> clazz = key.getClazz();
            byte[] bytes = encode(value, clazz);
            if (bytes.length < 1) {
                return false;
            }
            byte[] keyBytes = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(keyBytes);
            jedis.select(key.getDb().getDb());
            int delay = key.getDelay();
            if (delay > 0) {
                success = jedis.setex(keyBytes, delay, bytes) != null;
            } else {
                success = jedis.set(keyBytes, bytes) != null;
            }
            return success;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * The expiry comes from the expired argument, not from the key's delay, and -1 means keep the
     * current TTL. For example, a key with 120 s left is rewritten and given 120 s again. A
     * missing key (TTL -2) or a key without expiry (TTL -1) stays without expiry.
     */
    public boolean setByExpiredTime(RedisKey key, Object value, int expired) {
        if (value == null) {
            del(key);
            return true;
        }

        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            boolean isSuccess = false;
            Class<?> clazz = key.getClazz();
            byte[] bytes = encode(value, clazz);
            if (bytes.length < 1) {
                return false;
            }
            byte[] keyBytes = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(keyBytes);
            jedis.select(key.getDb().getDb());

            // SET drops the key's TTL, so read it beforehand to restore it afterwards
            long ttlTime = expired == -1 ? jedis.ttl(keyBytes) : 0;
            isSuccess = jedis.set(keyBytes, bytes) != null;
            if (expired != -1)
                jedis.expire(keyBytes, expired);
            else if (ttlTime > 0) {
                jedis.expire(keyBytes, (int) ttlTime);
            }
            return isSuccess;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }

    }

    /**
     * For a missing key, primitive classes read as 0 and String reads as null, so a stored 0 and
     * an absent key look alike. Other classes pass the null bytes to the codec.
     */
    public <T> T get(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            Class<?> clazz = key.getClazz();
            byte[] keyBytes = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(keyBytes);
            jedis.select(key.getDb().getDb());
            byte[] arr = jedis.get(keyBytes);
            return (T) decode(arr, clazz);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    public void del(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] keyBytes = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(keyBytes);
            jedis.select(key.getDb().getDb());
            jedis.del(keyBytes);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    public boolean exists(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] keyBytes = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(keyBytes);
            jedis.select(key.getDb().getDb());
            return jedis.exists(keyBytes);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * Makes one SETNX attempt with value "1" and never waits; the result is true only if this call
     * created the key. The expiry is a second command, sent only after winning and only when delay
     * is positive. A lost attempt runs tryResetExpiredTime on the holder's key.
     */
    public boolean lock(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] keyBytes = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(keyBytes);
            jedis.select(key.getDb().getDb());
            long result = jedis.setnx(keyBytes, "1".getBytes());
            int delay = key.getDelay();

            if (result > 0 && delay > 0) {
                jedis.expire(keyBytes, delay);
            }

            if (result <= 0) {
                tryResetExpiredTime(key, jedis);
            }
            return result > 0;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * TTL -1 means the key exists without an expiry, so a lock whose holder never set one would
     * block everyone forever. This gives it the key's delay when that is positive; a key with no
     * delay keeps its lock until unlock. The caller must already have selected the key's db on this
     * connection.
     */
    private void tryResetExpiredTime(RedisKey key, Jedis jedis) {
        byte[] keyBytes = key.getKey().getBytes();
        //检测是否因为某些原因删除过期时间，因此，再次重置
        long expiredTime = jedis.ttl(keyBytes);
        // TTL -2 (the key is already gone) and positive TTLs are left unchanged.
        if (expiredTime == -1 && key.getDelay() > 0) {
            jedis.expire(keyBytes, key.getDelay());
        }
    }

    /**
     * This polls every 200 ms with no limit and holds a pooled connection for the whole wait. The
     * expiry is set only when delay is positive. If the thread is interrupted, it keeps the
     * interrupt flag and throws MemException without the lock.
     */
    public void tryLock(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] keyBytes = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(keyBytes);
            jedis.select(key.getDb().getDb());
            while (true) {
                long i = jedis.setnx(keyBytes, "1".getBytes());
                if (i > 0) {
                    if (key.getDelay() > 0) {
                        // As in lock, SETNX and EXPIRE are separate commands, sent only once the
                        // loop has won.
                        jedis.expire(keyBytes, key.getDelay());
                    }
                    return;
                }
                // The connection keeps the selected db across sleeps, so each retry reaches the
                // same shard and db without selecting again.
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            throw new MemException("interrupted waiting for lock " + key, e);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }

    }

    /**
     * This makes up to tryCount SETNX attempts, sleeping 300 ms after each failure, including the
     * last. For example, tryCount 5 can block for about 1.5 s. With tryCount 0 or less, nothing is
     * attempted and the result is false. An interrupt during a sleep ends the attempts with false
     * and keeps the interrupt flag.
     */
    public boolean lock(RedisKey key, int tryCount) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            boolean isSuccess = false;
            byte[] keyBytes = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(keyBytes);
            jedis.select(key.getDb().getDb());
            long result = 0;
            for (int i = 0; i < tryCount; i++) {
                result = jedis.setnx(keyBytes, "1".getBytes());
                isSuccess = result > 0;
                //获取锁成功
                if (isSuccess) {
                    break;
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            // The delay is applied once after the loop and only on success. A failed caller
            // changes the holder's expiry only through tryResetExpiredTime.
            int delay = key.getDelay();

            if (isSuccess && delay > 0) {
                jedis.expire(keyBytes, delay);
            }
            //获取锁失败
            if (!isSuccess) {
                tryResetExpiredTime(key, jedis);
            }
            return isSuccess;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }

    }

    /**
     * Releasing is the same DEL that del issues, and this one method releases locks from lock,
     * tryLock and the retrying lock.
     */
    @Override
    public void unlock(RedisKey key) {
        del(key);
    }

    /**
     * INCR starts a missing key from 0, so the first call returns 1. With a positive delay the
     * expiry is reset on every call, giving a sliding window: with delay 60, increments at 0 s and
     * 50 s keep the counter until 110 s.
     */
    public long incr(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            long result = jedis.incr(bytesKey);
            int delay = key.getDelay();
            if (delay > 0) {
                jedis.expire(bytesKey, delay);
            }
            return result;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }

    }

    /**
     * Works like incr with a step, and num may be negative: a stored 5 with num -2 returns 3.
     */
    public long incrBy(RedisKey key, int num) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            long result = jedis.incrBy(bytesKey, num);
            int delay = key.getDelay();
            if (delay > 0) {
                jedis.expire(bytesKey, delay);
            }
            return result;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * Each value is encoded with the key's class, so Redis compares members by their encoded
     * bytes. The result is how many members were new. Re-adding an existing member counts 0 but
     * still resets the expiry.
     */
    public long sadd(RedisKey key, Object... values) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            TwoObjTuple<byte[], byte[][]> tuple = transcodeKeyValues(key, values);
            Jedis jedis = shardedJedis.getShard(tuple.first());
            jedis.select(key.getDb().getDb());
            long result = jedis.sadd(tuple.first(), tuple.second());
            int delay = key.getDelay();
            if (delay > 0) {
                jedis.expire(tuple.first(), delay);
            }
            return result;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }

    }

    /**
     * Builds the key bytes and one encoded array per value, in argument order, for the
     * multi-argument SADD and SREM commands.
     */
    private TwoObjTuple<byte[], byte[][]> transcodeKeyValues(RedisKey key, Object... values) {
        byte[] keyBytes = key.getKey().getBytes();
        byte[][] valueBytes = new byte[values.length][];
        Class<?> clazz = key.getClazz();
        for (int i = 0; i < values.length; i++) {
            valueBytes[i] = encode(values[i], clazz);
        }
        return new TwoObjTuple<byte[], byte[][]>(keyBytes, valueBytes);
    }

    /**
     * Single-value form used by hset; the hash field is converted separately there.
     */
    private TwoObjTuple<byte[], byte[]> transcodeKeyValue(RedisKey key, Object value) {
        byte[] keyBytes = key.getKey().getBytes();
        Class<?> clazz = key.getClazz();
        byte[] arr = encode(value, clazz);
        return new TwoObjTuple<byte[], byte[]>(keyBytes, arr);
    }

    public long scard(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            return jedis.scard(bytesKey);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * A missing or empty set yields a new mutable empty set. Members are decoded into a HashSet,
     * so stored members that decode to equal objects collapse into one entry.
     */
    public <T> Set<T> smembers(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            Set<byte[]> set = jedis.smembers(bytesKey);
            if (set == null || set.size() == 0) {
                return new HashSet<T>(1);
            }
            Set<T> newSet = new HashSet<T>();
            Class<?> clazz = key.getClazz();
            T t = null;
            for (byte[] arr : set) {
                t = (T) decode(arr, clazz);
                newSet.add(t);
            }
            return newSet;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * An empty argument list returns 0 before a connection is borrowed. The key's expiry is not
     * changed.
     */
    public long srem(RedisKey key, Object... values) {
        if (values.length == 0) {
            return 0;
        }
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            TwoObjTuple<byte[], byte[][]> tuple = transcodeKeyValues(key, values);
            Jedis jedis = shardedJedis.getShard(tuple.first());
            jedis.select(key.getDb().getDb());
            return jedis.srem(tuple.first(), tuple.second());
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    public long llen(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            return jedis.llen(bytesKey);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * The LRANGE end index is inclusive, and Redis clamps it to the last element. So LLEN as the
     * end reads the whole list: a 3-element list asks for indexes 0 to 3 and gets all three.
     * Elements become raw text in the default charset, not decoded values, whatever class the key
     * carries.
     */
    public List<String> lget(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            List<byte[]> lst = jedis.lrange(bytesKey, 0, jedis.llen(bytesKey));
            List<String> ret = new ArrayList<String>();
            for (int i = 0; i < lst.size(); i++) {
                ret.add(new String(lst.get(i)));
            }
            return ret;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * Adds to any existing list instead of replacing it. Each element is pushed onto the head, so
     * lst [a, b, c] is stored as c, b, a, and lget returns it in that order. Elements are sent as
     * Strings, not through encode.
     */
    public void lset(RedisKey key, List<String> lst) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            for (int i = 0; i < lst.size(); i++) {
                jedis.lpush(key.getKey(), lst.get(i));
            }
            int delay = key.getDelay();
            if (delay > 0) {
                jedis.expire(key.getKey(), delay);
            }
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * Pushes onto the head while rget pops from the tail, so the two together act as a
     * first-in-first-out queue: after pushing a and then b, rget returns a first.
     */
    public void lpush(RedisKey key, Object obj) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            Class<?> clazz = key.getClazz();
            byte[] arr = encode(obj, clazz);
            jedis.lpush(key.getKey().getBytes(), arr);
            int delay = key.getDelay();
            if (delay > 0) {
                jedis.expire(key.getKey(), delay);
            }
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * RPOP removes the element it returns. An empty or missing list gives null without decoding,
     * unlike get, which gives 0 for numeric classes.
     */
    public <T> T rget(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            byte[] ret = jedis.rpop(key.getKey().getBytes());
            if (ret == null) {
                return null;
            }
            Class<?> clazz = key.getClazz();
            return (T) decode(ret, clazz);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * The field is turned into text with String.valueOf, so field 7 and field "7" address the same
     * entry; only the value goes through encode. HSET returns 1 for a new field and 0 when an
     * existing field is overwritten. The whole hash's expiry is reset in both cases.
     */
    public long hset(RedisKey key, Object field, Object value) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            TwoObjTuple<byte[], byte[]> tuple = transcodeKeyValue(key, value);
            Jedis jedis = shardedJedis.getShard(tuple.first());
            jedis.select(key.getDb().getDb());
            long result = jedis.hset(tuple.first(), String.valueOf(field).getBytes(), tuple.second());
            int delay = key.getDelay();
            if (delay > 0) {
                jedis.expire(tuple.first(), delay);
            }
            return result;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * A missing field or hash gives null. The field must match the String.valueOf form hset stored
     * it under.
     */
    public <T> T hget(RedisKey key, Object field) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            byte[] bytes = jedis.hget(bytesKey, String.valueOf(field).getBytes());
            if (bytes == null) {
                return null;
            }
            Class<?> clazz = key.getClazz();
            return (T) decode(bytes, clazz);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * Field names come back as text in the default charset. An empty or missing hash gives a new
     * mutable empty set.
     */
    public Set<String> hkeys(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            Set<byte[]> set = jedis.hkeys(bytesKey);
            if (set == null || set.size() == 0) {
                return new HashSet<String>(1);
            }
            Set<String> newSet = new HashSet<String>(set.size());
            for (byte[] bytes : set) {
                newSet.add(new String(bytes));
            }
            return newSet;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * Only the decoded values are kept, in the iteration order of the map Jedis returns, so
     * callers should assume no particular order.
     */
    public <V> List<V> hgetAllVal(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            Map<byte[], byte[]> map = jedis.hgetAll(bytesKey);
            if (map == null || map.size() == 0) {
                return new ArrayList<V>(0);
            }
            List<V> list = new ArrayList<V>();
            Class<?> clazz = key.getClazz();
            V v = null;
            for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
                v = (V) decode(entry.getValue(), clazz);
                list.add(v);
            }
            return list;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * Field names become Strings as in hkeys, and values are decoded with the key's class. A field
     * that hset wrote from a number comes back as its text, e.g. 7 as "7".
     */
    public <V> Map<String, V> hgetAll(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            Map<byte[], byte[]> map = jedis.hgetAll(bytesKey);
            if (map == null || map.size() == 0) {
                return new HashMap<String, V>(1);
            }

            Map<String, V> newMap = new HashMap<String, V>(map.size());
            Class<?> clazz = key.getClazz();
            V v = null;
            for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
                String mapKey = new String(entry.getKey());
                v = (V) decode(entry.getValue(), clazz);
                newMap.put(mapKey, v);
            }
            return newMap;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    public long hlen(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            return jedis.hlen(bytesKey);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    /**
     * Fields are plain text here, matching the String.valueOf form hset stores. An empty list
     * returns 0 without borrowing a connection, and the hash's expiry is not changed.
     */
    public long hdel(RedisKey key, String... fields) {
        if (fields.length == 0) {
            return 0;
        }
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[][] bytes = new byte[fields.length][];
            for (int i = 0; i < fields.length; i++) {
                bytes[i] = fields[i].getBytes();
            }
            byte[] bytesKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(bytesKey);
            jedis.select(key.getDb().getDb());
            return jedis.hdel(bytesKey, bytes);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    @Override
    public long zadd(RedisKey key, double score, Object value) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] byteKey = key.getKey().getBytes();
            Class<?> clazz = key.getClazz();
            byte[] arr = encode(value, clazz);
            Jedis jedis = shardedJedis.getShard(byteKey);
            jedis.select(key.getDb().getDb());
            long result = jedis.zadd(byteKey, score, arr);
            int delay = key.getDelay();
            if (delay > 0) {
                jedis.expire(byteKey, delay);
            }
            return result;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    @Override
    public <T> List<T> zgetAll(RedisKey key) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] byteKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(byteKey);
            jedis.select(key.getDb().getDb());
            //从小到大
            Set<byte[]> set = jedis.zrange(byteKey, 0, Integer.MAX_VALUE);
            // Redis clamps Integer.MAX_VALUE to the last rank, so the result holds every member in
            // ascending score order. A missing key gives an empty list.
            List<T> list = new ArrayList<T>(set.size());

            Class<?> clazz = key.getClazz();
            T t = null;
            for (byte[] data : set) {
                t = (T) decode(data, clazz);
                list.add(t);
            }
            return list;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    @Override
    public <T> List<TwoObjTuple<Double, T>> zrevrangeWithScores(RedisKey key, int start, int end) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] byteKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(byteKey);
            jedis.select(key.getDb().getDb());
            Set<Tuple> set = jedis.zrevrangeWithScores(byteKey, start, end);
            if (set == null || set.size() == 0) {
                return new ArrayList<TwoObjTuple<Double, T>>(1);
            }
            List<TwoObjTuple<Double, T>> list = new ArrayList<>(set.size());
            Class<?> clazz = key.getClazz();
            T t = null;
            for (Tuple tuple : set) {
                t = (T) decode(tuple.getBinaryElement(), clazz);
                list.add(new TwoObjTuple<Double, T>(tuple.getScore(), t));
            }
            return list;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    @Override
    public long zrevrank(RedisKey key, Object value) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] byteKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(byteKey);
            jedis.select(key.getDb().getDb());
            Class<?> clazz = key.getClazz();
            byte[] arr = encode(value, clazz);
            Long result = jedis.zrevrank(byteKey, arr);
            if (result == null) {
                result = -1L;
            }
            return result;
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

    @Override
    public long zrem(RedisKey key, Object... fields) {
        ShardedJedis shardedJedis = shardedJedisPool.getResource();
        try {
            byte[] byteKey = key.getKey().getBytes();
            Jedis jedis = shardedJedis.getShard(byteKey);
            jedis.select(key.getDb().getDb());
            if (fields.length == 0) {
                return 0;
            }
            byte[][] bytes = new byte[fields.length][];
            Class<?> clazz = key.getClazz();

            for (int i = 0; i < fields.length; i++) {
                bytes[i] = encode(fields[i], clazz);
            }

            return jedis.zrem(byteKey, bytes);
        } finally {
            shardedJedisPool.returnResource(shardedJedis);
        }
    }

}
