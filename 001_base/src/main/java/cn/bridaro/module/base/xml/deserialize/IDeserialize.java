/*
 * Turns a whole file's text into an instance of the given class.
 */
package cn.bridaro.module.base.xml.deserialize;

public interface IDeserialize {

    public <T> T fileDeserialize(String content, Class<T> clazz);
}
