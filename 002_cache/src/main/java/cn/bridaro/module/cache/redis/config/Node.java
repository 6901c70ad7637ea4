/*
 * One Redis node read from XML attributes by Simple XML: name, ip and port must be present, while
 * password may be omitted and then stays null.
 */
package cn.bridaro.module.cache.redis.config;

import org.simpleframework.xml.Attribute;

/**
 * redis.xml 中的一个节点 &lt;node name="" ip="" port="" password=""/&gt;
 */
public class Node {

	@Attribute
	private String name;

	@Attribute
	private String ip;

	@Attribute
	private int port;

	@Attribute(required = false)
	private String password;

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getPassword() {
		return password;
	}
}
