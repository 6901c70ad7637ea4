/*
 * Enumerates platform kinds, each carrying a fixed byte code from 1 to 10 that platform(byte) maps
 * back to its constant.
 */
package cn.bridaro.module.base;

public enum Platform {
	VISITOR_PLATFORM((byte)1), BIND_PLATFORM((byte)2), ROBOT_PLATFORM((byte)3), WEIBO_PLATFORM((byte)4), WECHAT_PLATFORM((byte)5), WEIYOUXI_PLATFORM((byte)6), XIAOMI_PLATFORM((byte)7),HUAWEI_PLATFORM((byte)8),ZHISHI((byte)9),OTHER((byte)10);

	private byte code;

    private Platform(byte type){
        this.code = type;
    }

    public byte value(){
        return this.code;
    }

    /**
     * Scans values() in declaration order and returns null when no code matches, for example for 0
     * or 11.
     */
    public static Platform platform(byte type){
        for(Platform pf:Platform.values()){
            if(pf.value() == type){
                return pf;
            }
        }
        return null;
    }
}
