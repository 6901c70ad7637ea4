/*
 * Tests the Redis value codec at three levels: RedisConvertCodeImpl for whole values with a
 * leading format byte, the RedisBaseEncoder and RedisBaseDecode field primitives, and readObj
 * filling an object's fields from a stream. Config is copied into /bridaro/config and loaded once
 * before the tests. The readObj case builds its input by hand with DataOutputStream, so it also
 * pins down the wire layout: a short count before each collection, array or map, then the elements
 * in field order.
 */
package cn.bridaro.module.base.redis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.bridaro.module.base.annotation.Persistent;
import cn.bridaro.module.base.xml.initialize.InitizlizeManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class RedisCodecTest {

    /** Decoding errors go to MailService, which reads its switch from the config: load the shipped one as a server does. */
    @BeforeClass
    public static void loadConfig() throws Exception {
        // The target tree is absolute, while the copy source is resolved from the working
        // directory, so the tests expect to run one level below the folder holding bridaro/.
        new File("/bridaro/config").mkdirs();
        Files.copy(new File("../bridaro/config/config.properties").toPath(), new File("/bridaro/config/config.properties").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        InitizlizeManager.initAllConfig();
    }

    @Test
    public void valuesRoundTripRawOrCompressed() {
        RedisConvertCodeImpl codec = RedisConvertCodeImpl.getInstance();
        byte[] small = codec.encode(42, Integer.class);
        // The leading byte tells the two forms apart: 31 for this small value, 63 for the
        // fifty-element list below.
        assertEquals(31, small[0]);
        assertEquals(Integer.valueOf(42), codec.decode(small, Integer.class));

        // Fifty copies of one string repeat heavily, so the packed form must come out shorter than
        // plain Java serialization.
        ArrayList<String> large = new ArrayList<>(Collections.nCopies(50, "repeated value"));
        byte[] serialized = new RedisDataEncoder().encode(large, ArrayList.class);
        byte[] packed = codec.encode(large, ArrayList.class);
        assertEquals(63, packed[0]);
        assertTrue(packed.length < serialized.length);
        assertEquals(large, codec.decode(packed, ArrayList.class));

        // Three bytes starting with 0 match neither form and must raise an exception instead of
        // giving null.
        assertThrows(IllegalArgumentException.class, () -> codec.decode(new byte[] { 0, 1, 2 }, Integer.class));
    }

    @Test
    public void baseFieldsReadBackWhatWasWritten() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        RedisBaseEncoder encoder = new RedisBaseEncoder();
        // Each value is written at its type's own width, so the reads must follow the same order
        // and types; long.class and Boolean.class show primitive and boxed types are both
        // accepted.
        encoder.writeNative(dos, 7L, long.class);
        encoder.writeNative(dos, true, Boolean.class);
        encoder.writeString(dos, "text");
        encoder.writeEnumType(dos, TimeUnit.HOURS, TimeUnit.class);

        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        RedisBaseDecode decoder = new RedisBaseDecode();
        assertEquals(7L, decoder.readNative(dis, long.class));
        assertEquals(true, decoder.readNative(dis, Boolean.class));
        // A string from writeString reads back through readNative with String.class.
        assertEquals("text", decoder.readNative(dis, String.class));
        assertEquals(TimeUnit.HOURS, decoder.readEnumType(dis, TimeUnit.class));

        // Strings travel in writeUTF form, whose two-byte length allows at most 65,535 bytes;
        // 70,000 one-byte characters exceed that and must be refused with UncheckedIOException.
        char[] tooLong = new char[70_000];
        Arrays.fill(tooLong, 'x');
        assertThrows(UncheckedIOException.class, () -> encoder.writeString(dos, new String(tooLong)));
    }

    public static class Holder {
        private int id;
        @Persistent
        private String skipped;
        private String name;
        private List<Integer> scores;
        private Map<String, Integer> counts;
        private int[] flags;
        private long[] stamps;
        private Integer[] boxed;
        private List<TimeUnit> units;
        private Map<TimeUnit, Integer> perUnit;
        private ArrayList<String> tags;
    }

    @Test
    public void readObjFillsValidFieldsInOrder() throws Exception {
        // getValidFields keeps declaration order and drops the @Persistent field, so the stream
        // below has no slot for skipped.
        assertEquals(Arrays.asList("id", "name", "scores", "counts", "flags", "stamps", "boxed", "units", "perUnit", "tags"),
                RedisDataUtil.getValidFields(Holder.class).stream().map(Field::getName).collect(Collectors.toList()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        // id as a plain int, then name in writeUTF form.
        dos.writeInt(9);
        dos.writeUTF("nine");
        // scores: short count 2, then two ints.
        dos.writeShort(2);
        dos.writeInt(4);
        dos.writeInt(5);
        // counts: one entry, key as UTF, then value as int.
        dos.writeShort(1);
        dos.writeUTF("k");
        dos.writeInt(3);
        // flags: short count, then ints; stamps follow as a count and longs, and 1L << 40 =
        // 1099511627776 does not fit in an int, so a four-byte read would lose it.
        dos.writeShort(2);
        dos.writeInt(-1);
        dos.writeInt(1);
        dos.writeShort(2);
        dos.writeLong(1L << 40);
        dos.writeLong(-2L);
        // boxed Integer[] uses the same count-then-ints layout as int[].
        dos.writeShort(2);
        dos.writeInt(3);
        dos.writeInt(-4);
        RedisBaseEncoder encoder = new RedisBaseEncoder();
        // units: count, then each enum in writeEnumType form; perUnit follows as count, enum key,
        // int value.
        dos.writeShort(2);
        encoder.writeEnumType(dos, TimeUnit.HOURS, TimeUnit.class);
        encoder.writeEnumType(dos, TimeUnit.SECONDS, TimeUnit.class);
        dos.writeShort(1);
        encoder.writeEnumType(dos, TimeUnit.DAYS, TimeUnit.class);
        dos.writeInt(7);
        // tags: a concrete ArrayList field is read like any List, count then UTF elements.
        dos.writeShort(1);
        dos.writeUTF("t");

        Holder h = (Holder) new RedisBaseDecode().readObj(new DataInputStream(new ByteArrayInputStream(out.toByteArray())), Holder.class);
        assertEquals(9, h.id);
        assertNull(h.skipped);
        assertEquals("nine", h.name);
        assertEquals(Arrays.asList(4, 5), h.scores);
        assertEquals(Collections.singletonMap("k", 3), h.counts);
        assertArrayEquals(new int[] { -1, 1 }, h.flags);
        assertArrayEquals(new long[] { 1L << 40, -2L }, h.stamps);
        assertArrayEquals(new Integer[] { 3, -4 }, h.boxed);
        assertEquals(Arrays.asList(TimeUnit.HOURS, TimeUnit.SECONDS), h.units);
        assertEquals(Collections.singletonMap(TimeUnit.DAYS, 7), h.perUnit);
        assertEquals(Arrays.asList("t"), h.tags);
    }
}
