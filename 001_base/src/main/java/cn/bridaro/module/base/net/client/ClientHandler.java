/*
 * Inbound Netty handler that passes decoded NetBaseMsg objects and channel-inactive events to a
 * MessageHandler. Objects that are not messages are logged and dropped. Exceptions from the
 * handler are mailed and printed instead of propagating.
 */
package cn.bridaro.module.base.net.client;

import cn.bridaro.module.base.message.NetBaseMsg;
import cn.bridaro.module.base.net.MessageHandler;
import cn.bridaro.module.base.util.MailService;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.apache.log4j.Logger;

public class ClientHandler extends ChannelInboundHandlerAdapter {
	private final static Logger logger = Logger.getLogger(ClientHandler.class);
	private final MessageHandler handler;
	
	public ClientHandler(MessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		// Tells the handler before the event moves on; with a null handler this step is skipped.
		if(handler != null){
			handler.disconnection(ctx);
		}
		super.channelInactive(ctx);
	}

	/**
	 * Never passes the read on to later handlers in the pipeline; with no handler, incoming
	 * objects are simply discarded.
	 */
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg)
			throws Exception {
		if(handler==null){
			return;
		}
		if(!(msg instanceof NetBaseMsg)){
			logger.info("收到未知消息"+msg);
			return;
		}
		NetBaseMsg netBaseMsg = (NetBaseMsg)msg;
		try{
			handler.messageHandling(netBaseMsg, ctx);
		}catch(Exception e){
			MailService.sendException(e);
			e.printStackTrace();
		}
		
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
		// Prints and logs the cause only; it is not forwarded and the channel stays open.
		cause.printStackTrace();
		logger.warn(cause);
	}
	
	

}
