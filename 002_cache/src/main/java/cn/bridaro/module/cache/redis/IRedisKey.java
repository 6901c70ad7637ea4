/*
 * Defines a key template that builds RedisKey instances, with or without parameters, and reports
 * its module name.
 */
package cn.bridaro.module.cache.redis;

public interface IRedisKey {
    /**
     * <p>获取对应的RedisKey</p>
     */
    public RedisKey create();
    
    /**
     * 根据参数生成对应的redisKey
     * @param params key的变量
     */
    public RedisKey create(Object... params);
    
    /**
     * 取出redis中key的模块名
     */
    public String getKeyModule();
}
