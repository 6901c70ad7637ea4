/*
 * Netty channel attribute keys for per-connection integers; KEY is registered under the name
 * PLAYER_ID.
 */
package cn.bridaro.module.base;

import io.netty.util.AttributeKey;

public class SessionAttriKey {

	public static final AttributeKey<Integer> RDF = AttributeKey.valueOf("RDF");
	public static final AttributeKey<Integer> KEY = AttributeKey.valueOf("PLAYER_ID");
	public static final AttributeKey<Integer> GAMEID = AttributeKey.valueOf("GAMEID");

}
