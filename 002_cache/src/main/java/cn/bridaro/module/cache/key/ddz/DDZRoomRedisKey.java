/*
 * Collects Redis key definitions for Dou Dizhu matching rooms under the "ddz" prefix, covering the
 * table a player entered, per-room table and online counts and a deal-control entry, plus plain
 * string names used as value fields in game log data.
 */
package cn.bridaro.module.cache.key.ddz;

import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

import java.util.concurrent.TimeUnit;

/**
 * 斗地主匹配房间玩家信息
 */
public class DDZRoomRedisKey {
    /**
     * 玩家进入房间拥有进入房间tableID 防止快速进出房间时tableID丢失
     * KEY   enterTabId
     * value  field appid_pid  val tabId
     */
    public static final IRedisKey DDZ_PLAYER_ENTER_TABLE = RedisKeyUtil
            .delayExpirationKey("ddz", "enterTabId",
                    3, 4, TimeUnit.HOURS, String.class);

    /**
     * 斗地主桌子数量统计
     * key TABLE_CNT
     * field gameType_roomId
     * value 桌子数量
     */
    public static final IRedisKey DDZ_ROOM_TABLE = RedisKeyUtil
            .delayExpirationKeyDefaltDay("ddz", "TABLE_CNT",
                    1, 3, int.class);

    /**
     * 斗地主桌子玩家数量统计
     * key ONLINE_CNT
     * field gameType_roomId
     * value 桌子上玩家数量
     */
    public static final IRedisKey DDZ_ROOM_ONLINE = RedisKeyUtil
            .delayExpirationKeyDefaltDay("ddz", "ONLINE_CNT",
                    1, 3, int.class);

    /**
     * 斗地主房间发牌控制条件
     */
    public static final IRedisKey DDZ_ROOM_CONTROL = RedisKeyUtil
            .fixedTimeExpirationKey("ddz", "ddz_control_condition",
                    1, "00:00:00", String.class);


    /**
     * rescures
     * rescures_count
     * 斗地主日志中 开箱la、救济金次数key
     * 存入value中 后面处理计算开箱动动
     */
    public static final String NEW_PLAYER_COUNT = "newPlayerCount";
    public static final String LOGIN_PLAYER_TIME = "loginPlayerTime";
    //单独放时间数据
    public static final String TIME = "time";

    /**
     * Field names for the current room id and the room id before it.
     */
    public static final String ROOM_ID = "roomId";
    public static final String BEFORE_ROOM_ID = "beforeRoomId";

    //充值弹窗次数
    public static final String RECHARGE_TIME = "rechargeTime";

    /**
     * Stored with a capital R, unlike the camel-case names around it, so writers and readers must
     * share this exact string.
     */
    public static final String RESCUES_TIME = "RescuesTime";

    /**
     * The stored string is "fileTimes", which differs from the constant's name; code should refer
     * to the constant rather than retype the value.
     */
    public static final String FILES_TIME = "fileTimes";
}
