/*
 * Turns objects into byte arrays and back by wrapping a RedisDataEncoder and a RedisDataDecoder
 * with a one-byte header and optional QuickLZ compression. encode serializes first and then calls
 * compress, which keeps payloads under 100 bytes as they are and compresses larger ones. decode
 * reverses this by calling decompress before the decoder. The header byte is 31 for plain data and
 * 63 (31 | 32) for compressed data, and decompress reads it to choose the path. One instance is
 * shared through getInstance.
 */
package cn.bridaro.module.base.redis;

/**
 * 序列化工具实现类
 */
public class RedisConvertCodeImpl implements IRedisConvertCode {
    /**
     * 大量数据使用压缩的门槛
     */
    private static final int COMPRESS_SHOLD = 100;
    /**
     * 魔法数
     */
    private static final int MAGIC_NUMBER = 31;
    /**
     * 是否使用压缩标志
     */
    private static final int COMPRESS_FLAG = 32;

    private RedisDataEncoder encoder = new RedisDataEncoder();
    private RedisDataDecoder decoder = new RedisDataDecoder();

    @Override
    public byte[] encode(Object value, Class<?> clazz) {
        byte[] result = encoder.encode(value, clazz);
        return compress(result);
    }

    /**
     * 使用压缩
     *
     * @return
     */
    public static byte[] compress(byte[] arr) {
        byte[] newByte = null;
        // A 99-byte payload becomes 100 bytes with header 31, while a 100-byte payload is
        // compressed at QuickLZ level 1.
        if (arr.length < COMPRESS_SHOLD) {
            newByte = new byte[arr.length + 1];
            // MAGIC_NUMBER without COMPRESS_FLAG marks uncompressed data for decompress.
            newByte[0] = (byte) MAGIC_NUMBER;
            System.arraycopy(arr, 0, newByte, 1, arr.length);
            return newByte;
        }
        byte[] compressBytes = QuickLZ.compress(arr, 1);
        newByte = new byte[compressBytes.length + 1];
        // MAGIC_NUMBER with COMPRESS_FLAG marks QuickLZ-compressed data.
        newByte[0] = (byte) (MAGIC_NUMBER | COMPRESS_FLAG);
        System.arraycopy(compressBytes, 0, newByte, 1, compressBytes.length);
        return newByte;
    }

    /**
     * 使用解压缩
     */
    public static byte[] decompress(byte[] arr) {
        byte b = arr[0];
        // Only the low five bits are checked, so both 31 and 63 pass; an empty array already
        // throws at arr[0].
        if ((b & MAGIC_NUMBER) != MAGIC_NUMBER) {
            throw new IllegalArgumentException("要解码的字节流没有使用编码的.");
        }
        byte[] compressBytes = null;
        byte[] result = null;
        if ((b & COMPRESS_FLAG) == COMPRESS_FLAG) {//压缩了
            compressBytes = new byte[arr.length - 1];
            System.arraycopy(arr, 1, compressBytes, 0, compressBytes.length);
            result = QuickLZ.decompress(compressBytes);
        }
        //数据量小于压缩门槛时没有压缩 所以直接去掉 第一字节的位
        if (result == null) {
            result = new byte[arr.length - 1];
            System.arraycopy(arr, 1, result, 0, result.length);
        }
        return result;
    }

    /**
     * 单例
     */
    private RedisConvertCodeImpl() {
    }

    private static RedisConvertCodeImpl instance = new RedisConvertCodeImpl();

    public static RedisConvertCodeImpl getInstance() {
        return instance;
    }

    @Override
    public <T> T decode(byte[] arr, Class<T> clazz) {
        if (arr == null) {
            return null;
        }
        //需要先解压
        byte[] result = decompress(arr);
        return decoder.<T>decode(result, clazz);
    }
}
