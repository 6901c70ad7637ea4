/*
 * Reads XML text into clazz with the Simple XML Persister, a new one per call. Any exception is
 * mailed and printed, and null is returned.
 */
package cn.bridaro.module.base.xml.deserialize;

import cn.bridaro.module.base.util.MailService;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XmlFileDeserializer implements IDeserialize {


    @Override
    public <T> T fileDeserialize(String content, Class<T> clazz) {
        Serializer serializer = new Persister();
        T t = null;
        try {
            t = serializer.read(clazz, content);
        } catch (Exception e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
        return t;
    }
}
