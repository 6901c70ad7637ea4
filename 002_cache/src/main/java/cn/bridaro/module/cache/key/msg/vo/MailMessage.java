/*
 * A serializable mail message. It has a validity window of beginTime and endTime in epoch
 * milliseconds, content, an optional link and a read status. isExpr, canSend and hasGain compare a
 * given time with that window, and StationQueue uses them to filter and prune its list. Both
 * factories start status at 0, and clone builds a new object field by field.
 */
package cn.bridaro.module.cache.key.msg.vo;

import java.io.Serializable;

/**
 * 站内信模型
 */
public class MailMessage implements Serializable {

    /**
     * 开始日期
     */
    private long beginTime;

    /**
     * 结束日期
     */
    private long endTime;

    /**
     * 消息内容
     */
    private String context;

    /**
     * 邮件链接
     */
    private String url;
    
    /**
     * 用于标记用户是否已经处理过线程读过了
     * 1表示读过了或已经没有用了准备删除
     * null或者0未读过
     */
    private Integer status;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * 是否领取
     */
    public boolean hasGain(double lastTm) {
        // True when lastTm >= beginTime. For example, lastTm 5000 with beginTime 4000 counts as
        // already collected.
        return (lastTm < this.beginTime) ? false : true;
    }

    /**
     * 是否过期
     */
    public boolean isExpr(long now) {
        // A message counts as expired at endTime itself, not only after it.
        return (now < this.endTime) ? false : true;
    }

    /**
     * 能领取？
     */
    public boolean canSend(long now) {
        // Both bounds are exclusive, so at exactly beginTime or endTime the message cannot be
        // sent.
        if (now > this.beginTime && now < this.endTime) {
            return true;
        }
        return false;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
    
    public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static MailMessage buildMessage(String context, long duration) {
        MailMessage msg = new MailMessage();
        long now = System.currentTimeMillis();
        // beginTime is set one second back because canSend needs now to be strictly greater than
        // beginTime, so the new message is sendable at once.
        msg.setBeginTime(now - 1000);
        // For example, a duration of 86400000 gives a one-day window. A duration of 0 or less
        // makes isExpr true immediately.
        msg.setEndTime(now + duration);
        msg.setContext(context);
        msg.setStatus(0);
        return msg;
    }
    
    public static MailMessage buildMessage(String context, String url, long beginTm, long endTm) {
        MailMessage msg = new MailMessage();
        msg.setBeginTime(beginTm);
        msg.setEndTime(endTm);
        msg.setContext(context);
        msg.setUrl(url);
        msg.setStatus(0);
        return msg;
    }

    @Override
    public MailMessage clone(){
        // This does not call super.clone. Strings and Integer are immutable, so sharing them still
        // gives an independent copy.
        MailMessage newMsg = new MailMessage();
        newMsg.setBeginTime(beginTime);
        newMsg.setEndTime(endTime);
        newMsg.setContext(context);
        newMsg.setUrl(url);
        newMsg.setStatus(status);
        return newMsg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
