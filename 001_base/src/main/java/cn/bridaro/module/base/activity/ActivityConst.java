/*
 * Integer identifier of the card-game sign-in activity.
 */
package cn.bridaro.module.base.activity;

public interface ActivityConst {
    public static final int DDZ_SIGN = 10011;//斗地主签到活动
}
