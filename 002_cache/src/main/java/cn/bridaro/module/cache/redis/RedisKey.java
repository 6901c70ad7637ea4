/*
 * Holds a resolved Redis key string together with its expiry delay, target database and value
 * class. The key is built as module_flag_version, with _param appended when a non-empty parameter
 * is given. Equality and hashing look only at this string, so keys with the same text but a
 * different delay, db or class are equal.
 */
package cn.bridaro.module.cache.redis;

/**
 * redis key 结构
 */
public class RedisKey{
    private String key;
    /**
     * The expiry length as given by the creator; no unit is stored with it.
     */
    private int delay;
    private Class<?> clazz;
    private RedisDB db;
    
    /**
     * For example, module "roul", flag "RECORD" and version 1 give "roul_RECORD_1".
     */
    public RedisKey(String module,String flag,int version,int delay,RedisDB db, Class<?> clazz){
        StringBuilder sb = new StringBuilder();
        sb.append(module).append("_").append(flag).append("_").append(version);
        this.key = sb.toString();
        this.delay = delay;
        this.db = db;
        this.clazz = clazz;
    }

    public RedisKey(String module,String flag,int version,int delay,RedisDB db,String param, Class<?> clazz){
        StringBuilder sb = new StringBuilder();
        sb.append(module).append("_").append(flag).append("_").append(version);
        // A null or empty param adds nothing, giving the same key as the six-argument constructor.
        if(param != null && !"".equals(param)){
            sb.append("_").append(param);
        }
        this.key = sb.toString();
        this.delay = delay;
        this.db = db;
        this.clazz = clazz;
    }
    
    public String getKey() {
        return key;
    }

    public int getDelay() {
        return delay;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public RedisDB getDb() {
        return db;
    }
    
    @Override
    public String toString(){
        return key;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null key hashes to 31 (31 * 1 + 0), which is consistent with equals treating two null
        // keys as equal.
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RedisKey other = (RedisKey) obj;
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        return true;
    }

    /**
     * The key is used as given, in the given db; delay stays 0.
     */
    public RedisKey(String key, RedisDB db, Class<?> clazz){
        // The string is stored as is, so it must already contain any module, flag, version or
        // param parts.
        this.key = key;
        this.db = db;
        this.clazz = clazz;
    }

}
