/*
 * Writes values into a DataOutputStream as a compact binary layout driven by reflected generic
 * types. writeGeneric reads the raw type and type arguments of a ParameterizedType and hands off
 * to the list, set, map or tuple writer, and each of those picks a writer for its elements from
 * the element type. Parameterized elements recurse back into writeGeneric, so nested types such as
 * Map<String, List<int[]>> are walked to any depth. Types accepted by RedisDataUtil.isNative go to
 * writeNative, strings to writeString, arrays to writeArray, and any other class to encode, which
 * produces Java serialization bytes. The collection, tuple and array writers catch their own
 * IOException, so a failure midway leaves a partly written stream without reaching the caller.
 */
package cn.bridaro.module.base.redis;

import cn.bridaro.module.base.ThreeObjTuple;
import cn.bridaro.module.base.TwoObjTuple;
import cn.bridaro.module.base.util.MailService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RedisDataEncoder extends RedisBaseEncoder {
    /**
     * 只能对基本类型和实现序列化接口的类型进行编码
     */
    public byte[] encode(final Object objectToSave, final Class<?> clazz) {
        // Serializes the whole object graph with standard Java serialization into a fresh
        // in-memory buffer, so the bytes begin with the serialization stream header. Any
        // exception, such as NotSerializableException for a class that is not Serializable, is
        // printed and turns into a null return instead of propagating.
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(objectToSave);
            return baos.toByteArray();
        } catch (Exception e) {
            System.out.println(e);
            return null;
        } finally {
            // Closing sits in finally so both streams are closed on the error path too; a failure
            // while closing is only printed and does not replace the value already chosen for
            // return.
            try {
                if (oos != null) {
                    oos.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a 16-bit element count followed by each element in list order, using one writer for
     * every element, chosen from valueType. A null list writes the same single count of 0 as an
     * empty list, so the two cannot be told apart in the output.
     */
    private void writeList(DataOutputStream dos, Object value, Type valueType) {
        try {
            if (value == null) {
                dos.writeShort(0);
                return;
            }
            List<?> list = (List<?>) value;
            int len = list.size();
            // writeShort keeps only the low 16 bits: a list of 70000 elements records 4464 while
            // the loop below still writes all 70000 elements.
            dos.writeShort(len);
            // A parameterized element type such as List<Integer> is passed down whole, so each
            // element is written by writeGeneric as a nested collection, map or tuple.
            if (valueType instanceof ParameterizedType) {
                for (int i = 0; i < len; i++) {
                    writeGeneric(dos, list.get(i),
                            valueType);
                }
            } else {
                Class<?> clazz = (Class<?>) valueType;
                if (RedisDataUtil.isNative(clazz)) {
                    for (int i = 0; i < len; i++) {
                        writeNative(dos, list.get(i),
                                clazz);
                    }
                } else if (clazz == String.class) {
                    for (int i = 0; i < len; i++) {
                        writeString(dos, list.get(i));
                    }
                } else if (clazz.isArray()) {
                    for (int i = 0; i < len; i++) {
                        writeArray(dos,
                                list.get(i), clazz);
                    }
                } else if (Object.class.isAssignableFrom(clazz)) {
                    for (int i = 0; i < len; i++) {
                        // Each element becomes its own complete serialization stream, written
                        // without a length prefix, so a reader has to consume exactly one stream
                        // per element to stay aligned.
                        byte[] subo = encode(
                                list.get(i), clazz);
                        dos.write(subo);
                    }
                }
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same layout as writeList, but elements follow the set's iterator order, so for a set such as
     * HashSet two equal sets can produce their elements in a different byte order.
     */
    private void writeSet(DataOutputStream dos, Object value, Type valueType) {
        try {
            if (value == null) {
                dos.writeShort(0);
                return;
            }
            Set<?> set = (Set<?>) value;
            int len = set.size();
            dos.writeShort(len);
            if (valueType instanceof ParameterizedType) {
                Iterator<?> iter = set.iterator();
                while (iter.hasNext()) {
                    writeGeneric(dos, iter.next(),
                            valueType);
                }
            } else {
                Class<?> clazz = (Class<?>) valueType;
                if (RedisDataUtil.isNative(clazz)) {
                    Iterator<?> iter = set.iterator();
                    while (iter.hasNext()) {
                        writeNative(dos, iter.next(),
                                clazz);
                    }
                } else if (clazz == String.class) {
                    Iterator<?> iter = set.iterator();
                    while (iter.hasNext()) {
                        writeString(dos, iter.next());
                    }
                } else if (clazz.isArray()) {
                    Iterator<?> iter = set.iterator();
                    while (iter.hasNext()) {
                        writeArray(dos, iter.next(),
                                clazz);
                    }
                } else if (Object.class.isAssignableFrom(clazz)) {
                    Iterator<?> iter = set.iterator();
                    while (iter.hasNext()) {
                        byte[] subo = encode(iter.next(),
                                clazz);
                        dos.write(subo);
                    }
                }
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
    }

    /**
     * Writes the entry count and then, for each entry in entrySet iteration order, the key
     * followed by its value, each dispatched on its own declared type. Example: a Map<String,
     * int[]> holding one entry "a" to {1} gives a count of 1, the key through writeString, then
     * the array as a 2-byte length of 1 and the 4-byte int 1.
     */
    private void writeMap(DataOutputStream dos, Object value, Type keyType, Type valueType) {
        try {
            if (value == null) {
                dos.writeShort(0);
                return;
            }
            Map<?, ?> map = (Map<?, ?>) value;
            dos.writeShort(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (keyType instanceof ParameterizedType) {
                    writeGeneric(dos, entry.getKey(), keyType);
                } else {
                    Class<?> clazz = (Class<?>) keyType;
                    if (RedisDataUtil.isNative(clazz)) {
                        writeNative(dos, entry.getKey(), clazz);
                    } else if (clazz == String.class) {
                        writeString(dos, entry.getKey());
                    } else if (clazz.isArray()) {
                        writeArray(dos, entry.getKey(), clazz);
                    } else {
                        dos.write(encode(entry.getKey(), clazz));
                    }
                }
                if (valueType instanceof ParameterizedType) {
                    writeGeneric(dos, entry.getValue(), valueType);
                } else {
                    Class<?> clazz = (Class<?>) valueType;
                    if (RedisDataUtil.isNative(clazz)) {
                        writeNative(dos, entry.getValue(), clazz);
                    } else if (clazz == String.class) {
                        writeString(dos, entry.getValue());
                    } else if (clazz.isArray()) {
                        writeArray(dos, entry.getValue(), clazz);
                    } else {
                        dos.write(encode(entry.getValue(), clazz));
                    }
                }
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
    }

    /**
     * Writes the two components back to back with no count or marker, each dispatched on its
     * declared type argument. A null tuple is written as if both components were null, so each
     * writer emits its own null form, such as a count of 0 for a list or array component.
     */
    private void writeTwoTuples(DataOutputStream dos, Object value, Type first, Type second) {
        // Casting null succeeds, so the null checks below, not this cast, decide the component
        // values.
        TwoObjTuple<?, ?> tt = (TwoObjTuple<?, ?>) value;
        Object firstVal = value == null ? null : tt.first();
        Object secondVal = value == null ? null : tt.second();
        try {
            if (first instanceof ParameterizedType) {
                writeGeneric(dos, firstVal, first);
            } else {
                Class<?> clazz = (Class<?>) first;
                if (RedisDataUtil.isNative(clazz)) {
                    writeNative(dos, firstVal, clazz);
                } else if (clazz == String.class) {
                    writeString(dos, firstVal);
                } else if (clazz.isArray()) {
                    writeArray(dos, firstVal, clazz);
                } else {
                    dos.write(encode(firstVal, clazz));
                }
            }
            if (second instanceof ParameterizedType) {
                writeGeneric(dos, secondVal, second);
            } else {
                Class<?> clazz = (Class<?>) second;
                if (RedisDataUtil.isNative(clazz)) {
                    writeNative(dos, secondVal, clazz);
                } else if (clazz == String.class) {
                    writeString(dos, secondVal);
                } else if (clazz.isArray()) {
                    writeArray(dos, secondVal, clazz);
                } else {
                    dos.write(encode(secondVal, clazz));
                }
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same layout as writeTwoTuples with a third component, written in the order first, second,
     * third, with all three treated as null when the tuple is null.
     */
    private void writeThreeTuple(DataOutputStream dos, Object value, Type first, Type second, Type third) {
        ThreeObjTuple<?, ?, ?> tt = (ThreeObjTuple<?, ?, ?>) value;
        Object firstVal = null;
        Object secondVal = null;
        Object thirdVal = null;
        if (value != null) {
            firstVal = tt.first();
            secondVal = tt.second();
            thirdVal = tt.third();
        }
        try {
            if (first instanceof ParameterizedType) {
                writeGeneric(dos, firstVal, first);
            } else {
                Class<?> clazz = (Class<?>) first;
                if (RedisDataUtil.isNative(clazz)) {
                    writeNative(dos, firstVal, clazz);
                } else if (clazz == String.class) {
                    writeString(dos, firstVal);
                } else if (clazz.isArray()) {
                    writeArray(dos, firstVal, clazz);
                } else {
                    dos.write(encode(firstVal, clazz));
                }
            }
            if (second instanceof ParameterizedType) {
                writeGeneric(dos, secondVal, second);
            } else {
                Class<?> clazz = (Class<?>) second;
                if (RedisDataUtil.isNative(clazz)) {
                    writeNative(dos, secondVal, clazz);
                } else if (clazz == String.class) {
                    writeString(dos, secondVal);
                } else if (clazz.isArray()) {
                    writeArray(dos, secondVal, clazz);
                } else {
                    dos.write(encode(secondVal, clazz));
                }
            }
            if (third instanceof ParameterizedType) {
                writeGeneric(dos, thirdVal, third);
            } else {
                Class<?> clazz = (Class<?>) third;
                if (RedisDataUtil.isNative(clazz)) {
                    writeNative(dos, thirdVal, clazz);
                } else if (clazz == String.class) {
                    writeString(dos, thirdVal);
                } else if (clazz.isArray()) {
                    writeArray(dos, thirdVal, clazz);
                } else {
                    dos.write(encode(thirdVal, clazz));
                }
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
    }

    /**
     * Any List, Set or Map type, such as ArrayList<String>, is written as a list, set or map. The
     * tuples are compared by identity, and any other raw type writes no bytes at all.
     */
    private void writeGeneric(DataOutputStream dos, Object value, Type genType) {
        // Type arguments are read by position: for Map<String, List<Long>> the key type is String
        // and the value type is the parameterized List<Long>, which comes back here once for each
        // map value.
        ParameterizedType pt = (ParameterizedType) genType;
        Type type = pt.getRawType();
        // List is tested before Set and Map, so a raw type implementing more than one of these
        // interfaces is written as a list.
        if (List.class.isAssignableFrom((Class<?>) type)) {
            Type valueType = pt.getActualTypeArguments()[0];
            writeList(dos, value, valueType);
        } else if (Set.class.isAssignableFrom((Class<?>) type)) {
            Type valueType = pt.getActualTypeArguments()[0];
            writeSet(dos, value, valueType);
        } else if (Map.class.isAssignableFrom((Class<?>) type)) {
            Type[] types = pt.getActualTypeArguments();
            writeMap(dos, value, types[0], types[1]);
        } else if (type == TwoObjTuple.class) {
            Type[] types = pt.getActualTypeArguments();
            writeTwoTuples(dos, value, types[0],
                    types[1]);
        } else if (type == ThreeObjTuple.class) {
            Type[] types = pt.getActualTypeArguments();
            writeThreeTuple(dos, value, types[0],
                    types[1], types[2]);
        }
    }

    /**
     * Writes a 16-bit length and then the elements; a null array writes only a length of 0, the
     * same as an empty one. The branch is chosen from the component type of type, not from the
     * runtime class of value, so value has to match type for the casts below to succeed.
     */
    private void writeArray(DataOutputStream dos, Object value, Class<?> type) {
        try {
            if (value == null) {
                dos.writeShort(0);
                return;
            }
            Class<?> innerType = type.getComponentType();
            // Boolean is named separately because isNative rejects the Boolean wrapper; without
            // this test a Boolean[] would fall through to the serialization branch at the end.
            if (Boolean.class == innerType || (!innerType.isPrimitive() && RedisDataUtil.isNative(innerType))) {
                // A wrapper array cannot be cast to the primitive arrays below, so each element is
                // written on its own, null as the type's default.
                int len = Array.getLength(value);
                dos.writeShort(len);
                for (int i = 0; i < len; i++) {
                    writeNative(dos, Array.get(value, i), innerType);
                }
            } else if (Boolean.TYPE == innerType) {
                // Primitive arrays use DataOutputStream's fixed big-endian widths: 1 byte for
                // boolean and byte, 2 for short, 4 for int and float, 8 for long and double.
                // Example: int[]{1, 2} becomes 00 02, 00 00 00 01, 00 00 00 02, ten bytes in all.
                boolean[] arr = (boolean[]) value;
                dos.writeShort(arr.length);
                for (boolean aArr : arr) {
                    dos.writeBoolean(aArr);
                }
            } else if (Byte.TYPE == innerType) {
                byte[] arr = (byte[]) value;
                dos.writeShort(arr.length);
                for (byte anArr : arr) {
                    dos.writeByte(anArr);
                }
            } else if (Short.TYPE == innerType) {
                short[] arr = (short[]) value;
                dos.writeShort(arr.length);
                for (short anArr : arr) {
                    dos.writeShort(anArr);
                }
            } else if (Integer.TYPE == innerType) {
                int[] arr = (int[]) value;
                dos.writeShort(arr.length);
                for (int anArr : arr) {
                    dos.writeInt(anArr);
                }
            } else if (Long.TYPE == innerType) {
                long[] arr = (long[]) value;
                dos.writeShort(arr.length);
                for (long anArr : arr) {
                    dos.writeLong(anArr);
                }
            } else if (Float.TYPE == innerType) {
                float[] arr = (float[]) value;
                dos.writeShort(arr.length);
                for (float anArr : arr) {
                    dos.writeFloat(anArr);
                }
            } else if (Double.TYPE == innerType) {
                double[] arr = (double[]) value;
                dos.writeShort(arr.length);
                for (double anArr : arr) {
                    dos.writeDouble(anArr);
                }
            } else if (String.class == innerType) {
                // Each string goes straight to writeUTF as a 2-byte length and modified UTF-8
                // bytes; a string whose encoding exceeds 65535 bytes makes writeUTF throw
                // UTFDataFormatException, which is caught below like any IOException.
                String[] arr = (String[]) value;
                dos.writeShort(arr.length);
                for (String s : arr) {
                    dos.writeUTF(s);
                }
            } else {
                // Every other component type lands here: char and Character, which match none of
                // the branches above, and nested arrays such as the int[] rows of an int[][]. Each
                // element is serialized on its own through encode, boxed by Array.get when
                // primitive.
                int len = Array.getLength(value);
                dos.writeShort(len);
                for (int i = 0; i < len; i++) {
                    byte[] subo = encode(Array.get(value, i),
                            innerType);
                    dos.write(subo);
                }
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
    }
}
