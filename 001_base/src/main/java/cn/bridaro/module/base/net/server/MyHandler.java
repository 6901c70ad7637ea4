/*
 * Closes a channel once Netty reports it idle for both reading and writing.
 */
package cn.bridaro.module.base.net.server;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 空闲处理：读写都超时时关闭连接
 */
public class MyHandler extends ChannelInboundHandlerAdapter {

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.ALL_IDLE) {
			ctx.close();
			return;
		}
		// Every other event, including reader-only or writer-only idleness, is passed on so later
		// handlers still see it.
		super.userEventTriggered(ctx, evt);
	}
}
