/*
 * Carries one item: its id, count, unique object id and effective time. The two-argument build
 * leaves the object id and time at 0.0.
 */
package cn.bridaro.module.base.items;

import cn.bridaro.module.base.message.SubNetMsg;

/**
 * 
 * 道具
 * 
 * 
 */
public class ItemReturn implements SubNetMsg {

	private static final long serialVersionUID = 1L;
	/*** id */
	private int itemId;
	/*** 数据个数 */
	private int itemCt;

	/*** 道具唯一id */
	private double itemObjId;

	/*** 有效时间 */
	private double effTime;



	/**
	 * 创建道具
	 * 
	 * @param itemId
	 *            道具id
	 * @param itemCt
	 *            道具数量
	 * @return 道具
	 */
	public static ItemReturn build(int itemId, int itemCt) {
		ItemReturn item = new ItemReturn();
		item.setItemId(itemId);
		item.setItemCt(itemCt);
		return item;
	}

	/**
	 * The long objId and effTm are widened to double, so values above 2^53 are rounded.
	 */
	public static ItemReturn build(long objId, int itemId, int itemCt, long effTm) {
		ItemReturn item = new ItemReturn();
		item.setItemObjId(objId);
		item.setItemId(itemId);
		item.setItemCt(itemCt);
		item.setEffTm(effTm);
		return item;
	}

	public double getItemObjId() {
		return itemObjId;
	}

	public void setItemObjId(double itemObjId) {
		this.itemObjId = itemObjId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getItemCt() {
		return itemCt;
	}

	public void setItemCt(int itemCt) {
		this.itemCt = itemCt;
	}

	/**
	 * Reads effTime under the name EffTm, and setEffTm writes it.
	 */
	public double getEffTm() {
		return effTime;
	}

	public void setEffTm(double effTm) {
		this.effTime = effTm;
	}



	@Override
	public String toString() {
		// The object id and time are left out of this text.
		return "itemId=" + itemId + ", itemCt=" + itemCt;
	}
}
