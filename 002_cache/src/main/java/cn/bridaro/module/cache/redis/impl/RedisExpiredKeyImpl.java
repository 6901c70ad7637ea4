package cn.bridaro.module.cache.redis.impl;

import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisDB;
import cn.bridaro.module.cache.redis.RedisKey;

import java.util.concurrent.TimeUnit;

/**
 * * 以此类为父类的Java类继承和实现本类后可使用RedisKey创建redis的key。 此类的Key有失效时间
 * 
 * <br>
 * 例子：<br>
 * 
 * <pre>
 * RedisExpiredKeyImpl key = new RedisExpiredKeyImpl(&quot;TEST&quot;, 1, 1, String.class) {
 * 	public String getKeyModule() {
 * 		return &quot;testmodule&quot;;
 * 	}
 * };
 * String value = key.create(&quot;key&quot;).get(String.class);
 * key.create(&quot;key&quot;).set(&quot;欢迎module&quot;);
 * value = key.create(&quot;key&quot;).get(String.class);
 * </pre>
 * 
 * <br>
 * <br>
 * 此时redis操作获取到的key大致为"TESTMODULE:TEST:S:1:1:key"<br>
 * 其三部分分别对应 模块名称:业务标识:值类型标识:key的意义标识（标识不同含义的值）:版本号:检索用的key<br>
 * <br>
 * （以上Key仅为例子，具体生成方式可参照源码）
 */
public abstract class RedisExpiredKeyImpl implements IRedisKey {

	/**
	 * key的名称标识
	 */
	private String flag;

	/**
	 * key的版本号
	 */
	private int version;

	/**
	 * 过期时间（秒）
	 */
	private int expire;

	/**
	 * value的类型
	 */
	private Class<?> clazz;

	/**
	 * RedisDB
	 */
	private RedisDB db;

	/**
	 * 构造函数
	 * 
	 * @param flag
	 *            key的名称标识
	 * @param version
	 *            key的版本号
	 * @param expire
	 *            过期时间（天）
	 */
	public RedisExpiredKeyImpl(String flag, int version, int expire, Class<?> clazz) {
		this.flag = flag;
		this.version = version;
		// The expire argument counts days here, so 1 becomes 86400 seconds. Above 24855 days the
		// seconds no longer fit an int and the cast wraps.
		this.expire = (int) TimeUnit.DAYS.toSeconds(expire);
		this.clazz = clazz;
		// Keys made through the two shorter constructors always use RedisDB.DEFAULT.
		this.db = RedisDB.DEFAULT;
	}

	/**
	 * 构造函数
	 * 
	 * @param flag
	 *            key的名称标识
	 * @param version
	 *            key的版本号
	 * @param expire
	 *            过期时间
	 * @param unit
	 *            失效时间的时间单位
	 */
	public RedisExpiredKeyImpl(String flag, int version, int expire, TimeUnit unit, Class<?> clazz) {
		this.flag = flag;
		this.version = version;
		// Units below a second truncate to whole seconds, so 500 milliseconds becomes 0.
		this.expire = (int) unit.toSeconds(expire);
		this.clazz = clazz;
		this.db = RedisDB.DEFAULT;
	}

	/**
	 * 构造函数
	 * 
	 * @param flag
	 *            key的名称标识
	 * @param version
	 *            key的版本号
	 * @param expire
	 *            过期时间
	 * @param unit
	 *            失效时间的时间单位
	 * @param db
	 *            redis db
	 */
	public RedisExpiredKeyImpl(String flag, int version, int expire, TimeUnit unit, RedisDB db, Class<?> clazz) {
		this.flag = flag;
		this.version = version;
		this.expire = (int) unit.toSeconds(expire);
		this.clazz = clazz;
		this.db = db;
	}

	/**
	 * 创建Key
	 * 
	 * @return {@link RedisKey}
	 */
	@Override
	public RedisKey create() {
		return new RedisKey(this.getKeyModule(), this.flag, this.version, this.expire, this.db, this.clazz);
	}

	/**
	 * 根据入参创建Key
	 * 
	 * @param param
	 *            参数列表
	 * 
	 * @return {@link RedisKey}
	 */
	@Override
	public RedisKey create(Object... param) {
		// A null or empty argument list leaves the suffix empty.
		String paramStr = "";
		// 当传入的参数不为为空的时候，用下划线连接起来作为key
		// 例如：create()，此时则paramStr为""
		// 例如：上面例子中的key.create("key")中，paramStr为"key"
		// 例如：create("key", "key2")中，paramStr为"key_key2";
		if (param != null && param.length > 0) {
			StringBuilder sb = new StringBuilder();
			int len = param.length;
			for (int i = 0; i < len; i++) {
				// Each argument goes in by its string form, null as "null". create(42, "a") gives
				// "42_a", and create("a_b") gives the same string as create("a", "b").
				sb.append(param[i]);
				if (i != len - 1) {
					sb.append("_");
				}
			}
			paramStr = sb.toString();
		}
		return new RedisKey(this.getKeyModule(), this.flag, this.version, this.expire, this.db, paramStr, this.clazz);
	}
}
