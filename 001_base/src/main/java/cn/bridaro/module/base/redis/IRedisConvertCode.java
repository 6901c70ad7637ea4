package cn.bridaro.module.base.redis;

/**
 * 类型转码接口
 */
public interface IRedisConvertCode {

    /**
     * 编码
     *
     * @param value
     *            对象值
     * @param clazz
     *            对象类型
     * @return 序列化字节数组
     */
    byte[] encode(Object value, Class<?> clazz);

    /**
     * 解码
     *
     * @return 对象
     */
     <T> T decode(byte[] arr, Class<T> clazz);
}
