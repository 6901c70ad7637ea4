/*
 * Callback contract for a network connection: one call for each decoded inbound message, and one
 * when the channel goes inactive.
 */
package cn.bridaro.module.base.net;

import cn.bridaro.module.base.message.NetBaseMsg;

import io.netty.channel.ChannelHandlerContext;

/**
 * 消息处理类
 */
public interface MessageHandler {
	
	public void messageHandling(NetBaseMsg msg, ChannelHandlerContext ctx);
	
	/**
	 * 说明客户端断开
	 */
	void disconnection(ChannelHandlerContext ctx);
	
}
