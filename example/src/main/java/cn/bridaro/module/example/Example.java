/*
 * main works in a fixed order: it loads config, then uses Redis, then registers a handler before
 * the network client starts, since the reply is dispatched through that registration. Two station
 * mails are sent and read back from the user's StationQueue, and the queue key is then deleted.
 * The client's handler only queues incoming messages; main takes one with a five-second wait and
 * passes it to CommonMessagBind itself.
 */
package cn.bridaro.module.example;

import cn.bridaro.module.base.codec.MessageDecoder;
import cn.bridaro.module.base.config.common.ConfigProperties;
import cn.bridaro.module.base.message.CommonMessagBind;
import cn.bridaro.module.base.message.MsgHandler;
import cn.bridaro.module.base.message.NetBaseMsg;
import cn.bridaro.module.base.net.MessageHandler;
import cn.bridaro.module.base.net.client.Client;
import cn.bridaro.module.base.xml.initialize.InitizlizeManager;
import cn.bridaro.module.cache.key.msg.MessageMemKey;
import cn.bridaro.module.cache.key.msg.vo.MailMessage;
import cn.bridaro.module.cache.key.msg.vo.SendMsgTemplate;
import cn.bridaro.module.cache.key.msg.vo.StationQueue;
import cn.bridaro.module.cache.redis.RedisClient;
import cn.bridaro.module.cache.redis.RedisFactory;
import cn.bridaro.module.cache.redis.RedisKey;

import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 示例：游戏服务器使用公共模块的方式
 * 1. 加载/bridaro下的配置；2. 通过key工具读写redis；3. 用Client发消息给游戏服务器，回来的消息经CommonMessagBind分发
 * 用法: Example HOST PORT WORDS...
 */
public class Example {

    /** 示例消息 */
    public static class HelloMsg extends NetBaseMsg {
        /**
         * of() stamps this protocol id on every HelloMsg it makes.
         */
        public static final int ID = 0x101;

        private String text;

        /**
         * of is the only place text is set.
         */
        public static HelloMsg of(String text) {
            HelloMsg msg = new HelloMsg();
            msg.setMsgID(ID);
            msg.text = text;
            return msg;
        }
    }

    /** 本服务器的协议ID与消息类的映射 */
    public static class HelloDecoder extends MessageDecoder {
        @Override
        public Class<? extends NetBaseMsg> getBelong(int msgID) {
            // Every msgID maps to HelloMsg, so each incoming frame is decoded as a HelloMsg.
            return HelloMsg.class;
        }
    }

    public static void main(String[] args) throws Exception {
        // Comes first because the config lookup on the next line reads what this loads.
        InitizlizeManager.initAllConfig();
        System.out.println("mailSwitch = " + ConfigProperties.getInstance().get("mailSwitch"));

        RedisClient redis = RedisFactory.getRedisClient();
        short appId = 1;
        int uid = 10001;
        // The template is handed the client before the sends below.
        SendMsgTemplate.Instance().init(redis);
        SendMsgTemplate.Instance().sendPrivateMessage(appId, uid, MailMessage.buildMessage("welcome", 60_000));
        SendMsgTemplate.Instance().sendPrivateMessage(appId, uid, MailMessage.buildMessage("daily reward", 60_000));
        RedisKey queueKey = MessageMemKey.PRIVATE_MSG.create(appId + "_" + uid);
        StationQueue queue = redis.get(queueKey);
        // A cursor of 0 lists the queue from its start.
        for (MailMessage mail : queue.getMsgList(0)) {
            System.out.println("station mail: " + mail.getContext());
        }
        // Deleting the queue key keeps mails from earlier runs out of the next listing.
        redis.del(queueKey);

        // The handler is registered with an empty HelloMsg as its sample message, and its reply
        // puts "handled: " in front of the request text.
        CommonMessagBind.getInstance().register(new MsgHandler<HelloMsg, HelloMsg>() {
            @Override
            public HelloMsg businessProcess(HelloMsg req) {
                return HelloMsg.of("handled: " + req.text);
            }
        }, HelloMsg.of(""));

        // The network callback only adds to this queue; main waits on it, so the message is
        // processed on the main thread.
        final BlockingQueue<NetBaseMsg> received = new LinkedBlockingQueue<>();
        final CountDownLatch disconnected = new CountDownLatch(1);
        Client client = new Client(args[0], Integer.parseInt(args[1]), new MessageHandler() {
            @Override
            public void messageHandling(NetBaseMsg msg, ChannelHandlerContext ctx) {
                received.add(msg);
            }

            @Override
            public void disconnection(ChannelHandlerContext ctx) {
                System.out.println("disconnected from the game server");
                disconnected.countDown();
            }
        }, HelloDecoder.class);
        // Arguments from the third on are joined with single spaces: HOST PORT hi there sends "hi
        // there".
        StringBuilder words = new StringBuilder();
        for (int i = 2; i < args.length; i++) {
            words.append(i > 2 ? " " : "").append(args[i]);
        }
        client.send(HelloMsg.of(words.toString()));
        // poll waits at most 5 seconds for the first incoming message.
        NetBaseMsg back = received.poll(5, TimeUnit.SECONDS);
        HelloMsg answer = (HelloMsg) CommonMessagBind.getInstance().processMessage(back);
        System.out.println("answer: " + answer.text);
        client.close();
        // 等断开回调到达后再退出
        disconnected.await(5, TimeUnit.SECONDS);
        // 配置重载的定时器不是守护线程
        System.exit(0);
    }
}
