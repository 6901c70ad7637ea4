/*
 * Singleton path source for the config_center folder. It maps a group and a file name to a path
 * under the Windows or Linux root chosen by IS_WINDOWS, and BaseFileConfig uses these paths as
 * cache keys.
 */
package cn.bridaro.module.base.xml;

import cn.bridaro.module.base.xml.deserialize.BaseFileConfig;

import java.io.File;

public class BusinessConfig  extends BaseFileConfig implements IConfig{

    @Override
    public String filePath(String group, String file){
        if(IS_WINDOWS) {
            // Only null means no group here; an empty group still adds a separator, unlike the
            // Linux branch.
            if(group != null) {
                return WINDOW_BUSINESS_PATH + group + File.separator + file;
            } else {
                return WINDOW_BUSINESS_PATH + file;
            }
        } else {
            if(group == null || "".equals(group)) {
                return LINUX_BUSINESS_PATH + file;
            } else {
                // Linux, group "a", file "b.xml" gives /bridaro/config_center/a/b.xml.
                return LINUX_BUSINESS_PATH + group + File.separator + file;
            }
        }
    }



    private BusinessConfig() {
    }

    /**
     * Created at class load, so the null check in getInstance is only a fallback.
     */
    private static BusinessConfig instance = new BusinessConfig();

    public static BusinessConfig getInstance() {
        if(instance == null){
            instance = new BusinessConfig();
        }
        return instance;
    }


    @Override
    public String folderPath(String group) {
        // A null or empty group yields the root itself, which ends in a separator.
        if(null == group || group.isEmpty()){
            if(IS_WINDOWS) {
                return WINDOW_BUSINESS_PATH;
            } else {
                return LINUX_BUSINESS_PATH;
            }
        }
        if(IS_WINDOWS) {
            return WINDOW_BUSINESS_PATH + group + File.separator;
        } else {
            return LINUX_BUSINESS_PATH + group + File.separator;
        }
    }
}
