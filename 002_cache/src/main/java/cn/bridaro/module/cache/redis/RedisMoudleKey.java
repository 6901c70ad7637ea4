/*
 * Module names used in Redis keys, each valued as its own constant name.
 */
package cn.bridaro.module.cache.redis;

/**
 * redis key 的模块名
 */
public class RedisMoudleKey {

    public static final String MISSION = "MISSION";

    public static final String CONFIG = "CONFIG";

    public static final String DDZ_VERSION = "DDZ_VERSION";
}
