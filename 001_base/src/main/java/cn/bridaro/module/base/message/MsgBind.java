package cn.bridaro.module.base.message;

import java.util.Map;

/**
 * 全局消息注册，注册的格式必须是 msgid - message
 **/
public interface MsgBind {
	/**
	 * 获取各模块通信消息,注意 消息的ID不能重复 否则ID重复后面注册的会覆盖前面的
	 * @return Map<Integer, Class < ? extends NetBaseMsg>> 注册的消息
	 */
	Map<Integer, Class<? extends NetBaseMsg>> getMessage();
}
