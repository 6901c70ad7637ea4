/*
 * Contract both config initializers follow; their no-argument init passes FULL_PATH.
 */
package cn.bridaro.module.base.xml.initialize;

public interface IFileConfigInitialize {

	String FULL_PATH = "";
	
	void init(String... groups);
	
	void init();
}
