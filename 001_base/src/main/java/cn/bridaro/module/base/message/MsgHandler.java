/*
 * Base for handlers typed by request and response. process takes an untyped NetBaseMsg, casts it
 * and delegates to businessProcess. Any exception is mailed, printed and turned into a null
 * response.
 */
package cn.bridaro.module.base.message;

import cn.bridaro.module.base.util.MailService;

public abstract class MsgHandler<NetMsgReq extends NetBaseMsg, NetMsgResp extends NetBaseMsg> {

	/**
	 * 业务处理
	 * @param req 请求消息
	 * @return NetBaseMsg 需要响应的消息
	 */
	public abstract NetMsgResp businessProcess(NetMsgReq req);


	public NetMsgResp process(NetBaseMsg msg){
		// 泛型擦除，此处强转不检查实际类型

		try {
        	NetMsgReq netMsgReq = (NetMsgReq)msg;
        	return businessProcess(netMsgReq);
		} catch (Exception e) {
			MailService.sendException(e);
			e.printStackTrace();
		}
        return null;
	}
}
