/*
 * Holds the Redis node list and connection pool settings, filled by Simple XML from the business
 * configuration. getInstance asks BusinessConfig to deserialize this class each time it is called.
 */
package cn.bridaro.module.cache.redis.config;

import cn.bridaro.module.base.annotation.Identifier;
import cn.bridaro.module.base.xml.BusinessConfig;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Identifier(name = "redis", group = "redis")
public class RedisConfig {

	/**
	 * Inline means repeated node elements sit directly under the root, with no wrapping list
	 * element.
	 */
	@ElementList(name = "node", type = Node.class, inline = true)
	private List<Node> nodes;

	@Element(name = "pool", type = PoolConfig.class)
	private PoolConfig poolconfig;

	
	   public List<Node> getNodes() {
	    	return this.nodes;
	    }

	    public PoolConfig getPoolConfig() {
	    	return this.poolconfig;
	    }
	
	
	public static RedisConfig getInstance() {
		return BusinessConfig.getInstance().deserialize(RedisConfig.class);
	}
}
