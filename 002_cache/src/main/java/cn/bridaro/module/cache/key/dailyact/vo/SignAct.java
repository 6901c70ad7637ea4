/*
 * Serializable sign-in record kept per player: time is when they last signed, days how far into
 * the current run they are, and firstTime when that run began. Callers check canSign, compute the
 * day number with nextDay(maxDay), then store it with sign(nextDay); nextDay can reset firstTime,
 * so it has to run before sign.
 */
package cn.bridaro.module.cache.key.dailyact.vo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * @description: 签到信息记录
 */
public class SignAct implements Serializable {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * 签到类型
     */
    public static final int SIGN = 0;

    /**
     * 活动期间签到
     */
    public static final int ACTIVITY_SIGN = 1;

    //某天的时间
    private long time;

    public SignAct() {
        time = 0L;
        days = 0;
    }


    public static String dateToStr(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(time);
    }



    /**
     * Truncates a timestamp to midnight of its day in the default time zone.
     */
    private long getTime(long time) {
        Calendar date = new GregorianCalendar();
        date.setTimeInMillis(time);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date.getTimeInMillis();
    }

    /**
     * 是否可以签到
     *
     * @return
     */
    public boolean canSign() {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        long nowDay = getTime(now);
        if (now < nowDay) {
            nowDay -= DAY;
        }
        long oldDay = getTime(time);
        if (time < oldDay) {
            oldDay -= DAY;
        }
        // Compares calendar days, not elapsed time: a last sign at 23:59 and now at 00:01 the next
        // day differ by exactly one DAY, so signing is allowed, while a fresh record with time 0
        // gives a very large difference and is allowed too.
        long diffTm = nowDay - oldDay;
        if (diffTm == DAY) {
            return true;
        } else if (diffTm > DAY) {
            //超出一天，第一天。
            return true;
        } else {
            return false;
        }
    }

    /**
     * 玩家下一天签到
     * 最大maxDay天
     *
     * @return
     */
    public int nextDay(int maxDay) {
        //达到最大天数，重新从第一天开始
        if (days >= maxDay) {
            firstTime = System.currentTimeMillis();
            return 1;
        }
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        // The run also restarts seven days after firstTime whatever days holds: started 7.5 days
        // ago, dif / DAY is 7, so the result is 1.
        long dif = now - firstTime;
        if (dif / DAY >= 7) {
            firstTime = System.currentTimeMillis();
            return 1;
        } else {
            return days + 1;
        }
    }

    /**
     * 签到操作
     */
    public void sign(int nextDay) {
        time = System.currentTimeMillis();
        days = nextDay;
    }

    //本轮签到开始时间
    private long firstTime = System.currentTimeMillis();


    //同步多久达到7天
    private int days;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }



    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

}
