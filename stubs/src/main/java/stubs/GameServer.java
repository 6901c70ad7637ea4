package stubs;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.net.InetSocketAddress;

/**
 * Stand-in for the game server that a net.client.Client connects to. It is no game: a Netty
 * server on a loopback port that sends every byte it receives back to the sender, so a Client's
 * frame comes back through the project's own encoder and decoder.
 * Start: java stubs.GameServer PORT
 */
public class GameServer {

    private final EventLoopGroup group = new NioEventLoopGroup();

    private final ChannelGroup clients = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    private final Channel server;

    public GameServer(int port) throws InterruptedException {
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        clients.add(ch);
                        ch.pipeline().addLast(new ChannelInboundHandlerAdapter() {
                            @Override
                            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                                ctx.writeAndFlush(msg);
                            }
                        });
                    }
                }).bind("127.0.0.1", port).sync().channel();
    }

    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /** Closes every connection and keeps listening, so a client can connect again. */
    public void dropClients() {
        clients.close().awaitUninterruptibly();
    }

    public void stop() {
        dropClients();
        server.close().awaitUninterruptibly();
        group.shutdownGracefully();
    }

    public static void main(String[] args) throws InterruptedException {
        GameServer server = new GameServer(Integer.parseInt(args[0]));
        System.out.println("game server stand-in echoing on 127.0.0.1:" + server.port());
    }
}
