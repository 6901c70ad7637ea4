package cn.bridaro.module.cache.key.location;

import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

import java.util.concurrent.TimeUnit;

/**
 * 玩家位置信息获取redis位置
 */
public class LocationRedisKey {
    /**
     * 匹配房间保存信息
     * KEY LOC:MATCH_ROOM
     * value field appId_playerId
     * Val ipMsg@gameId_roomId
     */
    public static final IRedisKey MATCH_ROOM_LOCATION_KEY = RedisKeyUtil.delayExpirationKey("LOC", "MATCH_ROOM",
            1, 1, TimeUnit.HOURS, int.class);
    /**
     * 玩家Gate服务器位置信息
     * key LOC:USER_GATE
     * value field appId_playerId
     * value gateId
     */
    public static final IRedisKey PLAYER_GATE_LOCATION_KEY = RedisKeyUtil.delayExpirationKey("LOC", "USER_GATE",
            1, 4, TimeUnit.HOURS, int.class);
    /**
     * 玩家房间服务器位置信息
     * key LOC:USER_ROOM
     * value field appId_playerId
     * value roomId
     */
    public static final IRedisKey PLAYER_ROOM_LOCATION_KEY = RedisKeyUtil.delayExpirationKey("LOC", "USER_ROOM",
            1, 4, TimeUnit.HOURS, int.class);
    /**
     * 玩家所在游戏信息
     * key LOC:USER_GAME
     * value field appId_playerId
     * value gameId
     */
    public static final IRedisKey PLAYER_GAME_LOCALTION_KEY = RedisKeyUtil.delayExpirationKey("LOC", "USER_GAME",
            1, 4, TimeUnit.HOURS, int.class);
}
