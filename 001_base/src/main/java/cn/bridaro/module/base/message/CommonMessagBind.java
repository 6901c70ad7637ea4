/*
 * Keeps one shared registry that maps each message ID to a handler and to a message class, filled
 * by chained register calls. processMessage finds the handler by the incoming message's ID and
 * returns what that handler produces. generateMessage uses the class map to build an empty message
 * for an ID.
 */
package cn.bridaro.module.base.message;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class CommonMessagBind {
	private static Logger logger = Logger.getLogger(CommonMessagBind.class);
	/**注册消息处理类**/
	protected Map<Integer, MsgHandler<? extends NetBaseMsg,? extends NetBaseMsg>> commonHandlerMap = new HashMap<>();
	/**注册消息类，generateMessage据此生成消息**/
	protected Map<Integer, Class<? extends NetBaseMsg>> commonMessageMap = new HashMap<>();

	/**
	 * Both maps use req's current ID as the key, so req only supplies an ID and a class.
	 * Registering an ID again replaces the earlier handler and class. Returns this so calls can be
	 * chained.
	 */
	public CommonMessagBind register(MsgHandler<? extends NetBaseMsg, ? extends NetBaseMsg> handler, NetBaseMsg req){
		int msgID = req.getMsgID();
		commonHandlerMap.put(msgID, handler);
		commonMessageMap.put(msgID, req.getClass());
		return this;
	}

	public NetBaseMsg processMessage(NetBaseMsg msg) {
		if(msg == null){
			return null;
		}
		int msgID = msg.getMsgID();
		if (! commonHandlerMap.containsKey(msgID)) {
			logger.info("发现未知消息" +msgID);
		}
		MsgHandler<? extends NetBaseMsg, ? extends NetBaseMsg> handler = commonHandlerMap.get(msgID);
		if (handler == null) {
			logger.info("处理消息" + Integer.toHexString(msgID) + "未找到处理类");
			return null;
		}
		// Goes through MsgHandler.process, which casts to the handler's request type. The result
		// is null when the handler returns nothing or fails.
		return handler.process(msg);
	}

	/**
	 * A new message of the class registered for mid, with mid as its ID; null for an unregistered ID.
	 */
	public <T> T generateMessage(int mid) {
		if (commonHandlerMap.containsKey(mid)) {
			System.err.println("hel");
		}
		Class<? extends NetBaseMsg> clazz = commonMessageMap.get(mid);
		if (clazz == null) {
			return null;
		}
		try {
			// The registered class needs an accessible no-argument constructor; if it has none,
			// the failure is logged and null is returned.
			NetBaseMsg msg = clazz.newInstance();
			msg.setMsgID(mid);
			// Unchecked cast: if T, as inferred by the caller, does not match the registered
			// class, the ClassCastException appears at the call site.
			return (T) msg;
		} catch (InstantiationException | IllegalAccessException e) {
			logger.error("生成消息" + Integer.toHexString(mid) + "失败", e);
			return null;
		}
	}

	private CommonMessagBind(){

	}

	/**
	 * 单例模式
	 * **/
	private static CommonMessagBind instance = new CommonMessagBind();

	/**
	 * Always returns the one instance created when the class loads; the private constructor
	 * prevents any other.
	 */
	public static CommonMessagBind getInstance() {
		return instance;
	}
}
