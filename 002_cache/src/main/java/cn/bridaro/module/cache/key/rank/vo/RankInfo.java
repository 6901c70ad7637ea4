/*
 * Holds one ranking entry for a user: an id, a numeric score, profile text, sex and an optional
 * map of per-game rank data keyed by byte. Instances come from either static build method, or from
 * the no-argument constructor plus setters. Because the class is Serializable, default Java
 * serialization succeeds only if the values stored in the map are serializable too.
 */
package cn.bridaro.module.cache.key.rank.vo;

import java.io.Serializable;
import java.util.Map;

public class RankInfo implements Serializable {

    private int uid;

    /**
     * Ranking score; both build methods fill it from their gold argument.
     */
    private long num;

    private String nickname;// 昵称

    private String imgPath;// 头像地址

    private byte sex;

    private String idiograph;

    /**
     * Per-game rank data keyed by a byte; it stays null when the six-argument build is used.
     */
    private Map<Byte, GameRankInfo> gameDatas;

    /**
     * Assigns fields directly and never sets gameDatas, so callers of getGameDatas on such an
     * instance get null and must handle it.
     */
    public static RankInfo build(int uid, long gold, String nickname, String imgPath, String idiograph, byte sex) {
        RankInfo rank = new RankInfo();
        rank.uid = uid;
        rank.num = gold;
        rank.nickname = nickname;
        rank.imgPath = imgPath;
        rank.idiograph = idiograph;
        rank.sex = sex;
        return rank;
    }

    /**
     * Does the same as the other build but goes through the setters and also sets gameDatas. The
     * map is stored as passed, not copied, so later changes to it show through this object.
     */
    public static RankInfo build(int uid, long gold, String nickName, String imgPath, String idiograph,
            byte sex, Map<Byte, GameRankInfo> gameDatas) {
        RankInfo rank = new RankInfo();
        rank.setNum(gold);
        rank.setUid(uid);
        rank.setNickname(nickName);
        rank.setImgPath(imgPath);
        rank.setIdiograph(idiograph);
        rank.setSex(sex);
        rank.setGameDatas(gameDatas);
        return rank;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public Map<Byte, GameRankInfo> getGameDatas() {
        return gameDatas;
    }

    public void setGameDatas(Map<Byte, GameRankInfo> gameDatas) {
        this.gameDatas = gameDatas;
    }

    public byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public String getIdiograph() {
        return idiograph;
    }

    public void setIdiograph(String idiograph) {
        this.idiograph = idiograph;
    }
}
