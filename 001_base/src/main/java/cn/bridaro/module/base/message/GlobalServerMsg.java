/*
 * Network message that adds one byte of game ID, with plain accessors.
 */
package cn.bridaro.module.base.message;

/**
 * 全局服务器消息
 */
public class GlobalServerMsg extends NetBaseMsg {

	/** 游戏ID **/
	private byte gameId ;


	public byte getGameId() {
		return gameId;
	}

	public void setGameId(byte gameId) {
		this.gameId = gameId;
	}
}
