/*
 * Lists the Redis databases a key may target; DEFAULT pairs id 1 with database index 0.
 */
package cn.bridaro.module.cache.redis;

public enum RedisDB {
    DEFAULT(1, 0);
    private int id;
    private int db;
    private RedisDB(int id, int db) {
        this.id = id;
        this.db = db;
    }
    public int getId() {
        return id;
    }
    public int getDb() {
        return db;
    }

}
