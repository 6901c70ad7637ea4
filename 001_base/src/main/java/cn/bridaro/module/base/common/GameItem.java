package cn.bridaro.module.base.common;

//爆奖中间对象
public class GameItem {

	//物品id
	public int id;
	
	/**
	 * Quantity for the item id; a public field with no checks on zero or negative values.
	 */
	public int count;

	//类型
	public int type;
}
