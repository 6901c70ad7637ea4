/*
 * Serializable snapshot of a NetBaseMsg, built by copying its header fields, excluded ID and
 * recipients in the constructor. It has the same header constants and accessors as NetBaseMsg. It
 * keeps no comma-joined recipient string, and its set version of addSender adds all IDs at once.
 */
package cn.bridaro.module.base.message;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络包基类
 */
public class NetBaseMsgNew implements Serializable{

	private static final long serialVersionUID= -1L;

	public static final int HEAD_MSG_LEN = 4;
	public static final int HEAD_MSG_ID = 4;
	public static final int HEAD_MSG_VER = 4;	//消息版本
	public static final int HEAD_CLIENT_VER = 4;	//客户端版本
	public static final int HEAD_MSG_BELONGER = 4; //消息从属
	/**
	 * Five 4-byte header fields, 20 bytes in all, matching NetBaseMsg.
	 */
	public static final int MSG_MIN_LEN = HEAD_MSG_LEN + HEAD_MSG_ID + HEAD_MSG_VER
			+ HEAD_CLIENT_VER+HEAD_MSG_BELONGER;
	public static final int MSG_HEAD_LEN = MSG_MIN_LEN;
	public static final int DEFAULT_EXPIRE_SEC = 60 * 3;//service超时

	/** 网络包头 **/
	protected int msgLen;	//包长
	protected int msgID;	//消息ID
	protected int pid;
	protected int msgVer;	//消息版本
	protected int clientVer;	//客户端版本

	/**
	 * msg must not be null. Recipients are copied into a new set of this object's own only when
	 * the source has one. Otherwise getSender here also returns null.
	 */
	public NetBaseMsgNew(NetBaseMsg msg) {
		this.msgLen = msg.getMsgLen();
		this.msgID = msg.getMsgID();
		this.pid = msg.getPid();
		this.msgVer = msg.getMsgVer();
		this.clientVer = msg.getClientVer();
		this.exclude = msg.getExclude();
		if (msg.getSender() != null) {
			addSender(msg.getSender());
		}
	}


	@Override
	public String toString() {
		return "异步提交消息  #  msgId = "+Integer.toHexString(msgID);
	}

	/**广播及multi使用 */
	private Set<Integer> broadcast;

	private int exclude;

	/**
	 * Creates the set on first use; adding an ID already present has no effect.
	 */
	public void addSender(int pid){
		if(broadcast == null){
			broadcast = new HashSet<>();
		}
		broadcast.add(pid);
	}

	/**
	 * pids must not be null. The set is created even when pids is empty, so getSender then returns
	 * an empty set, not null.
	 */
	public void addSender(Set<Integer> pids){
		if(broadcast == null){
			broadcast = new HashSet<>();
		}
		broadcast.addAll(pids);
	}

	/**
	 * Null until some addSender call, including when the source message had no recipients.
	 */
	public Set<Integer> getSender() {
		return broadcast;
	}


	public int getExclude() {
		return exclude;
	}

	public void setExclude(int pid) {
		this.exclude = pid;
	}

	public int getMsgLen() {
		return msgLen;
	}

	public void setMsgLen(int msgLen) {
		this.msgLen = msgLen;
	}
	public int getMsgID() {
		return msgID;
	}
	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}
	public int getMsgVer() {
		return msgVer;
	}
	public void setMsgVer(int msgVer) {
		this.msgVer = msgVer;
	}
	public int getClientVer() {
		return clientVer;
	}
	public void setClientVer(int clientVer) {
		this.clientVer = clientVer;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
