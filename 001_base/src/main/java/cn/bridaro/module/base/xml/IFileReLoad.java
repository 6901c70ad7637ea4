package cn.bridaro.module.base.xml;

import java.util.concurrent.TimeUnit;

public interface IFileReLoad {


    /**
     * 每隔一段时间执行文件检测
     * @param unit 时间单位
     * @param period 间隔时长
     * @param groups 文件分组
     */
    public void register(TimeUnit unit, long period, String... groups);

    /**
     * 加载指定文件分组的配置
     * @param groups 文件分组
     */
    public void register(String... groups);


    /**
     * Call before either register. Returns this for chaining.
     */
    public IFileReLoad init(IConfig config);
}
