/*
 * Declares one key template, under "STATE", for the room on/off state, stored as a byte.
 */
package cn.bridaro.module.cache.key.onOff;

import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

public class OnOffMemKey {

    /**
     * 房间开关状态
     */
    public static final IRedisKey GAME_ROOM_ONOFF = RedisKeyUtil.delayExpirationKeyDefaltDay("STATE", "RMSW", 1, 3, byte.class);
}
