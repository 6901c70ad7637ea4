/*
 * Wraps a Properties object for lookups; get returns null for an absent key and throws before
 * setProperties is called.
 */
package cn.bridaro.module.base.xml.deserialize;

import java.util.Properties;

/**
 * properties文件的配置对象，由PropertiesDeserializer填充
 */
public class Property {

    private Properties properties;

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public String get(String key) {
        return properties.getProperty(key);
    }
}
