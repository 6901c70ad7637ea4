/*
 * Turns a byte array back into an object by reading one Java serialization stream from it.
 */
package cn.bridaro.module.base.redis;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads back what RedisDataEncoder.encode wrote: one Java serialization stream.
 */
public class RedisDataDecoder extends RedisBaseDecode {

    public <T> T decode(final byte[] arr, final Class<T> clazz) {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(arr));
            // The cast is unchecked, so a value of another type only fails where the caller uses
            // the result.
            return (T) ois.readObject();
        } catch (Exception e) {
            System.out.println(e);
            // Any failure, a null or truncated array included, is printed and reported as null
            // rather than thrown.
            return null;
        } finally {
            // A failure while closing is only printed and does not change the returned value.
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }
    }
}
