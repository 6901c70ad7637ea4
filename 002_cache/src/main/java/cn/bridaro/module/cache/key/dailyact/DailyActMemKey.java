/*
 * Declares the Redis key definitions used by daily activities: sign-in records (SignAct,
 * SuperSignAct), reward and relief-fund counters, red-bag rules, an item-key lock, and config
 * entries for the WeChat account and season version. Each key is a static IRedisKey built once
 * through RedisKeyUtil from a module prefix (mostly "DAYACT", otherwise a RedisMoudleKey
 * constant), a short name, a leading 1 and an expiry setting, and callers create hashes from it
 * with playerId as the usual field. Two expiry styles appear: delay-based ones given a day count
 * or a TimeUnit, and fixed-time ones given the time string "00:00:00". Several keys pass 0 as
 * their duration. The fields are public and non-final, so they are shared by reference across all
 * callers.
 */
package cn.bridaro.module.cache.key.dailyact;

import cn.bridaro.module.base.util.DateUtils;
import cn.bridaro.module.cache.key.dailyact.vo.SignAct;
import cn.bridaro.module.cache.key.dailyact.vo.SuperSignAct;
import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;
import cn.bridaro.module.cache.redis.RedisMoudleKey;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static key constants and a main method; it keeps no instance state and is never meant
 * to be instantiated for its data.
 */
public class DailyActMemKey {
    /**
     * 保存签到活动信息，每日签到，当签到为7天，重置
     * fieid   playerId
     */
    public static IRedisKey DAILY_SIGN_KEY = RedisKeyUtil
            .delayExpirationKeyDefaltDay("DAYACT", "sign",
                    1, 7, SignAct.class);

    /**
     * 保存每日签到7天额外奖励状态信息
     * fieid =  playerId
     * value = 1/0
     */
    public static IRedisKey ACTIVITY_SIGN_KEY = RedisKeyUtil
            .delayExpirationKeyDefaltDay("DAYACT", "activity_sign",
                    1, 0, SuperSignAct.class);

    /**
     * 刷新每日领取签到奖励标记
     * 保存只是30天
     * fieid =  playerId
     * value = 0 or 1 领取标记 每天重置
     */
    public static IRedisKey DAILY_SIGN_KEY_ACTIVITY_REWARD = RedisKeyUtil
            .delayExpirationKeyDefaltDay("DAYACT", "signreward",
                    1, 30, Integer.class);

    /**
     * 救济金每日领取次数
     * 每日刷新
     * key:DAILY_RELIEF_FUND
     * field = playerId
     * value 领取次数
     */
    public static IRedisKey DAILY_RELIEF_FUND = RedisKeyUtil
            .fixedTimeExpirationKey("DAYACT", "reffd",
                    1, "00:00:00", Integer.class);

    /**
     * 保存首次签到数据 value 为领取标记
     * fieid   playerId
     * value   0/1  领取标记
     */
    public static IRedisKey DAILY_SIGN_FIRST_KEY = RedisKeyUtil
            .delayExpirationKeyDefaltDay("DAYACT", "signfirst",
                    1, 60, Integer.class);

    /**
     * 保存超级红包规则
     * fieid   playerId
     * value   超级红包与系统规则关联id
     */
    public static IRedisKey SUPER_BAG_KEY = RedisKeyUtil
            .delayExpirationKey("DAYACT", "spbgk",
                    1, 5, TimeUnit.DAYS, Integer.class);

    /**
     * key:spbkl
     * field = 物品唯一码itemKey
     * 进行hset操作 加锁
     */
    public static IRedisKey ITEM_KEY_LOCK = RedisKeyUtil
            .delayExpirationKey("DAYACT", "spbkl",
                    1, 5, TimeUnit.MINUTES, Integer.class);

    /**
     * 保存快速领取规则数据 包含条件id和奖励id
     * fieid   playerId
     * value   超级红包与系统规则关联id
     */
    public static IRedisKey QUICK_BAG_KEY = RedisKeyUtil
            .delayExpirationKey("DAYACT", "qcbgk",
                    1, 0, TimeUnit.DAYS, Integer.class);

    /**
     * 保存首次红包规则数据 包含条件id和奖励id
     * fieid   playerId
     * value   超级红包与系统规则关联id
     */
    public static IRedisKey FIRST_BAG_KEY = RedisKeyUtil
            .delayExpirationKey("DAYACT", "fsbgk",
                    1, 0, TimeUnit.DAYS, Integer.class);

    /**
     * 每日赠送金币时间刷新
     * DAY_CARD_GOLD_KEY -> field = playerId
     * value 领取次数
     */
    public static IRedisKey DAY_CARD_GOLD_KEY = RedisKeyUtil
            .fixedTimeExpirationKey("DAYACT", "day_card_gold_key",
                    1, "00:00:00", Integer.class);
    /**
     * 微信公众号
     */
    public static IRedisKey WE_CHAT_SERVER_NO = RedisKeyUtil.delayExpirationKey(
            RedisMoudleKey.CONFIG,
            "we_chat_server_no",
            1,0,TimeUnit.DAYS,String.class);
    /**
     * 赛季id
     */
    public static IRedisKey VERSION_NO = RedisKeyUtil.delayExpirationKey(
            RedisMoudleKey.DDZ_VERSION,
            "version",
            1,0,TimeUnit.DAYS,
            List.class);

    /**
     * Standalone entry point that prints the result of DateUtils.getLastDaysByYearMonth() to
     * standard output; it reads or writes none of the keys declared here.
     */
    public static void main(String[] args) {
        System.out.println(DateUtils.getLastDaysByYearMonth());
    }
}
