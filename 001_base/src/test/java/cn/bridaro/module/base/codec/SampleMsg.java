/*
 * A test message whose fields span primitives, arrays, boxed values, lists, a map, a tuple and an
 * item, so one instance exercises many field kinds of the codec. sample builds the same filled
 * instance every time, body flattens the travelling fields into one string that compares with
 * equals, and Decoder maps every message ID to this class.
 */
package cn.bridaro.module.base.codec;

import cn.bridaro.module.base.TwoObjTuple;
import cn.bridaro.module.base.items.ItemReturn;
import cn.bridaro.module.base.message.NetBaseMsg;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A caller's message, with its decoder mapping every ID to it. */
public class SampleMsg extends NetBaseMsg {
    /**
     * 258 is the ID sample assigns and the tests look for after decoding.
     */
    public static final int ID = 258;

    private int count;
    private String name;
    private short[] shorts;
    private long[] longs;
    private int[] ints;
    private String[] names;
    private List<Integer> list;
    private Map<String, Integer> map;
    private TwoObjTuple<Integer, String> pair;
    private ItemReturn item;
    private Integer boxed;
    private Integer[] boxedInts;
    private Double[] boxedDoubles;
    private boolean[] flags;
    private List<Boolean> bools;
    private String last;

    /**
     * Header values 11, 2 and 3 and all field values are fixed, so two calls give equal bodies and
     * tests can assert those exact numbers.
     */
    public static SampleMsg sample() {
        SampleMsg msg = new SampleMsg();
        msg.setMsgID(ID);
        msg.setPid(11);
        msg.setMsgVer(2);
        msg.setClientVer(3);
        msg.count = 5;
        msg.name = "name";
        msg.shorts = new short[] { 1, 2 };
        msg.longs = new long[] { 7, 8 };
        msg.ints = new int[] { -1, 9 };
        msg.names = new String[] { "a", "b" };
        msg.list = Arrays.asList(4, 5);
        msg.map = Collections.singletonMap("k", 6);
        msg.pair = new TwoObjTuple<>(10, "ten");
        msg.item = ItemReturn.build(30, 2);
        msg.boxed = 6;
        msg.boxedInts = new Integer[] { 1, -2 };
        msg.boxedDoubles = new Double[] { 0.5 };
        msg.flags = new boolean[] { true, false };
        msg.bools = Arrays.asList(false, true);
        msg.last = "end";
        return msg;
    }

    /** The fields that travel, in a form that compares with equals. */
    public String body() {
        // Arrays go through Arrays.toString because arrays compare by identity; the tuple is split
        // into its parts because TwoObjTuple does not override toString.
        return count + name + Arrays.toString(shorts) + Arrays.toString(longs) + Arrays.toString(ints)
                + Arrays.toString(names) + list + map + pair.first() + pair.second() + item + boxed + Arrays.toString(boxedInts)
                + Arrays.toString(boxedDoubles) + Arrays.toString(flags) + bools + last;
    }

    public static class Decoder extends MessageDecoder {
        @Override
        public Class<? extends NetBaseMsg> getBelong(int msgID) {
            // Ignoring msgID lets any frame decode as SampleMsg, including frames whose ID a test
            // has changed.
            return SampleMsg.class;
        }
    }
}
