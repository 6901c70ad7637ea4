/*
 * Byte reason codes, valued 0 through 8, for item or attribute changes. The trailing comments name
 * each reason.
 */
package cn.bridaro.module.base;

public class ItemChangeReason {
	public static final byte defaultReason = 0;// 人物属性（金币、钻石等）
	public static final byte tabBackReason = 1;// 玩家回退（资料卡等）
	public static final byte rechargeReason = 2;// 充值
	public static final byte newPTkRdReason = 3;// 新专属房间的获取
	public static final byte roomRdReason = 4;// 专属房间房间卡
	public static final byte nineAndnineCut = 5;// 99降幅
    public static final byte teachReason = 6 ;//教学任务领取
	public static final byte taolikaReason = 7;// 淘礼卡
	public static final byte weekMonthCardReason = 8;// 周月卡
}
