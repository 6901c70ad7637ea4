/*
 * Netty TCP client that connects synchronously when constructed and sends messages as byte arrays.
 * On the way out, MessageEncoder turns a NetBaseMsg into bytes and an inline encoder writes them
 * unchanged. On the way in, a fresh instance of the given decoder class produces messages for
 * ClientHandler, which passes them to the MessageHandler. connect restores a dropped connection
 * and makes a new event loop group when close has shut the old one down.
 */
package cn.bridaro.module.base.net.client;

import cn.bridaro.module.base.codec.MessageDecoder;
import cn.bridaro.module.base.codec.MessageEncoder;
import cn.bridaro.module.base.message.NetBaseMsg;
import cn.bridaro.module.base.net.MessageHandler;
import cn.bridaro.module.base.net.server.MyHandler;
import cn.bridaro.module.base.util.MailService;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

public class Client {
	private String host;
	private int port;
	private Bootstrap b;
	private Channel channel;
	/**
	 * Static, so every Client shares one encoder.
	 */
	private static final MessageEncoder encode = new MessageEncoder();
    /**
     * Each Client owns its own event loop group: close shuts it down, and connect starts a new one.
     */
    private EventLoopGroup worker = new NioEventLoopGroup();// 事件处理线程池

	/**
	 * Seconds, set by the TimeUnit passed to IdleStateHandler; reader, writer and all-idle
	 * timeouts are each 10.
	 */
	private static final int READ_IDEL_TIME_OUT = 10; // 读超时
	private static final int WRITE_IDEL_TIME_OUT = 10;// 写超时
	private static final int ALL_IDEL_TIME_OUT = 10; // 所有超时

	public Client(String host, int port, final MessageHandler handler, final Class<? extends MessageDecoder> decoder){
		this.host = host;
		this.port = port;
		b = new Bootstrap();
		b.group(worker);
		b.channel(NioSocketChannel.class);
		b.handler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel ch) throws Exception {
				ch.pipeline()
						.addLast("encoder", new MessageToByteEncoder<Object>() {
							@Override
							protected void encode(ChannelHandlerContext ctx,
												  Object msg, ByteBuf out)
									throws Exception {
								byte[] arr = (byte[]) msg;
								out.writeBytes(arr);
							}
						});
				// Each channel gets a new decoder made by reflection, so the decoder class needs
				// an accessible no-argument constructor.
				ch.pipeline().addLast("decoder", decoder.newInstance());
				ch.pipeline().addLast(new ClientHandler(handler));
				// Placed after ClientHandler, so the idle events it fires go on to MyHandler.
				ch.pipeline().addLast(
						new IdleStateHandler(READ_IDEL_TIME_OUT,
								WRITE_IDEL_TIME_OUT, ALL_IDEL_TIME_OUT,
								TimeUnit.SECONDS));
				ch.pipeline().addLast("myHandler", new MyHandler());
			}
		});
		try {
			// Blocks until the connect finishes. A failed connect is rethrown by sync out of the
			// constructor; an interruption is reported and leaves channel unset.
			ChannelFuture future = b.connect(host,port).sync();
			channel = future.channel();
		} catch (InterruptedException e) {
			MailService.sendException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Closes the channel if there is one, then shuts the worker group down gracefully. It always
	 * returns true.
	 */
	public boolean close(){
		if(channel != null){
			channel.close();
		}
		worker.shutdownGracefully();
		return true;
	}
	/**
	 * channel must already be set; true only while the connection is active.
	 */
	public boolean isConnect(){
		return channel.isActive();
	}
	
	/**
	 * Synchronized so that concurrent callers do not reconnect at the same time; it returns at
	 * once if the channel is still active.
	 */
	public synchronized void connect(){
		if(isConnect()){
			return;
		}
		try {
			channel.close();
			// After close the group is shutting down, so a new group is made and the bootstrap is
			// cloned onto it. Otherwise the existing bootstrap is used again.
			if(worker.isShuttingDown()){
				worker = new NioEventLoopGroup();
				b = b.clone(worker);
			}
			ChannelFuture future = b.connect(host,port).sync();
			channel = future.channel();
		} catch (InterruptedException e) {
			MailService.sendException(e);
			e.printStackTrace();
		}
	}

	/**
	 * A null encoding is dropped with no error. If writeAndFlush throws, the client reconnects
	 * once and sends the same bytes again.
	 */
	public void send(NetBaseMsg netBaseMsg){
		byte[] arr = encode.encoder(netBaseMsg);
		if(arr == null){
			return;
		}
		try {
			channel.writeAndFlush(arr);
		} catch (Exception e) {
			connect();
			channel.writeAndFlush(arr);
			System.out.println(e);
		}
	}

}
