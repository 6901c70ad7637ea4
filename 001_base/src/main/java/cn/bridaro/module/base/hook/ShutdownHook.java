/*
 * Runs collected tasks at JVM shutdown. The single instance registers itself with the Runtime when
 * the class loads. On shutdown it runs each before-hook, then each hook, in the order they were
 * added.
 */
package cn.bridaro.module.base.hook;

import java.util.ArrayList;
import java.util.List;

public class ShutdownHook extends Thread {

	private static final ShutdownHook hook = new ShutdownHook();

	private final List<Runnable> runners = new ArrayList<Runnable>();

	private final List<Runnable> beforeRunners = new ArrayList<Runnable>();

	static {
		// 添加关机运行
		Runtime.getRuntime().addShutdownHook(hook);
	}

	public static final ShutdownHook getInstance() {
		return hook;
	}

	/** 关闭服务执行 **/
	public void addHook(Runnable runner) {
		this.runners.add(runner);
	}

	/** 关闭服务之前的操作 **/
	public void addBeforeHook(Runnable runner) {
		this.beforeRunners.add(runner);
	}

	@Override
	public void run() {
		// If a runner throws, the runners after it and the message do not run.
		for (Runnable runner : this.beforeRunners) {
			runner.run();
		}
		for (Runnable runner : this.runners) {
			runner.run();
		}
		System.err.println("服务器停服完毕 ----- #### -----");
	}

}
