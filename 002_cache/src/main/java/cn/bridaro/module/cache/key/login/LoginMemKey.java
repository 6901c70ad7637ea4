package cn.bridaro.module.cache.key.login;

import cn.bridaro.module.cache.key.login.vo.LoginSession;
import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisKeyUtil;

import java.util.concurrent.TimeUnit;

/**
 * Login hash keys. Verification codes are given a 10-minute expiry and login sessions 8 hours.
 * ONLINE_ROOM_LIST is registered under the "ddz" module, not "LOGIN", so its stored key sits with
 * the ddz keys.
 */
public class LoginMemKey {
    /**
     * 手机验证码
     * key chkcd 其他单独领取触发key
     * field mobile_操作类型
     * value val = 验证码
     */
    public static final IRedisKey MOBILE_CODE_KEY = RedisKeyUtil.delayExpirationKey(
            "LOGIN",
            "chkcd",
            1,
            10,
            TimeUnit.MINUTES,
            String.class);

    /**
     * ddzlogin玩家登陆redis存储 避免后面多次登陆操作
     * KEY LOGIN
     * field userName
     * value LoginSession
     */
    public static final IRedisKey HALL_LOGIN_KEY = RedisKeyUtil
            .delayExpirationKey("LOGIN", "LOGIN",
                    1, 8, TimeUnit.HOURS, LoginSession.class);
    /**
     * 登陆注册在线人数统计
     *  key count = LOGIN_ONLINE_CNT_KEY 所有用户统一统计 其他count单独领取触发key
     *  count  field = time  val 存储在线玩家数
     *  count  field = IP_REGISTER val  = IP 存储IP注册数
     */
    public static final IRedisKey ONLINE_COUNT = RedisKeyUtil
            .delayExpirationKeyDefaltDay("LOGIN", "ONLINE_CNT",
                    1,3,int.class);

    /**
     * IP注册人数保存至redis
     * 7天数据
     * key IP_REGISTER
     * field ip
     * val 注册人数
     */
    public static final IRedisKey IP_REGISTER = RedisKeyUtil
            .delayExpirationKeyDefaltDay("LOGIN", "IP_REGISTER",
                    1, 7, int.class);

    /**
     * gate返回匹配房间在线人数 login展示房间在线人数
     * agent push在线人数推送code 根据agent配置push
     * key   ONLINE_ROOM_LIST
     * field obj:roomId
     * value playernum
     */
    public static final IRedisKey ONLINE_ROOM_LIST = RedisKeyUtil
            .delayExpirationKeyDefaltDay("ddz", "ONLINE_ROOM_LIST",
                    1, 1, int.class);
}
