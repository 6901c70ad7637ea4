/*
 * Adds a string isRead flag to ItemReturn. getSon copies the four item fields from the given item
 * and always sets the flag to "0"; a null argument throws.
 */
package cn.bridaro.module.base.items;

/**
 * 
 * 道具
 * 
 * 
 */
public class ItemReturnSon extends ItemReturn{

	private String isRead;
	
	public static ItemReturnSon getSon(ItemReturn ite){
		ItemReturnSon ret = new ItemReturnSon();
		ret.setItemCt(ite.getItemCt());
		ret.setItemId(ite.getItemId());
		ret.setEffTm(ite.getEffTm());
		ret.setItemObjId(ite.getItemObjId());
		ret.setIsRead("0");
		
		return ret;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	
}
