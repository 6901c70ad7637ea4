package cn.bridaro.module.cache.key.giftcode;

import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

import java.util.concurrent.TimeUnit;

/**
 * @description: 礼品码redis-key管理
 */
public class GiftCodeMemKey {
    /**
     * 保存使用礼品码数据
     * KEY:gfd:gfc
     * value:fieid giftcode val指定reipantId
     */
    public static IRedisKey GIFT_CODE = RedisKeyUtil
            .delayExpirationKey("gfd", "gfc",
                    1, 10, TimeUnit.DAYS, Integer.class);
}
