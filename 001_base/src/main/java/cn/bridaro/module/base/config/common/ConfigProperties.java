/*
 * Gives a static accessor that loads this Property subclass through CommonConfig, which finds the
 * source by the PRO file type and name "config" in the annotation.
 */
package cn.bridaro.module.base.config.common;

import cn.bridaro.module.base.annotation.Identifier;
import cn.bridaro.module.base.xml.CommonConfig;
import cn.bridaro.module.base.xml.FileType;
import cn.bridaro.module.base.xml.deserialize.Property;

/**
 * 基本配置文件数据文件地址
 * 
 */
@Identifier(type = FileType.PRO, name = "config")
public class ConfigProperties extends Property {

	/**
	 * 获取文件配置
	 * 
	 * @return 基本配置
	 */
	public static ConfigProperties getInstance() {
		// Each call asks the CommonConfig deserializer again with this class as the target type.
		return CommonConfig.getInstance().deserialize(ConfigProperties.class);
	}

}
