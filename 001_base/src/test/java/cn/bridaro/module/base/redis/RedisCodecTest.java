package cn.bridaro.module.base.redis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.bridaro.module.base.annotation.Persistent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;

public class RedisCodecTest {

    @Test
    public void valuesRoundTripRawOrCompressed() {
        RedisConvertCodeImpl codec = RedisConvertCodeImpl.getInstance();
        byte[] small = codec.encode(42, Integer.class);
        assertEquals(31, small[0]);
        assertEquals(Integer.valueOf(42), codec.decode(small, Integer.class));

        ArrayList<String> large = new ArrayList<>(Collections.nCopies(50, "repeated value"));
        byte[] serialized = new RedisDataEncoder().encode(large, ArrayList.class);
        byte[] packed = codec.encode(large, ArrayList.class);
        assertEquals(63, packed[0]);
        assertTrue(packed.length < serialized.length);
        assertEquals(large, codec.decode(packed, ArrayList.class));

        assertThrows(IllegalArgumentException.class, () -> codec.decode(new byte[] { 0, 1, 2 }, Integer.class));
    }

    @Test
    public void baseFieldsReadBackWhatWasWritten() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        RedisBaseEncoder encoder = new RedisBaseEncoder();
        encoder.writeNative(dos, 7L, long.class);
        encoder.writeNative(dos, true, Boolean.class);
        encoder.writeString(dos, "text");
        encoder.writeEnumType(dos, TimeUnit.HOURS, TimeUnit.class);

        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        RedisBaseDecode decoder = new RedisBaseDecode();
        assertEquals(7L, decoder.readNative(dis, long.class));
        assertEquals(true, decoder.readNative(dis, Boolean.class));
        assertEquals("text", decoder.readNative(dis, String.class));
        assertEquals(TimeUnit.HOURS, decoder.readEnumType(dis, TimeUnit.class));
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
    }

    @Test
    public void readObjFillsValidFieldsInOrder() throws Exception {
        assertEquals(Arrays.asList("id", "name", "scores", "counts", "flags", "stamps"),
                RedisDataUtil.getValidFields(Holder.class).stream().map(Field::getName).collect(Collectors.toList()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        dos.writeInt(9);
        dos.writeUTF("nine");
        dos.writeShort(2);
        dos.writeInt(4);
        dos.writeInt(5);
        dos.writeShort(1);
        dos.writeUTF("k");
        dos.writeInt(3);
        dos.writeShort(2);
        dos.writeInt(-1);
        dos.writeInt(1);
        dos.writeShort(2);
        dos.writeLong(1L << 40);
        dos.writeLong(-2L);

        Holder h = (Holder) new RedisBaseDecode().readObj(new DataInputStream(new ByteArrayInputStream(out.toByteArray())), Holder.class);
        assertEquals(9, h.id);
        assertNull(h.skipped);
        assertEquals("nine", h.name);
        assertEquals(Arrays.asList(4, 5), h.scores);
        assertEquals(Collections.singletonMap("k", 3), h.counts);
        assertArrayEquals(new int[] { -1, 1 }, h.flags);
        assertArrayEquals(new long[] { 1L << 40, -2L }, h.stamps);
    }
}
