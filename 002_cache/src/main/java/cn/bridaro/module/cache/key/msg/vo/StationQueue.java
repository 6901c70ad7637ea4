/*
 * A serializable list of MailMessage objects kept in Redis. add first drops null and expired
 * entries. If 60 or more remain, it evicts one message before appending, so the list ends at no
 * more than 60. getMsgList returns unread messages that are inside their window and began after
 * lastTm. It also records the latest begin time seen in newLastTm. setStatusToOne marks every
 * entry read.
 */
package cn.bridaro.module.cache.key.msg.vo;

import cn.bridaro.module.base.annotation.Persistent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 站内信队列，容量上限60封
 */
public class StationQueue implements Serializable {

    /**
     * This leaves list null, so add or getMsgList before setList throws NullPointerException.
     */
    public StationQueue() {
    }

    public StationQueue(int size){
        // The capacity is min(size, 60): 50 stays 50 and 100 becomes 60. This does not limit how
        // far the list can grow.
        this.list = new ArrayList<>(size > default_size ? default_size : size);
    }

    private static final int default_size = 60;

    /**
     * 最近领取站内信的时间
     */
    @Persistent
    private long newLastTm;

    private List<MailMessage> list;

    public long getNewLastTm() {
        return newLastTm;
    }

    public List<MailMessage> getList() {
        return list;
    }

    public void setList(List<MailMessage> list) {
        this.list = list;
    }

    public List<MailMessage> getMsgList(long lastTm){

        // newLastTm starts at lastTm and only rises, to the largest beginTime among uncollected
        // messages inside their window.
        this.newLastTm = lastTm;

        long now = System.currentTimeMillis();

        List<MailMessage> msgList = new ArrayList<>();
        for (MailMessage msg :list){
            if(msg == null){
                // A null entry ends the scan, so messages after it are not returned.
                break;
            }

            //判断站内信是否过期，过期的跳过
            if(msg.isExpr(now)){
                continue;
            }
            //判断是否在可以领取时间范围内
            if(!msg.canSend(now)){
                continue;
            }

            //判断是否领取
            if(msg.hasGain(lastTm)){
                continue;
            }else{
                // For example, lastTm 1000 with begin times 1500 and 1200 leaves newLastTm at
                // 1500. Read messages still raise it even though they are not returned.
                this.newLastTm = this.newLastTm > msg.getBeginTime() ? newLastTm : msg.getBeginTime();
                // Only a status of exactly 0 is returned, so both null and 1 are skipped.
                if(msg.getStatus() != null && msg.getStatus() == 0) {
                    msgList.add(msg);
                }
                continue;
            }
        }
        return msgList;
    }

    //每次添加站内信前先清扫过期的站内信，容量已满时淘汰一封旧的
    public boolean add(MailMessage message) {
        deleteExprMsg();
        this.list.add(message);
        return true;
    }

    /**
     * 将所有站内信标记为已读
     */
    public void setStatusToOne() {
        for(int i = 0;i < this.list.size(); i++) {
            MailMessage obj = this.list.get(i);
            obj.setStatus(1);
        }
    }

    /**
     * 删除过期的站内信，满额时淘汰一封
     */
    private void deleteExprMsg(){
        long now = System.currentTimeMillis();
        MailMessage obj;
        int nowLen = 0;
        List<MailMessage> newList = new ArrayList<>();
        // This builds a new list holding only non-null, unexpired messages.
        for (MailMessage msg : list) {
            if (msg == null) {
                continue;
            }

            if (msg.isExpr(now)) {
                continue;
            }
            newList.add(msg);
            nowLen++;
        }

        list = newList;

        // If 59 remain, nothing is evicted and add brings the list to 60. At 60, one is removed
        // first, so the list stays at 60.
        if(nowLen < default_size){
            return;
        }

        boolean isFull = true;
        for (int i = 0; i < nowLen; i++) {
            obj = newList.get(i);

            if (obj.canSend(now)) {
                // list and newList are the same object here, so index i is the sendable message
                // found. The break limits removal to one.
                list.remove(i);
                isFull = false;
                break;
            }
        }

        if(isFull){
            // When no message is currently sendable (none has begun yet), the entry at index 0,
            // the earliest added, is dropped.
            list.remove(0);
        }
    }
}
