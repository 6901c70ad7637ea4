/*
 * Unchecked, message-only exception; deserializing a class without @Identifier throws it.
 */
package cn.bridaro.module.base.xml;

/**
 * 配置文件异常
 */
public class ConfigFileException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConfigFileException(String msg) {
        super(msg);
    }
}
