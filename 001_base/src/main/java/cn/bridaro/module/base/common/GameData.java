/*
 * Plain holder for one player's per-game record: a byte game id, win and loss counts, exp, jpqCt,
 * a jpqendTm time, and three bisai_ counters. It has no logic; every getter returns the stored
 * field and every setter overwrites it.
 */
package cn.bridaro.module.base.common;

public class GameData {

	/**
	 * Stored as a byte, so only ids from -128 to 127 fit; a wider int must be cast by the caller.
	 */
	private byte gameID;
	/** 赢 **/
	private int win;
	/** 输 **/
	private int loss;

	private int exp;
	/**
	 * Held as a long like jpqendTm, unlike the int counters around it.
	 */
	private long jpqCt;
	/**祈福截止时间*/
	private long jpqendTm;
	
	private int bisai_num;
	private int bisai_win;
	private int bisai_second;
	
	public int getWin() {
		return win;
	}

	public void setWin(int win) {
		this.win = win;
	}

	public int getLoss() {
		return loss;
	}

	public void setLoss(int loss) {
		this.loss = loss;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public byte getGameID() {
		return gameID;
	}

	public void setGameID(byte gameID) {
		this.gameID = gameID;
	}

	public long getJpqCt() {
		return jpqCt;
	}

	public void setJpqCt(long jpqCt) {
		this.jpqCt = jpqCt;
	}

	public long getJpqendTm() {
		return jpqendTm;
	}

	public void setJpqendTm(long jpqendTm) {
		this.jpqendTm = jpqendTm;
	}

	public int getBisai_num() {
		return bisai_num;
	}

	public void setBisai_num(int bisai_num) {
		this.bisai_num = bisai_num;
	}

	public int getBisai_win() {
		return bisai_win;
	}

	public void setBisai_win(int bisai_win) {
		this.bisai_win = bisai_win;
	}

	public int getBisai_second() {
		return bisai_second;
	}

	public void setBisai_second(int bisai_second) {
		this.bisai_second = bisai_second;
	}
	
}
