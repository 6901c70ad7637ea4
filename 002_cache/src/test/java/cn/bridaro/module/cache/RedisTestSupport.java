/*
 * Base class for tests against a live Redis. Before the tests it copies the shipped
 * config.properties and redis.xml under /bridaro, loads them and keeps the shared RedisClient in
 * redis. Subclasses pass each key they write through written, and deleteWritten removes those keys
 * after every test; unique supplies random parameters for key names.
 */
package cn.bridaro.module.cache;

import cn.bridaro.module.base.xml.initialize.InitizlizeManager;
import cn.bridaro.module.cache.redis.RedisClient;
import cn.bridaro.module.cache.redis.RedisFactory;
import cn.bridaro.module.cache.redis.RedisKey;
import cn.bridaro.module.cache.redis.config.Node;
import cn.bridaro.module.cache.redis.config.RedisConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.BeforeClass;

import redis.clients.jedis.Jedis;

/** Lays the shipped bridaro/ files under /bridaro, loads them as a server does, and deletes the keys a test wrote. */
public abstract class RedisTestSupport {

    protected static RedisClient redis;

    /**
     * Held per instance, and JUnit makes a new instance for each test, so the list only ever holds
     * one test's keys.
     */
    private final List<RedisKey> written = new ArrayList<>();

    @BeforeClass
    public static void loadConfig() throws Exception {
        for (String file : new String[] { "config/config.properties", "config_center/redis/redis.xml" }) {
            File target = new File("/bridaro/" + file);
            target.getParentFile().mkdirs();
            Files.copy(new File("../bridaro/" + file).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        InitizlizeManager.initAllConfig();
        redis = RedisFactory.getRedisClient();
    }

    /** A unique parameter, so keys never meet real data. */
    protected static String unique() {
        // The first eight characters of a random UUID are hex digits, e.g. test3f2a9c1b.
        return "test" + UUID.randomUUID().toString().substring(0, 8);
    }

    protected RedisKey written(RedisKey key) {
        written.add(key);
        return key;
    }

    protected static long ttl(RedisKey key) {
        // Opens a separate Jedis connection to the first configured node and returns Redis's TTL
        // for the key, which is -2 when the key is missing and -1 when it has no expiry.
        Node node = RedisConfig.getInstance().getNodes().get(0);
        try (Jedis jedis = new Jedis(node.getIp(), node.getPort())) {
            return jedis.ttl(key.getKey());
        }
    }

    @After
    public void deleteWritten() {
        for (RedisKey key : written) {
            redis.del(key);
        }
    }
}
