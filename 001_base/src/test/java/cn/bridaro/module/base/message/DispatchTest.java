/*
 * Exercises CommonMessagBind: a handler registered with a sample message answers processMessage,
 * generateMessage builds a message for a known ID and null for an unknown one, a one-way handler
 * runs but yields null, and an unregistered ID yields null. The registry is a shared singleton, so
 * these registrations stay in place for other tests in the same JVM.
 */
package cn.bridaro.module.base.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.bridaro.module.base.codec.SampleMsg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DispatchTest {

    @Test
    public void registeredHandlersAnswerAndUnknownIdsGiveNull() {
        CommonMessagBind bind = CommonMessagBind.getInstance();
        bind.register(new MsgHandler<SampleMsg, SampleMsg>() {
            @Override
            public SampleMsg businessProcess(SampleMsg req) {
                SampleMsg resp = SampleMsg.sample();
                resp.setPid(req.getPid() + 1);
                return resp;
            }
        }, SampleMsg.sample());
        SampleMsg req = SampleMsg.sample();
        // The handler adds one to the request's pid, so 11 becomes 12.
        assertEquals(12, bind.processMessage(req).getPid());
        SampleMsg made = bind.generateMessage(SampleMsg.ID);
        assertEquals(SampleMsg.ID, made.getMsgID());
        assertNull(bind.generateMessage(999));

        final List<Integer> seen = new ArrayList<>();
        SampleMsg oneWay = SampleMsg.sample();
        // Moving the message to ID 300 gives the one-way handler an ID of its own.
        oneWay.setMsgID(300);
        bind.register(new VoidMsgHandler<SampleMsg>() {
            @Override
            public void invoke0(SampleMsg msg) {
                seen.add(msg.getMsgID());
            }
        }, oneWay);
        assertNull(bind.processMessage(oneWay));
        assertEquals(1, seen.size());

        req.setMsgID(999);
        assertNull(bind.processMessage(req));
    }
}
