package cn.bridaro.module.base.ddz;

/**
 * 扑克牌类
 * 
 */

public class Card {

	/** 扑克花色 */
	private static final String[] CARD_COLOR = { "黑桃", "红桃", "方片", "梅花", "王" };

	/** 扑克牌面 */
	private static final String[] CARD_NO = { "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};

	/** 花色种类规定 */
	private static final int SUIT_CNT = 13;

	/** 牌值 */
	private int number;
	
	/** 花色 */
	private int color;


	/** 牌面值 */
	private int value;


	/**
	 * 构造函数
	 * 
	 * @param number
	 *            牌值
	 */
	public Card(int number) {
		// number splits into suit = number / 13 and face = number % 13. For example, 27 gives suit
		// 2 and face 1, shown as 方片4. Jokers 52 and 53 get suit 4. Numbers above 64 or below 0
		// make toString index out of bounds.
		this.number = number;

		// 根据牌值计算出花色
		this.color = this.number / SUIT_CNT;

		this.value = this.number % SUIT_CNT;
	}

	/**
	 * 返回牌值
	 * 
	 * @return 牌值
	 */
	public int logicValue() {
		return this.number;
	}

	/**
	 * 返回花色
	 * 
	 * @return 花色
	 */
	public int getColor() {
		return this.color;
	}

	/**
	 * 返回牌面值加3，大小王再加13
	 */
	
	public int getCardValue() {
		// Face 0 gives 3 and face 12 gives 15; jokers 52/53 give 16 and 17, so they rank above
		// every suited card.
		int cardV = this.value + 3;
		if (this.color == 4) {
			// 大小王的数值加13
			cardV += SUIT_CNT;
		}
		return cardV;
	}

	/**
	 * 返回牌面值
	 */
	
	public int getValue() {

		return this.value;
	}

	/**
	 * 显示扑克牌的花色和牌面值
	 * 
	 * @return 牌面+牌值
	 */
	@Override
	public String toString() {
		return this.number + "(" + Card.CARD_COLOR[this.color] + Card.CARD_NO[this.value] + ')';
	}



	/**
	 * 获取卡片正面的图片名称
	 * 
	 * @return 卡片正面的图片名称
	 */
	public String getName() {
		return this.color + "-" + this.value;
	}

	/**
	 * 返回牌面值，大小王加13
	 */
	// 获取卡牌大小
	public int getCardFaceValue() {
		// Same ordering without the +3 offset: jokers become 13 and 14, above face 12.
		int cardV = this.value;
		if (this.color == 4) {
			// 把大小王的数值改为
			cardV += SUIT_CNT;
		}
		return cardV;
	}
}
