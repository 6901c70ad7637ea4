package cn.bridaro.module.cache.key.Stock;

import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

import java.util.concurrent.TimeUnit;

/**
 * @description: 提现审核redis管理
 */
public class SwitchRedisKey {
    /**
     * 每天提现审核次数redis保存
     * KEY :gfd
     * value:fieid = payType_opeType
     */
    public static final IRedisKey SWITCH_STOCK_COUNT = RedisKeyUtil
            .delayExpirationKeyDefaltDay("gfd", "STOCK_COUNT",
                    1, 180, short.class);

    /**
     * 锁key 只是为了短暂处理数据 后续直接删除 不保存redis操作
     * KEY:gfd
     * value:orderSn(fieid)
     */
    public static final IRedisKey SWITCH_STOCK_LOCK = RedisKeyUtil
            .delayExpirationKey("gfd", "STOCK_LOCK",
                    1, 15, TimeUnit.SECONDS, int.class);

}
