/*
 * Keeps a single shared instance that appends MailMessage objects to StationQueue objects stored
 * in Redis. init must supply the client before either send method runs, otherwise redis is null.
 * Each send follows the same steps: take the matching lock, read the queue or create an empty one,
 * add the message, write the queue back, and unlock. It returns false without writing if the lock
 * is not obtained.
 */
package cn.bridaro.module.cache.key.msg.vo;

import cn.bridaro.module.cache.key.msg.MessageMemKey;
import cn.bridaro.module.cache.redis.IRedisClient;
import cn.bridaro.module.cache.redis.RedisKey;

/**
 * 发送消息 单例模式
 */
public class SendMsgTemplate {
	
	private static final int msgTryCount = 10;
	
	/**
	 * This is only an initial capacity. StationQueue caps capacity at 60, and its add enforces the
	 * 60-entry limit itself.
	 */
	private static final int dz_pri_msg_size = 50;
	
	/**
	 * StationQueue caps 100 down to 60, so the public queue gets the same capacity of 60.
	 */
	private static final int dz_pub_msg_size = 100;
	
	private IRedisClient redis;
	
	private static final SendMsgTemplate sendTemplate = new SendMsgTemplate();
	
	private SendMsgTemplate() {
		
	}
	
	public static SendMsgTemplate Instance() {
		return sendTemplate;
	}
	
	/**
	 * The instance is shared, so calling this again replaces the client for every later caller.
	 */
	public void init(IRedisClient redis) {
		this.redis = redis;
	}
	
	/**
	 * 发送私人消息
	 * 1.检查lock，保证队列的安全性，不出现读写数据不一致
	 * 2.lock为true的情况下，从redis中获取队列对象。如果队列为空，则新构造一个长度为50的队列
	 * 3.把消息体加入到队列中，加入前先清理过期消息，已满时淘汰一封旧消息
	 * 4.把队列存回redis并释放lock
	 */
	public boolean sendPrivateMessage(short appId, int uid, MailMessage message){
		
		// This is the same "appId_uid" suffix that MessageMemKey uses for the private timestamp,
		// so the queue and timestamp for a user stay paired.
		String key = appId+"_"+uid;
		
		RedisKey lock = MessageMemKey.PRIVATE_LOCK.create(key);
		RedisKey info = MessageMemKey.PRIVATE_MSG.create(key);
		
		// If the lock is not obtained within 10 tries, nothing is stored and the method returns
		// false.
		if(redis.lock(lock, msgTryCount)) {
			StationQueue queue = redis.get(info);
			if(queue == null) {
				queue = new StationQueue(dz_pri_msg_size);
			}
			queue.add(message);
			redis.set(info, queue);
			redis.unlock(lock);
			return true;
		}
		return false;
	}
	
	/**
	 * 全服消息
	 */
	public boolean sendPublicMessage(short appId,MailMessage message){
		
		// Only appId forms the key, so all users of an app share one public queue and one lock.
		RedisKey lock = MessageMemKey.PUBLIC_LOCK.create(appId);
		RedisKey info = MessageMemKey.PUBLIC_MSG.create(appId);
		
		if(redis.lock(lock, msgTryCount)) {
			StationQueue queue = redis.get(info);
			if(queue == null) {
				queue = new StationQueue(dz_pub_msg_size);
			}
			queue.add(message);
			redis.set(info, queue);
			redis.unlock(lock);
			return true;
		}
		return false;
	}
}
