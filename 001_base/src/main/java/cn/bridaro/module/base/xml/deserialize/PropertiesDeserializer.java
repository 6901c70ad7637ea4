/*
 * Parses properties text, builds clazz through its no-arg constructor and passes the values in
 * when it implements Property. Errors are mailed and printed.
 */
package cn.bridaro.module.base.xml.deserialize;

import cn.bridaro.module.base.util.MailService;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

class PropertiesDeserializer implements IDeserialize {
    @Override
    public <T> T fileDeserialize(String content, Class<T> clazz) {
        if(null == content || content.isEmpty()) {
            return null;
        }
        Properties pro = new Properties();
        try {
            // A load error is reported, but the code goes on with whatever was read.
            pro.load(new StringReader(content));
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
        T t = null;
        try {
            t = clazz.newInstance();
            // A class that does not implement Property is returned with its constructor's
            // defaults.
            if(t instanceof Property){
                ((Property) t).setProperties(pro);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
        return t;
    }
}
