/*
 * Checks, against the Redis server that RedisTestSupport provides, the value objects kept under
 * cache keys: the station-mail queue and its send template, the daily sign-in record, and the
 * login session. The mail test sends through SendMsgTemplate and then shows that a held lock makes
 * a send return false. It then reads the stored StationQueue back, checks how it tracks what has
 * been read, and finally checks the per-user read-time keys.
 */
package cn.bridaro.module.cache.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bridaro.module.cache.RedisTestSupport;
import cn.bridaro.module.cache.key.dailyact.DailyActMemKey;
import cn.bridaro.module.cache.key.dailyact.vo.SignAct;
import cn.bridaro.module.cache.key.login.vo.LoginSession;
import cn.bridaro.module.cache.key.msg.MessageMemKey;
import cn.bridaro.module.cache.key.msg.vo.MailMessage;
import cn.bridaro.module.cache.key.msg.vo.SendMsgTemplate;
import cn.bridaro.module.cache.key.msg.vo.StationQueue;
import cn.bridaro.module.cache.redis.RedisDB;
import cn.bridaro.module.cache.redis.RedisKey;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class CachedValuesTest extends RedisTestSupport {

    @Test
    public void stationMailIsQueuedAndRead() {
        short appId = 2;
        // Masking nanoTime to its low 24 bits gives a uid from 0 to 16777215, which is never
        // negative after the int cast, so separate runs rarely share a queue key.
        int uid = (int) (System.nanoTime() & 0xFFFFFF);
        RedisKey queueKey = written(MessageMemKey.PRIVATE_MSG.create(appId + "_" + uid));
        // The shared template is handed this test's client before any send.
        SendMsgTemplate.Instance().init(redis);
        assertTrue(SendMsgTemplate.Instance().sendPrivateMessage(appId, uid, MailMessage.buildMessage("one", 60_000)));
        assertTrue(SendMsgTemplate.Instance().sendPrivateMessage(appId, uid, MailMessage.buildMessage("two", 60_000)));
        // while another holds the queue's lock the mail is not stored, and the sender is told so
        RedisKey lock = written(new RedisKey(MessageMemKey.PRIVATE_LOCK.create(appId + "_" + uid).getKey(), RedisDB.DEFAULT, Integer.class));
        // The lock key reuses only PRIVATE_LOCK's key string, in RedisDB.DEFAULT with Integer
        // values; taking it here makes this test the holder.
        redis.lock(lock);
        assertFalse(SendMsgTemplate.Instance().sendPrivateMessage(appId, uid, MailMessage.buildMessage("lost", 60_000)));
        // The public queue has its own lock, keyed by appId alone, so it is taken separately
        // before the public send is expected to fail.
        RedisKey publicLock = written(new RedisKey(MessageMemKey.PUBLIC_LOCK.create(appId).getKey(), RedisDB.DEFAULT, Integer.class));
        redis.lock(publicLock);
        assertFalse(SendMsgTemplate.Instance().sendPublicMessage(appId, MailMessage.buildMessage("lost", 60_000)));

        // Only the two mails sent before the lock was taken are expected in the stored queue;
        // neither "lost" mail is there.
        StationQueue queue = redis.get(queueKey);
        List<MailMessage> msgs = queue.getMsgList(0);
        assertEquals(2, msgs.size());
        assertEquals("one", msgs.get(0).getContext());
        // getNewLastTm is expected to equal the begin time of the newest mail, and passing it back
        // as the cursor yields nothing newer.
        assertEquals(msgs.get(1).getBeginTime(), queue.getNewLastTm());
        assertTrue(queue.getMsgList(queue.getNewLastTm()).isEmpty());
        // After setStatusToOne, listing from 0 is expected to give nothing, so marked mails drop
        // out of the list.
        queue.setStatusToOne();
        assertTrue(queue.getMsgList(0).isEmpty());

        long now = System.currentTimeMillis();
        // This queue is never stored in Redis; add is expected to drop the mail whose end time has
        // already passed (now - 1000), leaving only "live".
        StationQueue local = new StationQueue(5);
        local.add(MailMessage.buildMessage("expired", "url", now - 5000, now - 1000));
        local.add(MailMessage.buildMessage("live", "url", now - 1000, now + 60_000));
        assertEquals(1, local.getList().size());
        // clone is expected to copy every field, with status starting at 0.
        MailMessage copy = local.getList().get(0).clone();
        assertEquals("live", copy.getContext());
        assertEquals("url", copy.getUrl());
        assertEquals(now - 1000, copy.getBeginTime());
        assertEquals(now + 60_000, copy.getEndTime());
        assertEquals(Integer.valueOf(0), copy.getStatus());

        // Private and public read times live under separate keys, and each stored long is expected
        // back unchanged.
        written(MessageMemKey.PRIVATE_TIME.create(appId + "_" + uid));
        written(MessageMemKey.PUBLIC_TIME.create(appId + "_" + uid));
        MessageMemKey.setPrivateTime(redis, appId, uid, 1234L);
        MessageMemKey.setPublicTime(redis, appId, uid, 5678L);
        assertEquals(1234L, MessageMemKey.getPrivateTime(redis, appId, uid));
        assertEquals(5678L, MessageMemKey.getPublicTime(redis, appId, uid));
    }

    @Test
    public void signInOncePerDay() {
        // A new record can sign, and nextDay(7) on 0 days gives 1; once signed, canSign stays
        // false for the day.
        SignAct sign = new SignAct();
        assertTrue(sign.canSign());
        sign.sign(sign.nextDay(7));
        assertEquals(1, sign.getDays());
        assertFalse(sign.canSign());
        // With a cycle of 7, nextDay counts on and wraps: 3 days gives 4, and 7 days gives 1.
        sign.setDays(3);
        assertEquals(4, sign.nextDay(7));
        sign.setDays(7);
        assertEquals(1, sign.nextDay(7));

        // The record is stored as hash field 1001 and comes back with 7 days and still signed
        // today.
        RedisKey key = written(DailyActMemKey.DAILY_SIGN_KEY.create(unique()));
        redis.hset(key, 1001, sign);
        SignAct back = redis.hget(key, 1001);
        assertEquals(7, back.getDays());
        assertFalse(back.canSign());

        Calendar cal = Calendar.getInstance();
        // set leaves the calendar's current milliseconds in place, and the expected string has no
        // milliseconds, so they do not affect the check.
        cal.set(2026, Calendar.DECEMBER, 17, 15, 21, 49);
        assertEquals("2026-12-17 15:21:49", SignAct.dateToStr(cal.getTimeInMillis()));
    }

    @Test
    public void loginSessionMarksChangesAndSplitsMobileInfo() {
        // The device string "phone#1.2.3" is expected to be split at '#' into name and version,
        // with a check code of at least 1 that marks the session as changed.
        LoginSession session = LoginSession.buildSession((byte) 5, (short) 3, "phone#1.2.3");
        assertTrue(session.sessionChange());
        assertTrue(session.getCheckCode() >= 1);
        assertEquals("1.2.3", session.getGameVersion());
        assertEquals("phone", session.getMobileName());

        // sessionChange is expected to be true only when diffOldRdf equals the check code: 5
        // against the default code gives false, and so does a new random code, until diffOldRdf is
        // set to it.
        LoginSession plain = new LoginSession();
        plain.setDiffOldRdf(5);
        assertFalse(plain.sessionChange());
        plain.randCheckCode();
        assertFalse(plain.sessionChange());
        plain.setDiffOldRdf(plain.getCheckCode());
        assertTrue(plain.sessionChange());
        // Without device info, the version is null.
        assertNull(plain.getGameVersion());
    }
}
