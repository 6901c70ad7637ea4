/*
 * Rebuilds Java values from a DataInputStream by following a target class or generic type and
 * reading its parts in the exact order they sit in the byte stream. readObj is the entry point for
 * a class. It creates an instance and, for each field, calls one of these: readGeneric for
 * parameterized types, readNative for primitives, wrappers and String, readArray for arrays,
 * readEnumType for enums, or itself for other objects. readGeneric handles List, Set, Map and the
 * two tuple types, and calls back into the same readers for their elements, so nested structures
 * are followed recursively. No state is kept between calls; the stream position is the only thing
 * the readers share, so each one must consume exactly the bytes its type occupies. Failures a
 * reader catches are reported through MailService and printed. The reader then returns null, a
 * partial collection or a partly filled object instead of throwing.
 */
package cn.bridaro.module.base.redis;

import cn.bridaro.module.base.ThreeObjTuple;
import cn.bridaro.module.base.TwoObjTuple;
import cn.bridaro.module.base.util.MailService;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 解码工具的基础类
 * 解码一个类实例对象及原生数据
 *
 */
public class RedisBaseDecode {
    /**
     * 读取枚举类型
     *
     * @param dis
     * @param clazz
     * @return
     */
    public Object readEnumType(DataInputStream dis, Class<?> clazz) {
        //解码
        Object[] objs = clazz.getEnumConstants();
        // Defaults to index 0, so if the read fails the first enum constant is returned rather
        // than null.
        byte loc = 0;
        try {
            // The index is one signed byte, so only ordinals 0 to 127 map to a constant; for
            // example byte 2 gives objs[2], the third constant, while a stored byte above 127
            // reads as negative and objs[loc] throws, which is not caught here.
            loc = dis.readByte();
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
        return objs[loc];
    }

    /**
     * 解码一个类实例对象 读取一个对象
     *
     * @param dis
     * @param clazz
     */
    public Object readObj(DataInputStream dis, Class<?> clazz) {
        // The enum check comes before newInstance, and it is what lets readList, readSet,
        // readArray and map or tuple parts pass an enum class straight to readObj.
        if (clazz.isEnum()) {// 枚举类型，如集合里的枚举元素
            return this.readEnumType(dis, clazz);
        }
        // Stays null if newInstance fails, and that null is what the caller receives.
        Object o = null;
        try {
            // Needs a no-argument constructor that can be reached; otherwise
            // InstantiationException or IllegalAccessException is caught below and null is
            // returned.
            o = clazz.newInstance();
            //得到字段集合
            List<Field> fieldDetails = RedisDataUtil.getValidFields(clazz);
            // Fields are read one after another from the stream, so their bytes must appear in
            // exactly the order getValidFields returns them; any difference in field order shifts
            // every later read.
            for (Field field : fieldDetails) {
                //类成员变量
                field.setAccessible(true);
                Class<?> type = field.getType();
                // The generic type is needed because the raw Class of a field such as List<String>
                // has lost its element type.
                Type genericType = field.getGenericType();
                Object obj = null;
                // Parameterized fields are tested first, so a List<String> or Map<K, V> field
                // always goes to readGeneric, which picks the collection or tuple by its raw type.
                if (genericType instanceof ParameterizedType) {
                    obj = this.readGeneric(dis, genericType);
                    field.set(o, obj);
                    continue;
                }
                //判断是否原始类型
                if (RedisDataUtil.isNative(type)) {//解码原始
                    obj = this.readNative(dis, type);
                    field.set(o, obj);
                    continue;
                }
                // String is checked separately from isNative, and readNative then chooses readUTF
                // for it.
                if (type == String.class) {
                    obj = this.readNative(dis, type);
                    field.set(o, obj);
                    continue;
                }
                // The array's Class is passed so readArray can take its component type; an int[]
                // field reads a two-byte count and then that many four-byte ints.
                if (type.isArray()) {// 判断是否数组
                    obj = this.readArray(dis, type);
                    field.set(o, obj);
                    continue;
                }
                if (type.isEnum()) {// 解码枚举类型
                    obj = this.readEnumType(dis, type);
                    field.set(o, obj);
                    continue;
                }
                //解码一个对象
                if (Object.class.isAssignableFrom(type)) {
                    // Any reference type that reaches this point is decoded as a nested object by
                    // recursion; a primitive type that isNative does not accept matches no branch,
                    // reads no bytes and leaves the field at its default.
                    obj = this.readObj(dis, type);
                    field.set(o, obj);
                    continue;
                }
            }
        } catch (InstantiationException | IllegalAccessException | SecurityException | IllegalArgumentException e) {
            // A reflection failure partway through leaves the instance with only the fields set so
            // far, and that partly filled instance is still returned.
            MailService.sendException(e);
            e.printStackTrace();
        }
        return o;
    }

    /**
     * 解码一个list对象
     * 类里面包含泛型结构  例如 List<? extends Object>
     *
     * @param dis
     * @param type
     * @return
     */
    public Object readList(DataInputStream dis, Type type) {
        // A new ArrayList is returned even on failure, holding whatever elements were read before
        // the IOException.
        List<Object> list = new ArrayList<Object>();
        try {
            //得到集合size
            int len = dis.readUnsignedShort();
            //循环读取
            for (int i = 0; i < len; i++) {
                //如果存在泛型 就继续使用泛型解码
                if (type instanceof ParameterizedType) {
                    // The same parameterized element type is used for every element; for
                    // List<List<Integer>> each inner list is read through readGeneric with its own
                    // two-byte count.
                    list.add(this.readGeneric(dis, type));
                } else {
                    //没有泛型
                    Class<?> clazz = (Class<?>) type;//得到泛型类型
                    // An element type that is not parameterized is cast to Class, so it must be a
                    // concrete class; native and String elements go straight to readNative.
                    if (RedisDataUtil.isNative(clazz) || clazz == String.class) {
                        //List 里面的类型
                        list.add(this.readNative(dis, clazz));
                    } else {
                        // Arrays are checked before the object fallback because readObj cannot
                        // instantiate an array class.
                        if (clazz.isArray()) {
                            list.add(this.readArray(dis, clazz));
                        } else {
                            //普通的类解码
                            list.add(this.readObj(dis, clazz));
                        }
                    }
                }
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解码一个set对象
     *
     * @param dis
     * @param type
     * @return
     */
    public Object readSet(DataInputStream dis, Type type) {
        // Elements go into a HashSet, so equal values collapse and order is lost. Stored elements
        // 1, 1, 2 under count 3 still use all three reads, which keeps the stream aligned, but
        // they give a set of size 2.
        Set<Object> set = new HashSet<Object>();
        try {
            //得到集合size
            int len = dis.readUnsignedShort();
            //循环读取
            for (int i = 0; i < len; i++) {
                //如果存在泛型 就继续使用泛型解码
                if (type instanceof ParameterizedType) {
                    set.add(this.readGeneric(dis, type));
                } else {
                    //没有泛型
                    Class<?> clazz = (Class<?>) type;//得到泛型类型
                    // Element handling is the same as in readList, so a list and a set of the same
                    // element type read identical bytes.
                    if (RedisDataUtil.isNative(clazz) || clazz == String.class) {
                        //Set 里面的类型
                        set.add(this.readNative(dis, clazz));
                    } else {
                        if (clazz.isArray()) {
                            set.add(this.readArray(dis, clazz));
                        } else {
                            //普通的类解码
                            set.add(this.readObj(dis, clazz));
                        }
                    }
                }
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
        return set;
    }

    /**
     * 解码泛型
     *
     * @param dis
     * @param genericType
     * @return
     */
    public Object readGeneric(DataInputStream dis, Type genericType) {
        // Any List, Set or Map type, such as ArrayList, is read as an ArrayList, HashSet or
        // HashMap. Tuples are matched by identity; any other raw type reads nothing and returns
        // null.
        ParameterizedType pt = (ParameterizedType) genericType;
        //原始类型
        Type type = pt.getRawType();
        try {
            // The raw type is cast to Class and tested in the order List, Set, Map, then the two
            // tuples.
            if (List.class.isAssignableFrom((Class<?>) type)) {//list 集合
                //获取泛型中第一个类型 没有第二个类型 即使填写代码也不运行
                Type valueType = pt.getActualTypeArguments()[0];
                // Only the element type is passed on; the stream holds the count and the elements,
                // which readList reads.
                return this.readList(dis, valueType);
            } else if (Set.class.isAssignableFrom((Class<?>) type)) {//set集合
                //获取泛型中第一个类型 没有第二个类型 即使填写代码也不运行
                Type valueType = pt.getActualTypeArguments()[0];
                return this.readSet(dis, valueType);
            } else if (Map.class.isAssignableFrom((Class<?>) type)) {//map集合
                //读字节数组循环读取
                int len = dis.readUnsignedShort();
                // Entries are stored after one unsigned two-byte count, with each key followed by
                // its value; a map with 2 entries is count 2, key1, value1, key2, value2.
                Map<Object, Object> map = new HashMap<Object, Object>();
                // Key and value types are resolved once and reused for every entry.
                Type keyType = pt.getActualTypeArguments()[0];
                Type valueType = pt.getActualTypeArguments()[1];
                for (int i = 0; i < len; i++) {
                    Object key = null;
                    if (keyType instanceof ParameterizedType) {
                        key = this.readGeneric(dis, keyType);
                    } else {
                        Class<?> clazz = (Class<?>) keyType;
                        // Keys are read like values: native, String, array, or else an object.
                        if (RedisDataUtil.isNative(clazz) || String.class == clazz) {
                            //原始类型
                            key = this.readNative(dis, clazz);
                        } else if (clazz.isArray()) {//数组类型
                            key = this.readArray(dis, clazz);
                        } else {
                            // Enum keys reach readEnumType through readObj's first check.
                            key = this.readObj(dis, clazz);//普通对象
                        }
                    }

                    Object value = null;
                    if (valueType instanceof ParameterizedType) {//是泛型结构解码
                        // Value handling is the same as key handling, so a key and a value of the
                        // same type read identical bytes.
                        value = this.readGeneric(dis, valueType);
                    } else {
                        Class<?> clazz = (Class<?>) valueType;
                        if (RedisDataUtil.isNative(clazz) || String.class == clazz) {//原始类型
                            value = this.readNative(dis, clazz);
                        } else {
                            if (clazz.isArray()) {//数组类型
                                value = this.readArray(dis, clazz);
                            } else {
                                value = this.readObj(dis, clazz);//普通对象
                            }
                        }
                    }
                    // A duplicate key keeps the later value, but the bytes of both entries are
                    // still consumed.
                    map.put(key, value);
                }
                return map;
            } else if (TwoObjTuple.class == type) {
                // Tuples match only their exact class, so a subclass of TwoObjTuple falls through
                // to the final null; the first and second parts follow each other in the stream
                // with no count or header.
                Type firstType = pt.getActualTypeArguments()[0];
                Type secondType = pt.getActualTypeArguments()[1];
                // The pair is built empty and then filled through its setters, so TwoObjTuple
                // needs a no-argument constructor.
                TwoObjTuple<Object, Object> two = new TwoObjTuple<>();
                //解码第一个
                if (firstType instanceof ParameterizedType) {//是泛型结构解码
                    two.setFirst(this.readGeneric(dis, firstType));
                } else {
                    Class<?> clazz = (Class<?>) firstType;
                    if (RedisDataUtil.isNative(clazz) || String.class == clazz) {//原始类型
                        two.setFirst(this.readNative(dis, clazz));
                    } else {
                        if (clazz.isArray()) {//数组类型
                            two.setFirst(this.readArray(dis, clazz));
                        } else {
                            two.setFirst(this.readObj(dis, clazz));//普通对象
                        }
                    }
                }
                //解码第二个
                if (secondType instanceof ParameterizedType) {//是泛型结构解码
                    // The second part uses the same rules as the first, so its bytes begin right
                    // where the first part's bytes end.
                    two.setSecond(this.readGeneric(dis, secondType));
                } else {
                    Class<?> clazz = (Class<?>) secondType;
                    if (RedisDataUtil.isNative(clazz) || String.class == clazz) {//原始类型
                        two.setSecond(this.readNative(dis, clazz));
                    } else {
                        if (clazz.isArray()) {//数组类型
                            two.setSecond(this.readArray(dis, clazz));
                        } else {
                            two.setSecond(this.readObj(dis, clazz));//普通对象
                        }
                    }
                }
                return two;
            } else if (ThreeObjTuple.class == type) {
                // The layout is the same as the pair's, with a third part added after the second:
                // first, second, third, with no count.
                Type firstType = pt.getActualTypeArguments()[0];
                Type secondType = pt.getActualTypeArguments()[1];
                Type thirdType = pt.getActualTypeArguments()[2];
                ThreeObjTuple<Object, Object, Object> three = new ThreeObjTuple<>();
                //解码第一个
                if (firstType instanceof ParameterizedType) {//是泛型结构解码
                    three.setFirst(this.readGeneric(dis, firstType));
                } else {
                    Class<?> clazz = (Class<?>) firstType;
                    if (RedisDataUtil.isNative(clazz) || String.class == clazz) {//原始类型
                        three.setFirst(this.readNative(dis, clazz));
                    } else {
                        if (clazz.isArray()) {//数组类型
                            three.setFirst(this.readArray(dis, clazz));
                        } else {
                            three.setFirst(this.readObj(dis, clazz));//普通对象
                        }
                    }
                }
                //解码第二个
                if (secondType instanceof ParameterizedType) {//是泛型结构解码
                    three.setSecond(this.readGeneric(dis, secondType));
                } else {
                    Class<?> clazz = (Class<?>) secondType;
                    if (RedisDataUtil.isNative(clazz) || String.class == clazz) {//原始类型
                        three.setSecond(this.readNative(dis, clazz));
                    } else {
                        if (clazz.isArray()) {//数组类型
                            three.setSecond(this.readArray(dis, clazz));
                        } else {
                            three.setSecond(this.readObj(dis, clazz));//普通对象
                        }
                    }
                }

                //解码第三个
                if (thirdType instanceof ParameterizedType) {//是泛型结构解码
                    // The third part is read last, after the bytes of both earlier parts.
                    three.setThird(this.readGeneric(dis, thirdType));
                } else {
                    Class<?> clazz = (Class<?>) thirdType;
                    if (RedisDataUtil.isNative(clazz) || String.class == clazz) {//原始类型
                        three.setThird(this.readNative(dis, clazz));
                    } else {
                        if (clazz.isArray()) {//数组类型
                            three.setThird(this.readArray(dis, clazz));
                        } else {
                            three.setThird(this.readObj(dis, clazz));//普通对象
                        }
                    }
                }
                return three;
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }

        // Also returned after a caught IOException, by which point part of the value may already
        // have been read, so later reads on the same stream start mid-value.
        return null;
    }

    /***
     * 读取一个数组
     * @param dis
     * @param type 类型 例如 String[] 的Class type 特殊的int 、byte 、long double 都是
     * @return
     */
    public Object readArray(DataInputStream dis, Class<?> type) {
        try {
            //得到数组长度
            int len = dis.readUnsignedShort();
            //如果是基础类型
            //得到类型
            Class<?> innerType = type.getComponentType(); // 数组里元素的类型,基础变量是他本身，String是String, Boolean是Boolean
            // The array has the declared component type, so Integer[] decodes as Integer[] and int[]
            // as int[].
            if (boolean.class == innerType || Boolean.class == innerType) {
                // Array.newInstance with a primitive component builds a primitive array. Array.set
                // unboxes the autoboxed value read into it, or stores the box when the component
                // is a wrapper, so no element is ever left null.
                Object array = Array.newInstance(innerType, len);
                for (int i = 0; i < len; i++) {
                    // Each boolean takes one byte.
                    Array.set(array, i, dis.readBoolean());
                }
                return array;
            //普通的数据类型
            } else if (byte.class == innerType || Byte.class == innerType) {
                Object array = Array.newInstance(innerType, len);
                for (int i = 0; i < len; i++) {
                    Array.set(array, i, dis.readByte());
                }
                return array;
            } else if (short.class == innerType || Short.class == innerType) {
                Object array = Array.newInstance(innerType, len);
                for (int i = 0; i < len; i++) {
                    Array.set(array, i, dis.readShort());
                }
                return array;
            } else if (int.class == innerType || Integer.class == innerType) {
                Object array = Array.newInstance(innerType, len);
                for (int i = 0; i < len; i++) {
                    // For an int[] of length 3 the stream holds 2 + 3 × 4 = 14 bytes: the count
                    // and then three four-byte ints.
                    Array.set(array, i, dis.readInt());
                }
                return array;
            } else if (long.class == innerType || Long.class == innerType) {
                Object array = Array.newInstance(innerType, len);
                for (int i = 0; i < len; i++) {
                    // Each long takes eight bytes.
                    Array.set(array, i, dis.readLong());
                }
                return array;
            } else if (float.class == innerType || Float.class == innerType) {
                Object array = Array.newInstance(innerType, len);
                for (int i = 0; i < len; i++) {
                    Array.set(array, i, dis.readFloat());
                }
                return array;
            } else if (double.class == innerType || Double.class == innerType) {
                Object array = Array.newInstance(innerType, len);
                for (int i = 0; i < len; i++) {
                    Array.set(array, i, dis.readDouble());
                }
                return array;
            } else if (String.class == innerType) {
                // Each String is read with readUTF: a two-byte length, then that many bytes of
                // modified UTF-8.
                Object array = Array.newInstance(String.class, len);
                for (int i = 0; i < len; i++) {
                    Array.set(array, i, dis.readUTF());
                }
                return array;
            } else {
                //对象类型
                Object array = Array.newInstance(innerType, len);
                for (int i = 0; i < len; i++) {
                    // Other components, enums included, go through readObj one element at a time,
                    // with no per-element header.
                    Array.set(array, i, this.readObj(dis, innerType));
                }
                return array;
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
        // A failed read returns null and drops any elements already read, although the count and
        // those elements stay consumed from the stream.
        return null;
    }

    /**
     * 解码原始类型
     *
     * @param dis
     * @param type
     * @return
     */
    public Object readNative(DataInputStream dis, Class<?> type) {
        try {
            // String is tested first. Each other branch reads its type's fixed width: 1 byte for
            // boolean and byte, 2 for short, 4 for int and float, 8 for long and double.
            if (String.class == type) {
                return dis.readUTF();
            } else if (int.class == type || Integer.class == type) {
                return dis.readInt();
            } else if (boolean.class == type || Boolean.class == type) {
                return dis.readBoolean();
            } else if (byte.class == type || Byte.class == type) {
                return dis.readByte();
            } else if (short.class == type || Short.class == type) {
                return dis.readShort();
            } else if (long.class == type || Long.class == type) {
                return dis.readLong();
            } else if (float.class == type || Float.class == type) {
                return dis.readFloat();
            } else if (double.class == type || Double.class == type) {
                return dis.readDouble();
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
        // Reached with nothing read when the type matches no branch, such as char.class, or after
        // a failed read.
        return null;
    }

}
