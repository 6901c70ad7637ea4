/*
 * Contract for a config source, plus shared path roots and three process-wide maps keyed by file
 * path. contentMap holds file text and lastTimeMap holds last-modified times, both filled by
 * FileReloadImpl. memoryMap pairs a time with the object that BaseFileConfig deserialized from
 * that text.
 */
package cn.bridaro.module.base.xml;

import cn.bridaro.module.base.TwoObjTuple;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface IConfig {
    /**
     * On Linux this is "/bridaro/".
     */
    public static final String LINUX_BASE_FILE = "/bridaro" + File.separator;
    /**
     * File.separator is that of the running system, so these constants hold that system's
     * separator.
     */
    public static final String WINDOWS_BASE_FILE = "D:" + File.separator;

    public static final String LINUX_CONFIG_PATH = LINUX_BASE_FILE + "config" + File.separator;
    public static final String WINDOWS_CONFIG_PATH = WINDOWS_BASE_FILE + "config" + File.separator;

    public static final String LINUX_BUSINESS_PATH = LINUX_BASE_FILE + "config_center" + File.separator;
    public static final String WINDOW_BUSINESS_PATH = WINDOWS_BASE_FILE + "config_center" + File.separator;

    /**
     * Case-sensitive match on the os.name system property.
     */
    public static final boolean IS_WINDOWS = System.getProperty("os.name").indexOf("Windows") >= 0;


    public static Map<String, String> contentMap = new ConcurrentHashMap<>();
    public static Map<String, Long> lastTimeMap = new  ConcurrentHashMap<>();
    public static Map<String, TwoObjTuple<Long, Object>> memoryMap = new ConcurrentHashMap<>();

    /**
     * 获取文件路径
     * @param group
     * @param file
     * @return
     */
    public String filePath(String group, String file);

    public long getLastFileTime(Class<?> clazz);

    public String folderPath(String group);

    public <T> T deserialize(Class<T> clazz);

}
