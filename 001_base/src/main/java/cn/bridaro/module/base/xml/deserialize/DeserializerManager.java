/*
 * Picks one of two shared deserializers by file type: XML gets the XML reader, while PRO and any
 * other type get the properties reader.
 */
package cn.bridaro.module.base.xml.deserialize;

import cn.bridaro.module.base.xml.FileType;

public abstract class DeserializerManager {

    private static XmlFileDeserializer xmlDeser = new XmlFileDeserializer();

    private static PropertiesDeserializer proDeser = new PropertiesDeserializer();

    public static final IDeserialize getDeserializer(FileType type) {
        switch (type) {
            case XML:
                return xmlDeser;
            case PRO:
                return proDeser;
            default:
                return proDeser;
        }
    }
}
