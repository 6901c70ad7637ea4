/*
 * Builds RedisKey instances whose time to live is the number of seconds from now until a set clock
 * time. The time string is either hours:minutes:seconds or year:month:day:hours:minutes:seconds.
 * Each create call works the seconds out again, so keys made later get shorter lifetimes. The
 * module name comes from getKeyModule, called on every create.
 */
package cn.bridaro.module.cache.redis.impl;

import cn.bridaro.module.cache.redis.IRedisKey;
import cn.bridaro.module.cache.redis.RedisDB;
import cn.bridaro.module.cache.redis.RedisKey;

import java.util.Calendar;

public abstract class RedisTimeKeyImpl implements IRedisKey {

	/** key的名称标识 */
	private String flag;

	/** key的版本号 */
	private int version;

	/** key的过期时间 时:分:秒 或 年:月:日:时:分:秒 */
	private String time;

	/** value的类型 */
	private Class<?> clazz;

	/** 库名 */
	private RedisDB db;

	/**
	 * 构造函数
	 * 
	 * @param flag
	 *            key的名称标识
	 * @param version
	 *            key的版本号
	 * @param time
	 *            过期时间
	 */
	public RedisTimeKeyImpl(String flag, int version, String time, Class<?> clazz) {
		// A null time is rejected here, because getExpiredTime would otherwise only fail later
		// when it splits the string during create.
		if (time == null) {
			throw new NullPointerException("过期时间戳不能为null");
		}
		this.flag = flag;
		this.version = version;
		this.time = time;
		this.clazz = clazz;
		this.db = RedisDB.DEFAULT;
	}

	/**
	 * 创建Key
	 * 
	 * @return {@link RedisKey}
	 */
	@Override
	public RedisKey create() {
		return new RedisKey(this.getKeyModule(), this.flag, this.version, getExpiredTime(this.time), this.db,
				this.clazz);
	}

	@Override
	public RedisKey create(Object... param) {
		// A null or empty argument array leaves the suffix empty, and a null element is added as
		// the text "null".
		String paramStr = "";
		// 当传入的参数不为为空的时候，用下划线连接起来作为key
		// 例如：create()，此时则paramStr为""
		// 例如：key.create("key")中，paramStr为"key"
		// 例如：create("key", "key2")中，paramStr为"key_key2";
		if (param != null && param.length > 0) {
			StringBuilder sb = new StringBuilder();
			int len = param.length;
			for (int i = 0; i < len; i++) {
				sb.append(param[i]);
				if (i != len - 1) {
					sb.append("_");
				}
			}
			paramStr = sb.toString();
		}
		return new RedisKey(this.getKeyModule(), this.flag, this.version, getExpiredTime(this.time), this.db, paramStr,
				this.clazz);
	}

	/**
	 * Prints the hours left until the given timestamp.
	 */
	public static void main(String... args) {
		System.err.println(getExpiredTime("2016:05:24:23:59:59") / 60 / 60);
	}

	/**
	 * 获取过期时间
	 * 
	 * @param time
	 *            过期时间戳（ 时:分:秒 / 年:月:日:时:分:秒 ）
	 * @return seconds
	 */
	private static int getExpiredTime(String time) {
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();
		// If the split gives neither 3 nor 6 parts, the calendar stays at now, so the target moves
		// one day ahead and the result is 86400.
		String[] arrTimes = time.split("\\:");
		if (arrTimes.length == 3) {
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arrTimes[0]));
			cal.set(Calendar.MINUTE, Integer.parseInt(arrTimes[1]));
			cal.set(Calendar.SECOND, Integer.parseInt(arrTimes[2]));
			cal.set(Calendar.MILLISECOND, 0);
		}
		if (arrTimes.length == 6) {
			// One is taken from the month because Calendar months start at zero.
			cal.set(Integer.parseInt(arrTimes[0]), Integer.parseInt(arrTimes[1]) - 1, Integer.parseInt(arrTimes[2]));
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arrTimes[3]));
			cal.set(Calendar.MINUTE, Integer.parseInt(arrTimes[4]));
			cal.set(Calendar.SECOND, Integer.parseInt(arrTimes[5]));
			cal.set(Calendar.MILLISECOND, 0);
		}

		long setTime = cal.getTimeInMillis();
		// If the target is not after now, one day is added. For example, "02:00:00" read at 03:00
		// becomes 02:00 tomorrow, which gives 82800 seconds.
		if (setTime <= now) {
			setTime += 24 * 60 * 60 * 1000;
		}

		return (int) ((setTime - now) / 1000);
	}
}
