/*
 * Pool limits read from optional XML attributes; an omitted attribute leaves its field at 0, e.g.
 * no maxIdle makes getMaxIdle return 0.
 */
package cn.bridaro.module.cache.redis.config;

import org.simpleframework.xml.Attribute;

/**
 * redis.xml 中的连接池配置 &lt;pool maxTotal="" maxIdle="" maxWaitMillis=""/&gt;，缺省时RedisFactory使用默认值
 */
public class PoolConfig {

	@Attribute(required = false)
	private int maxTotal;

	@Attribute(required = false)
	private int maxIdle;

	@Attribute(required = false)
	private long maxWaitMillis;

	public int getMaxTotal() {
		return maxTotal;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public long getMaxWaitMillis() {
		return maxWaitMillis;
	}
}
