package cn.bridaro.module.cache.key.rank.vo;

import java.io.Serializable;

/**
 * 缓存值类型，经Java序列化保存
 */
public class RankInfoQueue implements Serializable {
}
