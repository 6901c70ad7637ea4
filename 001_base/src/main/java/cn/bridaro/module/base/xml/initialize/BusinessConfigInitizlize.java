/*
 * Registers paths for the BusinessConfig singleton on a fresh FileReloadImpl, passing
 * TimeUnit.MINUTES and 2 along with them; each call builds its own reloader.
 */
package cn.bridaro.module.base.xml.initialize;

import cn.bridaro.module.base.xml.BusinessConfig;
import cn.bridaro.module.base.xml.FileReloadImpl;
import cn.bridaro.module.base.xml.IConfig;
import cn.bridaro.module.base.xml.IFileReLoad;

import java.util.concurrent.TimeUnit;

public class BusinessConfigInitizlize implements IFileConfigInitialize {

	public void init() {
		IFileReLoad ref = new FileReloadImpl();
		IConfig config = BusinessConfig.getInstance();
		// register is called on whatever init returns, so init must come first.
		ref.init(config).register(TimeUnit.MINUTES, 2, FULL_PATH);
	}
	
	public void init(String... groups) {
		IFileReLoad ref = new FileReloadImpl();
		IConfig config = BusinessConfig.getInstance();
		ref.init(config).register(TimeUnit.MINUTES, 2, groups);
	}
}
