/*
 * Runs Client against a local GameServer stub and checks a message round trip, a reconnect after
 * the server drops the connection, and a reconnect after close, whose event loop thread must have
 * ended. Received messages and the threads that delivered them go into blocking queues and
 * disconnects release a semaphore, so the test thread waits with timeouts instead of fixed sleeps.
 * A second case drives MyHandler through an EmbeddedChannel.
 */
package cn.bridaro.module.base.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.bridaro.module.base.codec.SampleMsg;
import cn.bridaro.module.base.message.NetBaseMsg;
import cn.bridaro.module.base.net.MessageHandler;
import cn.bridaro.module.base.net.server.MyHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubs.GameServer;

public class ClientTest {

    @Test
    public void sendsReceivesAndReconnects() throws Exception {
        // Port 0 lets the stub take a free port, which port() reports for the client.
        GameServer server = new GameServer(0);
        final BlockingQueue<NetBaseMsg> received = new LinkedBlockingQueue<>();
        final BlockingQueue<Thread> loops = new LinkedBlockingQueue<>();
        final Semaphore disconnected = new Semaphore(0);
        Client client = new Client("127.0.0.1", server.port(), new MessageHandler() {
            @Override
            public void messageHandling(NetBaseMsg msg, ChannelHandlerContext ctx) {
                // Recording the delivering thread lets the test later join the event loop that ran
                // the handler.
                loops.add(Thread.currentThread());
                received.add(msg);
            }

            @Override
            public void disconnection(ChannelHandlerContext ctx) {
                disconnected.release();
            }
        }, SampleMsg.Decoder.class);
        try {
            SampleMsg sent = SampleMsg.sample();
            client.send(sent);
            assertEquals(sent.body(), ((SampleMsg) received.poll(5, TimeUnit.SECONDS)).body());

            // Dropping the client from the server side must reach disconnection, which releases
            // one permit.
            server.dropClients();
            assertTrue(disconnected.tryAcquire(5, TimeUnit.SECONDS));

            client.connect();
            assertTrue(client.isConnect());
            client.send(sent);
            assertEquals(sent.body(), ((SampleMsg) received.poll(5, TimeUnit.SECONDS)).body());

            // close stops the client's event loop threads; connect afterwards starts new ones
            client.close();
            // take returns the thread that handled the first message, which must end within ten
            // seconds of close.
            Thread loop = loops.take();
            loop.join(10_000);
            assertFalse(loop.isAlive());
            client.connect();
            client.send(sent);
            assertEquals(sent.body(), ((SampleMsg) received.poll(5, TimeUnit.SECONDS)).body());
        } finally {
            // The finally block stops client and stub even when an assertion fails, so no threads
            // or port outlive the test.
            client.close();
            server.stop();
        }
    }

    @Test
    public void idleHandlerClosesOnlyWhenAllIdle() {
        EmbeddedChannel channel = new EmbeddedChannel(new MyHandler());
        // A reader-only idle event must leave the channel open; only ALL_IDLE closes it.
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
        assertTrue(channel.isOpen());
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.ALL_IDLE_STATE_EVENT);
        assertFalse(channel.isOpen());
    }
}
