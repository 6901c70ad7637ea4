/*
 * Tracks the coins a player carries into each room as one Redis hash per player, keyed from
 * PLAYER_CACHE_COIN plus the app and player ids, with the room id as field and the coin amount as
 * value. Entering a room writes the field, leaving deletes it, and the total sums whatever fields
 * remain.
 */
package cn.bridaro.module.cache.key;

import cn.bridaro.module.cache.redis.IRedisClient;
import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @description: 玩家在房间中携带金币的临时缓存信息
 */
public class TableCacheCoinKey {
    public static IRedisKey PLAYER_CACHE_COIN = RedisKeyUtil
            .delayExpirationKey("PLAYER_CARRY", "CHIP",
                    1, 1,
                    TimeUnit.HOURS, int.class);

    /**
     * Hash key suffix: appId 3 and pId 1001 give "3_1001", so the same player id under two app ids
     * keeps separate hashes.
     */
    private static String getRedisKey(byte appId, int pId) {
        return appId + "_" + pId;
    }

    /**
     * 玩家进入房间时记录携带金币
     * key=PLAYER_CARRY:CHIP
     * value=[appId]_[playerId] fieid = roomId value = 携带金币
     *
     * @param appId
     * @param pId
     * @param roomId
     * @param coin
     */
    public static void increasePlayerTabCoin(IRedisClient redis, byte appId, int pId, int roomId, long coin) {
        RedisKey info = PLAYER_CACHE_COIN.create(getRedisKey(appId, pId));
        redis.hset(info, roomId,
                coin);
    }

    /**
     * 玩家离开房间时删除携带金币记录
     * key=PLAYER_CARRY:CHIP
     * value=[appId]_[playerId] fieid = roomId value = 携带金币
     *
     * @param appId
     * @param pId
     * @param roomId
     */
    public static void reducePlayerTabCoin(IRedisClient redis, byte appId, int pId, int roomId) {
        RedisKey info = PLAYER_CACHE_COIN.create(getRedisKey(appId, pId));
        // The field is named by the room id's decimal string, e.g. room 101 removes field "101".
        redis.hdel(info, String.valueOf(roomId));
    }

    /**
     * 获取所有房间携带金币总数
     *
     * @param appId
     * @param pId
     * @return
     */
    public static int getTabCoinTotal(IRedisClient redis, byte appId, int pId) {
        RedisKey info = PLAYER_CACHE_COIN.create(getRedisKey(appId, pId));
        List<Integer> list = redis.hgetAllVal(info);
        int total = 0;
        // A null or empty result, meaning no rooms are currently recorded, leaves the total at 0.
        if (list != null && !list.isEmpty()) {
            for (Integer coin : list) {
                // Each room's carried amount is added in turn, e.g. fields {101: 500, 102: 300}
                // give 800.
                total += coin;
            }
        }
        return total;
    }
}
