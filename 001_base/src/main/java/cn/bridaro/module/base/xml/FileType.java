/*
 * Two config file kinds, each carrying the file-name suffix, dot included, that marks it.
 */
package cn.bridaro.module.base.xml;

/**
 * 配置文件类型，type为文件后缀
 */
public enum FileType {
    XML(".xml"), PRO(".properties");

    private String type;

    private FileType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
