/*
 * Declares two mission key templates built by RedisKeyUtil: an Integer value with fixed-time
 * expiry at "00:00:00", and a String value whose expiry is given in days.
 */
package cn.bridaro.module.cache.key.mission;

import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;
import cn.bridaro.module.cache.redis.RedisMoudleKey;

import java.util.concurrent.TimeUnit;

public class MissionKey {

    public static  IRedisKey MISSION_LIST_MAX_DAY = RedisKeyUtil.fixedTimeExpirationKey(RedisMoudleKey.MISSION, "max_day", 1, "00:00:00", Integer.class);

    public static  IRedisKey MISSION_COMPLETE = RedisKeyUtil.delayExpirationKey(RedisMoudleKey.MISSION, "complete", 1, 0, TimeUnit.DAYS, String.class);

}
