package cn.bridaro.module.base.redis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

/**
 * Stand-in for the QuickLZ compression library, which no registry serves. It keeps the two calls
 * RedisConvertCodeImpl makes and hands the work to java.util.zip's Deflater and Inflater, so its
 * output is not QuickLZ's format.
 */
public class QuickLZ {

    public static byte[] compress(byte[] source, int level) {
        Deflater deflater = new Deflater(level);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream dos = new DeflaterOutputStream(out, deflater)) {
            dos.write(source);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            deflater.end();
        }
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] source) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InflaterOutputStream ios = new InflaterOutputStream(out)) {
            ios.write(source);
        } catch (IOException e) {
            throw new IllegalArgumentException("not compressed by QuickLZ.compress", e);
        }
        return out.toByteArray();
    }
}
