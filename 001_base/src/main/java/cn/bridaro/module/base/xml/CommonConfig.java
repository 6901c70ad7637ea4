/*
 * Singleton path source for the config folder, built like BusinessConfig but on the config root.
 * On both systems, a null or empty group puts the file straight under the root.
 */
package cn.bridaro.module.base.xml;

import cn.bridaro.module.base.xml.deserialize.BaseFileConfig;

import java.io.File;

public class CommonConfig extends BaseFileConfig implements IConfig {

    @Override
    public String filePath(String group, String file) {
        if(IS_WINDOWS) {
            if(group != null && !group.isEmpty()) {
                return WINDOWS_CONFIG_PATH + group + File.separator + file;
            } else {
                return WINDOWS_CONFIG_PATH + file;
            }
        } else {
            if(group == null || "".equals(group)) {
                return LINUX_CONFIG_PATH + file;
            } else {
                // Group "a", file "b.xml" on Linux gives /bridaro/config_center's sibling
                // /bridaro/config/a/b.xml.
                return LINUX_CONFIG_PATH + group + File.separator + file;
            }
        }
    }

    private CommonConfig() {
    }

    /**
     * Public and created at class load; getInstance just returns it.
     */
    public static CommonConfig instance = new CommonConfig();


    public static CommonConfig getInstance(){
        return instance;
    }

    @Override
    public String folderPath(String group) {
        // With a group, the folder is the root plus the group plus a separator, so group "a" gives
        // /bridaro/config/a/ on Linux.
        if(null == group || group.isEmpty()){
            if(IS_WINDOWS) {
                return WINDOWS_CONFIG_PATH;
            } else {
                return LINUX_CONFIG_PATH;
            }
        }
        if(IS_WINDOWS) {
            return WINDOWS_CONFIG_PATH + group + File.separator;
        } else {
            return LINUX_CONFIG_PATH + group + File.separator;
        }
    }
}
