/*
 * Shared deserialize and time lookup. Both read the class's @Identifier and build the key with the
 * subclass's filePath(group, name + type suffix). deserialize returns the memoryMap object while
 * its time matches lastTimeMap; otherwise it parses the contentMap text with the deserializer for
 * the type and caches the result.
 */
package cn.bridaro.module.base.xml.deserialize;

import cn.bridaro.module.base.TwoObjTuple;
import cn.bridaro.module.base.annotation.Identifier;
import cn.bridaro.module.base.xml.ConfigFileException;
import cn.bridaro.module.base.xml.FileType;
import cn.bridaro.module.base.xml.IConfig;

public abstract class BaseFileConfig implements IConfig {

    @Override
    public <T> T deserialize(Class<T> clazz) {
        Identifier identifier = clazz.getAnnotation(Identifier.class);
        if(null == identifier) {
            throw new ConfigFileException("没有对应的Identifier配置");
        }
        String fileName = identifier.name();
        FileType type = identifier.type();
        String group = identifier.group();
        // The key must equal the path FileReloadImpl stored as file.getPath(), or the lookups
        // miss.
        String key = filePath(group, fileName + type.getType());

        if(memoryMap.containsKey(key)) {
            long updatetime = lastTimeMap.get(key);
            TwoObjTuple<Long, Object>two = memoryMap.get(key);
            // If the object was cached at time 1000 and the file reloaded at 2000, the times
            // differ, so the text is parsed again.
            if(updatetime == two.first()) {
                return (T) two.second();
            }
        }

        String content = contentMap.get(key);
        if(null == content || content.isEmpty()) {
            // With no loaded text, as for an unregistered group or an empty file, the result is
            // null.
            return null;
        }
        IDeserialize deserializer = DeserializerManager.getDeserializer(type);
        Object obj = deserializer.fileDeserialize(content, clazz);
        memoryMap.put(key, new TwoObjTuple<>(lastTimeMap.get(key), obj));
        return (T) obj;
    }

    @Override
    public long getLastFileTime(Class<?> clazz) {
        Identifier identifier = clazz.getAnnotation(Identifier.class);
        if(null == identifier) {
            throw new ConfigFileException("没有对应的Identifier配置");
        }
        String fileName = identifier.name();
        FileType type = identifier.type();
        String group = identifier.group();
        String key = filePath(group, fileName + type.getType());

        // Unboxing throws NullPointerException when no time is recorded for the key.
        return IConfig.lastTimeMap.get(key);
    }
}
