/*
 * Declares the roulette module's Redis key templates, all under module "roul" at version 1, built
 * once when the class loads through RedisKeyUtil.
 */
package cn.bridaro.module.cache.key.roulette;

import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

import java.util.concurrent.TimeUnit;

public class RouletteRedisKey {
    /**
     * Expires at the fixed time of day "00:00:00" and holds an int value.
     */
    public static IRedisKey ROULETTE_LIMIT_KEY = RedisKeyUtil.fixedTimeExpirationKey(
            "roul", "RECORD", 1, "00:00:00", int.class);
    /**
     * Built with a delay of 0 in days and a String value type.
     */
    public static IRedisKey ROULETTE_ROBOT_KEY = RedisKeyUtil.delayExpirationKey(
            "roul", "robot_name", 1, 0, TimeUnit.DAYS, String.class);
    public static IRedisKey ROULETTE_GIFT_COUNT = RedisKeyUtil.delayExpirationKey(
            "roul", "gift_count", 1, 0, TimeUnit.DAYS, String.class);
}
