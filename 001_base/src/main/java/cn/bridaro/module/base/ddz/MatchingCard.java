/*
 * Builds a 54-slot robot hand array. Matching first writes a chosen pattern at the front of the
 * array: a single straight, pair straight, triple straight, or triples plus six singles. It then
 * fills every slot still holding the unused marker with a random id from 1 to 54 not yet taken.
 * getStraightBeginCard picks a start rank that leaves room for the run. getCard1in4 picks one of
 * four copies of a rank by adding a multiple of 13. The FlagCard table records taken ids, so the
 * fill step skips them.
 */
package cn.bridaro.module.base.ddz;

import java.util.Random;

public class MatchingCard {
	/**
	 * One static Random is shared by every instance, and all calls draw from it.
	 */
	private static final Random matching_random = new Random();
	
	
	 //牌型
		public static final byte MATCHING_CARD_TYPE_RAND = 0;
		public static final byte MATCHING_CARD_TYPE_BOMB = 1;//炸弹
		public static final byte MATCHING_CARD_TYPE_SINGLE = 2;//顺子
		public static final byte MATCHING_CARD_TYPE_THREE_EXTRACTION = 3;//三带x
		public static final byte MATCHING_CARD_TYPE_SPECIFIED = 4;//3+4飞机加翅膀
		public static final byte MATCHING_MAX_TYPE = 5;
		
		//类型子类型
		public static final byte MATCHING_RANDOM = 0;
		/**
		 * Subtype codes chosen by Matching's switch; 0 asks Matching to draw one at random.
		 */
		public static final byte MATCHING_SINGLE_STRAIGHT_8 = 1;//8张顺子，后面的以此类推
		public static final byte MATCHING_DOUBLE_STRAIGHT_8 = 2;
		public static final byte MATCHING_THREE_STRAIGHT_6 = 3;
		public static final byte MATCHING_SINGLE_THREE_11 = 4;
		//是否使用
		public static final byte MATCHING_CARD_UNUSEFLAG = 80;
		/**
		 * 80 marks an empty slot or a free id and 99 a taken id; neither can collide with a card
		 * id, since ids run from 1 to 54.
		 */
		public static final byte MATCHING_CARD_USEFLAG = 99;
		//错误
		public static final byte MATCHING_CARD_INVALID = 100;
		//数量
		public static final byte MATCHING_CARD_MAX = 54;
		public static final byte MATCHING_CARD_VALUE_MAX = 13;
		/**
		 * Evaluates to 3, the lowest start rank; a rank that reaches 14 is wrapped to 3 - 2 = 1.
		 */
		public static final byte MATCHING_CARD_VALUE_FIRST = 13-MATCHING_CARD_VALUE_MAX+3;//3
		
		 /**
		  * Byte codes for hand shapes; getStraightBeginCard switches on the codes 4 to 7.
		  */
		 public  enum CardType{ 
			 CT_InvalidCard((byte) 0), 
	    	 CT_SingleCard((byte) 1),
	    	 CT_PairCard((byte) 2),
	    	 CT_ThreeCard((byte) 3),
	    	 CT_BoomCard((byte) 4),
	    	 CT_SingleStraight((byte) 5),
	    	 CT_PairStraight((byte) 6),
	    	 CT_ThreeStraight((byte) 7),
	    	 CT_ThreeStraightWing((byte) 8);
			 
	    	 private byte type;
	    	 CardType(byte typeValue){
	    		 setType(typeValue);
	    	 }
	    	 public byte getType() {
	    		return type;
	    	}
	    	public void setType(byte type) {
				this.type = type;
			}
		}
		
		
		
		/***
		 * 生成机器人牌
		 * @param subtype   牌型子类型
		 * @param	num 指定牌型的牌数
		 * @return	生成的牌
		 */
		public int[] Matching(byte subtype,byte num) {		
				
			// Pattern cards are written from index 0; slots still at 80 are filled randomly
			// afterwards.
			int[] MyCard = new int[MATCHING_CARD_MAX];//生成的牌
			int[] FlagCard = new int[MATCHING_CARD_MAX+1];//生成的牌使用标记
			
			// FlagCard has 55 slots with slot 0 pre-marked used, so cards are 1..54 and random
			// draws come from that range.
			FlagCard[0]=MATCHING_CARD_USEFLAG;
			for(int i=0;i<MATCHING_CARD_MAX;i++){
				MyCard[i] = MATCHING_CARD_UNUSEFLAG;
				FlagCard[i + 1] = MATCHING_CARD_UNUSEFLAG;
			}
			
			int BeginCard;
			int key,key1;
			// The draw covers 0 to 4, so it can return 0 again; 0 matches no case and the whole
			// hand comes out random.
			if(	subtype == MATCHING_RANDOM){
				//	随机生成
				subtype = (byte)MatchingCard.matching_random.nextInt(MATCHING_MAX_TYPE);
			}

			    int CardIdx;
			    
				switch (subtype) {
					//单顺
					case MATCHING_SINGLE_STRAIGHT_8:{
						//8-12
						if (num < 8) {
							num = 8;
						}
						if (num > 12) {
							num = 12;
						}
						
						// Example: num 8 gives a start of 3 to 6, and ranks start..start+7 each
						// get a random copy.
						BeginCard = getStraightBeginCard(CardType.CT_SingleStraight.getType(),num);
						
						if (MATCHING_CARD_INVALID == BeginCard) {
							break;
						}
						
						for (int i = 0; i < num; i++) {
							// Rank 14 wraps to id 1 plus a random copy offset.
							if (BeginCard + i == 14) {//A
								CardIdx = getCard1in4(MATCHING_CARD_VALUE_FIRST-2);//A
							} else {
								CardIdx = getCard1in4(BeginCard + i);
							}
							MyCard[i] = CardIdx;
							FlagCard[CardIdx] = MATCHING_CARD_USEFLAG;			
						}
						break;
					}
					
					//连对
					case MATCHING_DOUBLE_STRAIGHT_8:{
						if (num < 6) {
							num = 6;
						}
						if (num > 16) {
							num = 16;
						}
						BeginCard = getStraightBeginCard(CardType.CT_PairStraight.getType(),num);
						if (MATCHING_CARD_INVALID == BeginCard) {
							break;
						}
						// An odd num drops to num/2 pairs. Example: num 8 gives key 4, with ids
						// start..start+3 in slots 0-3 and the same plus 13 in slots 4-7.
						key = num/2;
						for(int i = 0;i<2;i++){
							for(int j = 0;j<key;j++){
								if (BeginCard + j == 14) {
									CardIdx = MATCHING_CARD_VALUE_FIRST-2 + MATCHING_CARD_VALUE_MAX*(i);
								} else {
									CardIdx = BeginCard + MATCHING_CARD_VALUE_MAX*(i) + j;
								}
								MyCard[i * key + j] = CardIdx;
								FlagCard[CardIdx] = MATCHING_CARD_USEFLAG;	
							}
						}
						break;
					}

					//三顺
					case MATCHING_THREE_STRAIGHT_6:{
						if (num < 6) {
							num = 6;
						}
						if (num > 15) {
							num = 15;
						}
						
						BeginCard = getStraightBeginCard(CardType.CT_ThreeStraight.getType(),num);
						if (MATCHING_CARD_INVALID == BeginCard) {
							break;
						}
						// Example: num 6 gives key 2, with two ranks at offsets 0, 13 and 26
						// filling slots 0-5.
						key = num/3;
						for(int i = 0;i<3;i++){
							for(int j = 0;j<key;j++){
								if (BeginCard + j == 14) {
									CardIdx = MATCHING_CARD_VALUE_FIRST-2 + MATCHING_CARD_VALUE_MAX*(i);
								} else {
									CardIdx = BeginCard + MATCHING_CARD_VALUE_MAX*(i) + j;
								}
								MyCard[i * key + j] = CardIdx;
								FlagCard[CardIdx] = MATCHING_CARD_USEFLAG;
							}
						}
						break;
					}
					
					case MATCHING_SINGLE_THREE_11:{
						// Two ranks times three copies fill slots 0-5. Six consecutive singles
						// then fill slots 6-11, 12 cards in all.
						BeginCard = getStraightBeginCard(CardType.CT_ThreeStraight.getType(),6);
						if (MATCHING_CARD_INVALID == BeginCard) {
							break;
						}
						
						key1 = 6;							//再给6张连续的单牌
						key = 2;							//三顺取2个牌值
						for(int i = 0;i<3;i++){
							for(int j = 0;j<key;j++){
								if (BeginCard + j == 14) {
									CardIdx = MATCHING_CARD_VALUE_FIRST-2 + MATCHING_CARD_VALUE_MAX*(i);
								} else {
									CardIdx = BeginCard + MATCHING_CARD_VALUE_MAX*(i) + j;
								}
								MyCard[i * key + j] = CardIdx;
								FlagCard[CardIdx] = MATCHING_CARD_USEFLAG;
							}
						}
						
						BeginCard = getStraightBeginCard(CardType.CT_SingleStraight.getType(), 8);
						if (MATCHING_CARD_INVALID == BeginCard) {
							break;
						}
						
						for(int i = 0;i<key1;i++){
							CardIdx = BeginCard+i;
							// 已被三顺占用时改用第四种花色
							if(FlagCard[CardIdx] == MATCHING_CARD_USEFLAG){
								CardIdx += MATCHING_CARD_VALUE_MAX*3;
							}
							MyCard[key1+i] = CardIdx;
							FlagCard[CardIdx] = MATCHING_CARD_USEFLAG;
						}
						break;
					}
				}
				
				//生成牌
				int keyCard = MATCHING_CARD_INVALID;
				int	runIdx = 0;
				for (int i = 0; i < MATCHING_CARD_MAX; i++) {
					if (MyCard[i] == MATCHING_CARD_UNUSEFLAG) {
						int randCount = 0;
						do{
							keyCard = matching_random.nextInt(MATCHING_CARD_MAX) + 1;
						}while((++randCount<5) && (FlagCard[keyCard] != MATCHING_CARD_UNUSEFLAG));

						// 随机多次未命中时，顺序挑选第一张未使用的牌
						if (FlagCard[keyCard] != MATCHING_CARD_UNUSEFLAG) {	
							// runIdx keeps the last id found, so later scans start there.
							for (int idx=runIdx; idx < MATCHING_CARD_MAX+1;idx++){
								if (FlagCard[idx]  == MATCHING_CARD_UNUSEFLAG) {
									runIdx = idx;
									keyCard = idx;
									break;
								}
							}
						}

						FlagCard[keyCard] = MATCHING_CARD_USEFLAG;
						MyCard[i] = keyCard;
					}
				}
				
				return MyCard;
			}		

		/**
		 * Returns a random start rank for a run of the given type, clamping num to that type's
		 * range. Types with no case return 100 (MATCHING_CARD_INVALID), and Matching then leaves
		 * the hand fully random.
		 */
		private int getStraightBeginCard(byte type, int num) {
			int BeginCard = MATCHING_CARD_INVALID;
			int key = num;
			switch(type){
				//单顺			8-12
				case 5:
						if (key < 8) {
							key = 8;
						}
						if (key > 12) {
							key = 12;
						}
						if (key != 12) {
							// Key 8 gives nextInt(4), so starts 3 to 6. Key 12 is fixed at 3,
							// since its bound would be 0 and nextInt(0) throws.
							BeginCard = MATCHING_CARD_VALUE_FIRST + matching_random.nextInt(MATCHING_CARD_VALUE_MAX - 1 - key);
						} else {
							BeginCard = MATCHING_CARD_VALUE_FIRST;
						}
						break;
				//两连			 6-16
				case 6:
						if (key < 6) {
							key = 6;
						}
						if (key > 16) {
							key = 16;
						}
						// Key 8 makes 4 pairs, so nextInt(9) gives starts 3 to 11.
						BeginCard = MATCHING_CARD_VALUE_FIRST + matching_random.nextInt(MATCHING_CARD_VALUE_MAX - key / 2);
						break;
				//三顺			6-15
				case 7:
						if (key < 6) {
							key = 6;
						}
						if (key > 15) {
							key = 15;
						}
						BeginCard = MATCHING_CARD_VALUE_FIRST + matching_random.nextInt(MATCHING_CARD_VALUE_MAX - key / 3);
						break;
				//炸弹
				case 4:
						if (key < 8) {
							key = 8;
						}
						if (key > 16) {
							key = 16;
						}
						BeginCard = MATCHING_CARD_VALUE_FIRST + matching_random.nextInt(MATCHING_CARD_VALUE_MAX - key / 4);
						break;		
						
					default:
						break;
				}
				
			return BeginCard;		
		}		
			
		
		/**
		 * Example: rank 5 yields 5, 18, 31 or 44.
		 */
		private int getCard1in4(int mValue) {
			return mValue + matching_random.nextInt(4) * MATCHING_CARD_VALUE_MAX;
		}	
		
}
