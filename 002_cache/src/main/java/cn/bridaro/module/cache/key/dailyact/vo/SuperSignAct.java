package cn.bridaro.module.cache.key.dailyact.vo;

import java.io.Serializable;

/**
 * 缓存值类型，经Java序列化保存
 */
public class SuperSignAct implements Serializable {
}
