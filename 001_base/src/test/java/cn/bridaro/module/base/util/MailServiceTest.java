/*
 * Checks that an exception thrown by a registered handler is mailed once and that processMessage
 * then returns null. The mail switch is turned on by writing a one-line config and loading it, and
 * Java's HTTP proxy properties point at a local MailApiServer stub, so the POST meant for the
 * configured mail API lands on the stub, which records each form it receives.
 */
package cn.bridaro.module.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bridaro.module.base.codec.SampleMsg;
import cn.bridaro.module.base.message.CommonMessagBind;
import cn.bridaro.module.base.message.MsgHandler;
import cn.bridaro.module.base.xml.initialize.InitizlizeManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

import stubs.MailApiServer;

public class MailServiceTest {

    @Test
    public void failingHandlerIsMailedAndGivesNull() throws Exception {
        new File("/bridaro/config").mkdirs();
        Files.write(new File("/bridaro/config/config.properties").toPath(), "mailSwitch=true\n".getBytes());
        InitizlizeManager.initAllConfig();
        // the switch is read once per JVM: put the shipped value back for later programs
        Files.write(new File("/bridaro/config/config.properties").toPath(), "mailSwitch=false\n".getBytes());
        MailApiServer api = new MailApiServer(0);
        // The proxy settings route plain-HTTP requests through the stub whatever host the mail URL
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        try {
            CommonMessagBind.getInstance().register(new MsgHandler<SampleMsg, SampleMsg>() {
                @Override
                public SampleMsg businessProcess(SampleMsg req) {
                    throw new IllegalStateException("handler broke");
                }
            }, SampleMsg.sample());

            assertNull(CommonMessagBind.getInstance().processMessage(SampleMsg.sample()));
            // Exactly one mail means the first POST got 200 and no retry followed.
            assertEquals(1, api.mails().size());
            Map<String, String> mail = api.mails().get(0);
            assertEquals(MailConst.from, mail.get("from"));
            assertTrue(mail.get("subject").contains("handler broke"));
            // The mailed content is the stack trace, so it holds an "at" frame naming this test
            // class.
            assertTrue(mail.get("content").contains("at " + getClass().getName()));
        } finally {
            api.stop();
        }
        // with the API gone every try fails, and nothing is thrown back
        MailService.sendException(new Exception("no mail api"));
    }
}
