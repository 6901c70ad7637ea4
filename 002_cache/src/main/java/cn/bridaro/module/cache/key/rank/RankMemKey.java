/*
 * Declares ranking key templates and keeps two Redis sorted sets: gold and liquan. Both register
 * methods share the same steps. A non-positive amount removes the uid. Otherwise the amount is
 * stored as its score. The uid is then removed again if its descending rank is DEFAULT_STORE_CT
 * (1000) or more.
 */
package cn.bridaro.module.cache.key.rank;

import cn.bridaro.module.cache.key.rank.vo.RankInfoQueue;
import cn.bridaro.module.cache.redis.IRedisClient;
import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

import java.util.concurrent.TimeUnit;

/**
 * @Description 排行榜主键
 */
public class RankMemKey {

    //金币排行榜
    public static IRedisKey ALWAYS_GOLD_RANK_LIST = RedisKeyUtil.delayExpirationKeyDefaltDay("RANK", "gdalways", 1, 10, Integer.class);

    public static IRedisKey TIMING_GOLD_RANK_LIST = RedisKeyUtil.delayExpirationKeyDefaltDay("RANK", "gdtiming", 1, 2, RankInfoQueue.class);

    public static IRedisKey RANK_GOLD_LOCK = RedisKeyUtil.delayExpirationKey("RANK", "gdlk", 1, 30, TimeUnit.MINUTES, Integer.class);

    //礼券排行榜
    public static IRedisKey ALWAYS_LQ_RANK_LIST = RedisKeyUtil.delayExpirationKeyDefaltDay("RANK", "lqalways", 1, 10, Integer.class);

    //充值排行榜
    public static IRedisKey TIMING_RECHARGE_RANK_LIST = RedisKeyUtil.delayExpirationKeyDefaltDay("RANK", "rctiming", 1, 2, RankInfoQueue.class);

    //比赛场历史排行榜
    public static IRedisKey MTT_RANK_LIST = RedisKeyUtil.delayExpirationKeyDefaltDay("RANK", "mtt_ranking", 1, 0, Integer.class);

    //比赛场期数排行榜
    public static IRedisKey MTT_OBJ_RANK_LIST = RedisKeyUtil.delayExpirationKeyDefaltDay("RANK", "mtt_obj_ranking", 1, 2, RankInfoQueue.class);

    //对服务器金币 统计个数规定
    public static final long DEFAULT_STORE_CT = 1000;

    //存储范围
    public static final int BANK_LIST_SIZE = 50;


    /**
     * @Description 注册金币排行
     */
    public static void registerGoldRankList(IRedisClient redis, int uid, long gold) {
        RedisKey info = ALWAYS_GOLD_RANK_LIST.create();
        // Zero or negative gold removes the member instead of storing a score of 0 or below.
        if (gold <= 0) {
            redis.zrem(info, uid);
            return;
        }
        redis.zadd(info, gold, uid);

        // ZREVRANK is 0-based from the highest score. The 1001st richest member has rank 1000 and
        // is removed. Only the uid just added is checked, so a member pushed down by others stays
        // until its own next update.
        long curRank = redis.zrevrank(info, uid);
        if (curRank >= DEFAULT_STORE_CT) {
            redis.zrem(info, uid);
        }
    }

    /**
     * @Description 注册礼券排行
     */
    public static void registerLQRankList(IRedisClient redis, int uid, int liquan) {
        RedisKey info = ALWAYS_LQ_RANK_LIST.create();
        if (liquan <= 0) {
            redis.zrem(info, uid);
            return;
        }
        redis.zadd(info, liquan, uid);

        long curRank = redis.zrevrank(info, uid);
        // The same 1000-rank cut applies to liquan, and again only the uid just added is checked.
        if (curRank >= DEFAULT_STORE_CT) {
            redis.zrem(info, uid);
        }
    }

}
