/*
 * Static entry points that pair a CommonConfig initializer with a BusinessConfig one, running the
 * common one first in each method; they differ only in which paths each side gets.
 */
package cn.bridaro.module.base.xml.initialize;

public class InitizlizeManager {

	public static void multipleFolderInit(String... folder) {
		// A null or empty folder list returns before either initializer runs, so CommonConfig gets
		// nothing registered either.
		if (folder == null || folder.length == 0) {
			return;
		}
		
		IFileConfigInitialize commonInit = new ConfigFileInitizlize();
		commonInit.init();

		BusinessConfigInitizlize bizInit = new BusinessConfigInitizlize();
		bizInit.init(folder);
	}
	
	public static void init(String configFolder, String buinessFolder) {
		IFileConfigInitialize configFolderInit = new ConfigFileInitizlize();
		// Each single folder reaches init as a one-element groups array.
		configFolderInit.init(configFolder);

		IFileConfigInitialize businessConfigInit = new BusinessConfigInitizlize();
		businessConfigInit.init(buinessFolder);
	}
	
	public static void initAllConfig() {
		IFileConfigInitialize configFolderInit = new ConfigFileInitizlize();
		configFolderInit.init();

		BusinessConfigInitizlize businessConfigInit = new BusinessConfigInitizlize();
		businessConfigInit.init();
	}
	
	public static void binesssConfigInit(String folder) {
		IFileConfigInitialize configFolderInit = new ConfigFileInitizlize();
		configFolderInit.init();

		BusinessConfigInitizlize businessConfigInit = new BusinessConfigInitizlize();
		businessConfigInit.init(folder);
	}
}
