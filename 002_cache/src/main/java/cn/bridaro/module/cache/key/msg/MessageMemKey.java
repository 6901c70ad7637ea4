/*
 * Defines key templates under "MESSAGE" for private and public mail. Each kind has a StationQueue
 * queue, a lock and a Long timestamp. The queue and timestamp keys take a day unit, and the lock
 * keys take seconds. The static helpers read and write the timestamps under the per-user suffix
 * "appId_pid".
 */
package cn.bridaro.module.cache.key.msg;

import cn.bridaro.module.cache.key.msg.vo.StationQueue;
import cn.bridaro.module.cache.redis.IRedisClient;
import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

import java.util.concurrent.TimeUnit;

/**
 * 站内信
 */
public class MessageMemKey {

    public static IRedisKey PRIVATE_MSG = RedisKeyUtil.delayExpirationKey("MESSAGE", "dzpri", 1, 4, TimeUnit.DAYS, StationQueue.class);

    /**
     * SendMsgTemplate locks this key around each read-modify-write of the matching private queue.
     */
    public static IRedisKey PRIVATE_LOCK = RedisKeyUtil.delayExpirationKey("MESSAGE", "dzprilk", 1, 3, TimeUnit.SECONDS, Integer.class);

    public static IRedisKey PRIVATE_TIME = RedisKeyUtil.delayExpirationKey("MESSAGE", "dzpritm", 1, 5, TimeUnit.DAYS, Long.class);

    public static IRedisKey PUBLIC_MSG = RedisKeyUtil.delayExpirationKey("MESSAGE", "dzpub", 1, 4, TimeUnit.DAYS, StationQueue.class);

    public static IRedisKey PUBLIC_LOCK = RedisKeyUtil.delayExpirationKey("MESSAGE", "dzpublk", 1, 3, TimeUnit.SECONDS, Integer.class);

    public static IRedisKey PUBLIC_TIME = RedisKeyUtil.delayExpirationKey("MESSAGE", "dzpubtm", 1, 5, TimeUnit.DAYS, Long.class);

    public static long getPrivateTime(IRedisClient redis, short appId, int pid){
        // For example, appId 3 and pid 1001 give the suffix "3_1001", the same format
        // SendMsgTemplate uses for the private queue key.
        return redis.get(PRIVATE_TIME.create(appId + "_" + pid));
    }

    public static void setPrivateTime(IRedisClient redis, short appId, int pid, long value){
        redis.set(PRIVATE_TIME.create(appId + "_" + pid),value);
    }

    public static long getPublicTime(IRedisClient redis, short appId, int pid){
        // This timestamp is kept per user, but SendMsgTemplate keys the public queue by appId
        // alone.
        return redis.get(PUBLIC_TIME.create(appId + "_" + pid));
    }

    public static void setPublicTime(IRedisClient redis, short appId, int pid, long value){
        redis.set(PUBLIC_TIME.create(appId + "_" + pid), value);
    }
}
