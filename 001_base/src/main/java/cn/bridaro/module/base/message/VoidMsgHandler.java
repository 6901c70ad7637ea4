/*
 * Handler base for requests that need no reply: businessProcess runs invoke0 and returns null.
 */
package cn.bridaro.module.base.message;

public abstract class VoidMsgHandler<Req extends NetBaseMsg> extends MsgHandler<Req, NetBaseMsg> {
	
	public abstract void invoke0(Req req);
	
	@Override
	public  NetBaseMsg businessProcess(Req req){
		invoke0(req);
		return null;
	}


}
