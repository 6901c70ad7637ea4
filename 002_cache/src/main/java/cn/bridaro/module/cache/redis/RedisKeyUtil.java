package cn.bridaro.module.cache.redis;

import cn.bridaro.module.cache.redis.impl.RedisExpiredKeyImpl;
import cn.bridaro.module.cache.redis.impl.RedisTimeKeyImpl;

import java.util.concurrent.TimeUnit;

/**
 * Each factory call returns a new anonymous key instance; callers keep them in static fields, as
 * RouletteRedisKey does.
 */
public class RedisKeyUtil {
    
    /**
     * <p>生成默认以天为单位的RedisExpiredKeyImpl</p>
     * 
     * @param module redisKey的模块名称
     * @param flag 标识
     * @param verion redisKey的版本号
     * @param delay  有效期
     * @param clazz  value类型
     */
    public static IRedisKey delayExpirationKeyDefaltDay(final String module, final String flag,
            final int verion,final int delay, final Class<?> clazz){
        // The impl constructors take no module, so the anonymous subclass returns it from
        // getKeyModule. The day unit comes from RedisExpiredKeyImpl's four-argument constructor.
        return new RedisExpiredKeyImpl(flag, verion, delay, clazz){

            @Override
            public String getKeyModule() {
                return module;
            }
            
        };
    }
    /**
     * <p>生成有效期为delay,单位unit的RedisExpiredKeyImpl</p>
     * 
     * @param module redisKey的模块名称
     * @param flag 标识
     * @param verion redisKey的版本号
     * @param delay  有效期
     * @param unit  单位 例如：天，小时，秒，
     * @param clazz  value类型
     */
    public static IRedisKey delayExpirationKey(final String module, final String flag,
            final int verion,final int delay,final TimeUnit unit, final Class<?> clazz){
        // delay is counted in unit, e.g. 1 with TimeUnit.DAYS means one day.
        return new RedisExpiredKeyImpl(flag, verion, delay,unit, clazz){

            @Override
            public String getKeyModule() {
                return module;
            }
            
        };
    }
    /**
     * <p>生成在time时分的过期的RedisTimeKeyImpl</p>
     * 
     * @param module redisKey的模块名称
     * @param flag 标识
     * @param verion redisKey的版本号
     * @param time "HH:mm:ss"
     * @param clazz value类型
     */
    public static IRedisKey fixedTimeExpirationKey(final String module,final String flag,
            final int verion,final String time, final Class<?> clazz){
        // time must be "HH:mm:ss"; it is parsed by RedisTimeKeyImpl, not here.
        return new RedisTimeKeyImpl(flag, verion, time,clazz){
            @Override
            public String getKeyModule() {
                return module;
            }
        };
    }
}
