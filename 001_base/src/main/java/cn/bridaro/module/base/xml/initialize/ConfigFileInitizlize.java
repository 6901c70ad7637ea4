/*
 * Wires the CommonConfig singleton to a fresh FileReloadImpl and registers paths, passing no time
 * unit or count.
 */
package cn.bridaro.module.base.xml.initialize;

import cn.bridaro.module.base.xml.CommonConfig;
import cn.bridaro.module.base.xml.FileReloadImpl;
import cn.bridaro.module.base.xml.IConfig;
import cn.bridaro.module.base.xml.IFileReLoad;

public class ConfigFileInitizlize implements IFileConfigInitialize {

	@Override
	public void init() {
		IFileReLoad ref = new FileReloadImpl();
		IConfig config = CommonConfig.getInstance();
		ref.init(config).register(FULL_PATH);
	}

	@Override
	public void init(String... groups) {
		IFileReLoad ref = new FileReloadImpl();
		IConfig config = CommonConfig.getInstance();
		// groups is forwarded as given, with no null or empty check here.
		ref.init(config).register(groups);
	}
}
