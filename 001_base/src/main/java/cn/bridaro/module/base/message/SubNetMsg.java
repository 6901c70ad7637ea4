package cn.bridaro.module.base.message;

import java.io.Serializable;

/**
 * 网络包
 */
public interface SubNetMsg extends Serializable{

}
