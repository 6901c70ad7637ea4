/*
 * Holds one login's session data and tracks with a one-byte flag whether anything has changed, so
 * callers can ask sessionChange() before saving it. buildSession creates a session that is already
 * marked changed and has a random check code. Every setter marks the session changed.
 * randCheckCode and setDiffOldRdf set the check code and the flag differently from the setters.
 * The game version and mobile name are both read from mobileInfo, which is split on '#' into a
 * name and a version.
 */
package cn.bridaro.module.cache.key.login.vo;

import cn.bridaro.module.base.annotation.Persistent;

import java.io.Serializable;

/**
 * 登录SESSION
 */
public class LoginSession implements Serializable {

    /**
     * 数据改变
     */
    @Persistent
    private byte change;

    /**
     * 当前rdf
     */
    private short checkCode;

    /**
     * 平台
     */
    private byte platform;

    /**
     * 手机信息
     */
    @Persistent
    private String mobileInfo;

    /**
     * 开局（进房间）游戏id
     */
    private byte appId;

    private byte joinGameId;

    /**
     * 构造用户登录对象
     */
    public static LoginSession buildSession(byte platform, short appId, String mobileInfo) {
        LoginSession session = new LoginSession();
        session.dataChange();
        // Math.random() is in [0,1), so the value before the cast is in [1, 32768) and the short
        // is 1..32767, never 0.
        session.checkCode = (short) (Math.random() * Short.MAX_VALUE + 1);
        session.platform = platform;
        // The short argument is narrowed to a byte, so values above 127 wrap; for example 200 is
        // stored as -56.
        session.appId = (byte) appId;
        session.mobileInfo = mobileInfo;
        return session;
    }

    /**
     * 判断对象数据是否发生了修改
     */
    public boolean sessionChange() {
        // Within this class the flag is only ever set to 1 and never cleared, so once any setter
        // runs this stays true for the object.
        return this.change > 0;
    }

    private void dataChange() {
        this.change = 1;
    }

    public byte getAppId() {
        return appId;
    }

    public void setAppId(byte appId) {
        dataChange();
        this.appId = appId;
    }

    public byte getJoinGameId() {
        return joinGameId;
    }

    public void setJoinGameId(byte joinGameId) {
        dataChange();
        this.joinGameId = joinGameId;
    }

    /**
     * 是否是游戏登陆
     */
    public boolean isGameLogin() {
        // joinGameId stays 0 until setJoinGameId is called, so a new session counts as a game
        // login only when its appId is 0.
        return this.appId == this.joinGameId;
    }

    /**
     * 获取游戏版本
     */
    public String getGameVersion() {
        if (mobileInfo == null) {
            return null;
        }
        // String.split drops trailing empty parts, so "phone#1.2" gives "1.2", while "phone#"
        // splits into one part and gives null.
        String[] arr = mobileInfo.split("\\#");
        if (arr.length != 2) {
            return null;
        }
        return arr[1];
    }

    /**
     * 获取手机名称
     */
    public String getMobileName() {
        if (mobileInfo == null) {
            return null;
        }
        String[] arr = mobileInfo.split("\\#");
        if (arr.length != 2) {
            // Without exactly one '#' the whole string counts as the name, so "a#b#c" is returned
            // unchanged.
            return mobileInfo;
        }
        return arr[0];
    }

    public String getMobileInfo() {
        return mobileInfo;
    }

    public void setMobileInfo(String mobileInfo) {
        dataChange();
        this.mobileInfo = mobileInfo;
    }

    /**
     * 新旧rdf比
     */
    public void setDiffOldRdf(int oldRdf) {
        // oldRdf is an int, so checkCode is widened before the comparison and a value outside the
        // short range never matches; a mismatch leaves the flag as it was.
        if (this.checkCode == oldRdf) {
            dataChange();
        }
    }

    public short getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(short checkCode) {
        dataChange();
        this.checkCode = checkCode;
    }

    /**
     * 随机产生标记
     */
    public void randCheckCode() {
        // The result ranges from 1 to 31767. Unlike setCheckCode, this does not mark the session
        // changed.
        this.checkCode = (short) ((int) (Math.random() * 31767) + 1);
    }

    public byte getPlatform() {
        return platform;
    }

    public void setPlatform(byte platform) {
        dataChange();
        this.platform = platform;
    }
}
