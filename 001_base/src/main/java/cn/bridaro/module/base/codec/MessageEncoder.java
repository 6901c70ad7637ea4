/*
 * Turns a NetBaseMsg into a big-endian byte frame for a Netty pipeline, using reflection. encode
 * passes each outgoing message to encoder. encoder writes a header of five ints (a length
 * placeholder, msgID, pid, msgVer, clientVer), an optional broadcast string, and then every field
 * from MessageUtil.getDeclearedFields in that order. Finally it patches the placeholder through
 * setMsgLen. Each field goes through write, which sends parameterized types to writeGeneric,
 * scalars, strings and SubNetMsg values to writePrimitive, and arrays to writeArray; these call
 * back into one another for nested content. The class keeps no fields, so no state is shared
 * between calls.
 */
package cn.bridaro.module.base.codec;

import cn.bridaro.module.base.ThreeObjTuple;
import cn.bridaro.module.base.TwoObjTuple;
import cn.bridaro.module.base.message.NetBaseMsg;
import cn.bridaro.module.base.message.SubNetMsg;
import cn.bridaro.module.base.util.MailService;
import cn.bridaro.module.base.util.MessageUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述:消息编码器
 */
@ChannelHandler.Sharable
public class MessageEncoder extends MessageToByteEncoder<NetBaseMsg> {

    /**
     * Netty calls this for each NetBaseMsg written to the channel. The whole frame is first built
     * in a separate byte array and then copied into out in one step, and the lack of instance
     * fields is what lets one Sharable instance serve many channels.
     */
    @Override
    protected void encode(ChannelHandlerContext ctx, NetBaseMsg msg, ByteBuf out) throws Exception {
        if (msg == null) {
            throw new IllegalArgumentException("待发消息为null");
        }
        // encoder returns null if it caught an error from the header writes or from reading a
        // field.
        byte arr[] = encoder(msg);
        out.writeBytes(arr);
    }

    /**
     * 编码消息内容
     */
    public byte[] encoder(NetBaseMsg netBaseMsg) {
        // Failures in the header writes or in reading a field leave arr null, so the method
        // returns null. I/O errors inside the write helpers are handled there and do not stop the
        // frame.
        byte arr[] = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // Four zero bytes reserve the length slot at offset 0. Its real value is only known
            // after all fields are written, so setMsgLen overwrites it at the end.
            dos.writeInt(0);
            // The header ints follow in fixed order, each as four big-endian bytes, giving a
            // 20-byte prefix that includes the length slot.
            dos.writeInt(netBaseMsg.getMsgID());
            dos.writeInt(netBaseMsg.getPid());
            dos.writeInt(netBaseMsg.getMsgVer());
            dos.writeInt(netBaseMsg.getClientVer());

            // Only a pid of exactly -100 adds the broadcast string, which writeUTF writes as a
            // two-byte length followed by modified UTF-8 bytes. Any other pid goes straight to the
            // fields.
            if (netBaseMsg.getPid() == -100) {
                dos.writeUTF(netBaseMsg.getBroadcastStr());
            }
            // The order of this list defines the wire order. MessageUtil decides which fields are
            // included and in what sequence, and setAccessible lets private fields be read too.
            List<Field> fields = MessageUtil.getDeclearedFields(netBaseMsg.getClass());

            for (Field field : fields) {
                field.setAccessible(true);
                Class<?> type = field.getType();
                // The declared class and generic type come from the Field, not the value, so a
                // null field still encodes with its declared shape.
                Object value = field.get(netBaseMsg);
                Type genericType = field.getGenericType();
                write(dos, value, type, genericType);
            }
            arr = baos.toByteArray();
            // The stored length excludes the header: it is the total size minus
            // NetBaseMsg.MSG_HEAD_LEN, written over the four placeholder bytes at position 0.
            setMsgLen(arr, 0, arr.length - NetBaseMsg.MSG_HEAD_LEN);
        } catch (IllegalArgumentException | IllegalAccessException | IOException e) {
            // Exceptions are only printed, so the caller gets a null array instead of an
            // exception.
            e.printStackTrace();
        } finally {
            try {
                if (null != dos) {
                    dos.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    /**
     * 设置数据包的长度
     */
    private void setMsgLen(byte[] arr, int pos, int value) {
        // 高位在前，低位在后
        arr[pos] = (byte) (value >> 24);
        // Example: a value of 300 is 0x0000012C and is stored as bytes 0x00, 0x00, 0x01, 0x2C.
        // Each cast to byte keeps only the low eight bits of its shift.
        arr[pos + 1] = (byte) (value >> 16);
        arr[pos + 2] = (byte) (value >> 8);
        arr[pos + 3] = (byte) (value);
    }

    /**
     * 对象写到DataOutputStream
     */
    private void write(DataOutputStream dos, Object value, Class<?> type, Type genericType) {
        // 1、基本类型及其封装类型|String|SubNetMsg|及其数组
        // 2、List<Type>|Set<Type>|Map<Type, Type>|TwoObjTuple<Type, Type>|ThreeObjTuple<Type, Type, Type>，
        // 上的Type为上文1中的类型
        if (genericType instanceof ParameterizedType) {
            // The choice is made on genericType, so a field such as List<Integer> goes to
            // writeGeneric even though its plain class is just List.
            writeGeneric(dos, value, genericType);
        } else {
            // A field declared as a boxed class such as Integer or Long is written as its primitive,
            // with null written as the type's default.
            if (type.isPrimitive() || isPrimitive(type) || String.class == type || isSubMessage(type)) {
                // SubNetMsg fields also come here and are expanded field by field inside
                // writePrimitive.
                writePrimitive(dos, value, type);
            } else if (type.isArray()) {
                // Arrays get an int length prefix. Any other non-primitive class falls through and
                // writes no bytes.
                writeArray(dos, value, type);
            }
        }
    }

    /**
     * 写入泛型对象，像List、Map、Set，写长度，和每个元素
     * 如果是List|Set<Type>|Map<Type, Type>，则需要先写入集合的大小，再依次写入每个元素
     * 如果是TwoObjTuple<Type, Type>|ThreeObjTuple<Type, Type, Type>，则直接依次写入其中每个元素的值
     */
    private void writeGeneric(DataOutputStream dos, Object value, Type genericType) {
        // Only the raw type is compared, and by identity, so the declared type must be exactly
        // List, Set, Map, TwoObjTuple or ThreeObjTuple. A field declared as ArrayList<...> or
        // HashMap<...> matches no branch and writes nothing.
        ParameterizedType pt = (ParameterizedType) genericType;
        Type type = pt.getRawType();
        try {
            if (type == List.class) {
                if (null == value) {
                    // A null collection is written as count 0, which is identical on the wire to
                    // an empty one.
                    dos.writeInt(0);
                } else {
                    List<?> list = (List<?>) value;
                    // The count comes first as an int, then each element with no separator. For
                    // example, List<Integer> [7, 9] gives 00 00 00 02, 00 00 00 07, 00 00 00 09.
                    dos.writeInt(list.size());
                    Type valueType = pt.getActualTypeArguments()[0];
                    // A nested type argument such as List<List<String>> recurses, so each inner
                    // list carries its own count.
                    if (valueType instanceof ParameterizedType) {
                        for (Object obj : list) {
                            writeGeneric(dos, obj, valueType);
                        }
                    } else {
                        // Element classes outside the handled set still have their count written
                        // above, but the elements themselves produce no bytes.
                        Class clazz = (Class) valueType;
                        if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
                            for (Object obj : list) {
                                writePrimitive(dos, obj, clazz);
                            }
                        } else if (clazz.isArray()) {
                            for (Object obj : list) {
                                writeArray(dos, obj, clazz);
                            }
                        }
                    }
                }
            } else if (type == Set.class) {
                if (null == value) {
                    dos.writeInt(0);
                } else {
                    Set<?> set = (Set<?>) value;
                    // Elements are written in the set's own iteration order, so the byte order
                    // depends on the Set implementation.
                    dos.writeInt(set.size());
                    Type valueType = pt.getActualTypeArguments()[0];
                    if (valueType instanceof ParameterizedType) {
                        for (Object obj : set) {
                            writeGeneric(dos, obj, valueType);
                        }
                    } else {
                        Class clazz = (Class) valueType;
                        if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
                            for (Object obj : set) {
                                writePrimitive(dos, obj, clazz);
                            }
                        } else if (clazz.isArray()) {
                            for (Object obj : set) {
                                writeArray(dos, obj, clazz);
                            }
                        }
                    }
                }
            } else if (type == Map.class) {
                if (null == value) {
                    dos.writeInt(0);
                } else {
                    Map<?, ?> map = (Map<?, ?>) value;
                    // Each entry is written as key then value, and each side follows the same
                    // rules as list elements. For example, Map<String, Integer> {a=1} gives count
                    // 00 00 00 01, then 00 01 61, then 00 00 00 01.
                    dos.writeInt(map.size());
                    Type[] types = pt.getActualTypeArguments();
                    for (Map.Entry<?, ?> entry : map.entrySet()) {
                        Type keyType = types[0];
                        Type valueType = types[1];
                        if (keyType instanceof ParameterizedType) {
                            writeGeneric(dos, entry.getKey(), keyType);
                        } else {
                            Class clazz = (Class) keyType;
                            if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
                                writePrimitive(dos, entry.getKey(), clazz);
                            } else if (clazz.isArray()) {
                                writeArray(dos, entry.getKey(), clazz);
                            }
                        }

                        if (valueType instanceof ParameterizedType) {
                            writeGeneric(dos, entry.getValue(), valueType);
                        } else {
                            Class clazz = (Class) valueType;
                            if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
                                writePrimitive(dos, entry.getValue(), clazz);
                            } else if (clazz.isArray()) {
                                writeArray(dos, entry.getValue(), clazz);
                            }
                        }
                    }
                }
            } else if (type == TwoObjTuple.class) {
                // A tuple's arity is fixed by its type, so no count is written; each component
                // directly follows the previous one.
                Type[] types = pt.getActualTypeArguments();
                TwoObjTuple<?, ?> tt = (TwoObjTuple<?, ?>) value;
                Type firstType = types[0];// 第一个泛型类型
                Type secondType = types[1];// 第二个泛型类型
                if (firstType instanceof ParameterizedType) {
                    // A null tuple is not skipped. Each component is written as null, which yields
                    // a default number, an empty string, a zero length or a default SubNetMsg, so
                    // the layout matches a present tuple.
                    writeGeneric(dos, value == null ? null : tt.first(), firstType);
                } else {
                    Class clazz = (Class) firstType;
                    if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
                        writePrimitive(dos, value == null ? null : tt.first(), clazz);
                    } else if (clazz.isArray()) {
                        writeArray(dos, value == null ? null : tt.first(), clazz);
                    }
                }

                if (secondType instanceof ParameterizedType) {
                    writeGeneric(dos, value == null ? null : tt.second(), secondType);
                } else {
                    Class clazz = (Class) secondType;
                    if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
                        writePrimitive(dos, value == null ? null : tt.second(), clazz);
                    } else if (clazz.isArray()) {
                        writeArray(dos, value == null ? null : tt.second(), clazz);
                    }
                }
            } else if (type == ThreeObjTuple.class) {
                Type[] types = pt.getActualTypeArguments();
                // Casting a null value is allowed here; the value == null checks below keep tt
                // from being dereferenced.
                ThreeObjTuple<?, ?, ?> tt = (ThreeObjTuple<?, ?, ?>) value;
                Type firstType = types[0];// 第一个泛型类型
                Type secondType = types[1];// 第二个泛型类型
                Type thirdType = types[2];// 第三个泛型类型
                if (firstType instanceof ParameterizedType) {
                    writeGeneric(dos, value == null ? null : tt.first(), firstType);
                } else {
                    Class clazz = (Class) firstType;
                    if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
                        writePrimitive(dos, value == null ? null : tt.first(), clazz);
                    } else if (clazz.isArray()) {
                        writeArray(dos, value == null ? null : tt.first(), clazz);
                    }
                }

                if (secondType instanceof ParameterizedType) {
                    writeGeneric(dos, value == null ? null : tt.second(), secondType);
                } else {
                    Class clazz = (Class) secondType;
                    if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
                        writePrimitive(dos, value == null ? null : tt.second(), clazz);
                    } else if (clazz.isArray()) {
                        writeArray(dos, value == null ? null : tt.second(), clazz);
                    }
                }

                if (thirdType instanceof ParameterizedType) {
                    writeGeneric(dos, value == null ? null : tt.third(), thirdType);
                } else {
                    Class clazz = (Class) thirdType;
                    if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
                        writePrimitive(dos, value == null ? null : tt.third(), clazz);
                    } else if (clazz.isArray()) {
                        writeArray(dos, value == null ? null : tt.third(), clazz);
                    }
                }
            }
        } catch (IOException e) {
            // An I/O error is reported through MailService and printed, and then the caller
            // carries on with whatever comes next.
            MailService.sendException(e);
            e.printStackTrace();
        }
    }

    /**
     * 判断是否是子消息的类型
     */
    private boolean isSubMessage(Class<?> type) {
        // This is true for SubNetMsg itself and for any subclass, which is how nested message
        // objects are recognised.
        if (SubNetMsg.class.isAssignableFrom(type)) {
            return true;
        }
        return false;
    }

    /**
     * boolean,byte,short,int,long,float,double的封装类型
     */
    private boolean isPrimitive(Class<?> type) {
        // Character is not listed. As a type argument it matches no branch, so such elements
        // write nothing even though the count was written.
        if (type == Boolean.class || type == Byte.class || type == Short.class || type == Integer.class
                || type == Long.class || type == Float.class || type == Double.class) {
            return true;
        }
        return false;
    }

    /**
     * 写入数组类型
     * 先写入数组长度
     * 再依次写入数组中的对象
     */
    private void writeArray(DataOutputStream dos, Object value, Class<?> type) {
        try {
            if (null == value) {
                // A null array writes only a zero length, the same as an empty array.
                dos.writeInt(0);
                return;
            }

            // Component types with no branch below, such as char, SubNetMsg or a nested array,
            // write nothing, not even the length.
            Class<?> innerType = type.getComponentType();
            if (isPrimitive(innerType) || boolean.class == innerType) {
                // Boxed arrays cannot be cast to the primitive arrays below, and boolean[] has no
                // branch there, so each element is written on its own, null as the type's default.
                int len = Array.getLength(value);
                dos.writeInt(len);
                for (int i = 0; i < len; i++) {
                    writePrimitive(dos, Array.get(value, i), innerType);
                }
            } else if (byte.class == innerType) {
                // Primitive arrays are cast directly and written element by element after an int
                // length. For example, int[]{5} gives 00 00 00 01 then 00 00 00 05.
                byte arr[] = (byte[]) value;
                dos.writeInt(arr.length);
                for (byte b : arr) {
                    dos.writeByte(b);
                }
            } else if (short.class == innerType) {
                short arr[] = (short[]) value;
                dos.writeInt(arr.length);
                for (short s : arr) {
                    dos.writeShort(s);
                }
            } else if (int.class == innerType) {
                int arr[] = (int[]) value;
                dos.writeInt(arr.length);
                for (int i : arr) {
                    dos.writeInt(i);
                }
            } else if (long.class == innerType) {
                long arr[] = (long[]) value;
                dos.writeInt(arr.length);
                for (long l : arr) {
                    dos.writeLong(l);
                }
            } else if (float.class == innerType) {
                float arr[] = (float[]) value;
                dos.writeInt(arr.length);
                for (float f : arr) {
                    dos.writeFloat(f);
                }
            } else if (double.class == innerType) {
                double arr[] = (double[]) value;
                dos.writeInt(arr.length);
                for (double d : arr) {
                    dos.writeDouble(d);
                }
            } else if (String.class == innerType) {
                String arr[] = (String[]) value;
                // Each string carries its own two-byte length from writeUTF after the array's int
                // count.
                dos.writeInt(arr.length);
                for (String s : arr) {
                    dos.writeUTF(s);
                }
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
    }

    /**
     * 写入非泛型对象
     */
    private void writePrimitive(DataOutputStream dos, Object value, Class<?> type) {
        try {
            // A null String is written as an empty string, which is two zero bytes, so a reader
            // cannot tell null from empty.
            if (String.class == type) {
                if (null == value) {
                    dos.writeUTF("");
                } else {
                    dos.writeUTF(String.valueOf(value));
                }
            } else if (boolean.class == type || Boolean.class == type) {
                if (null == value) {
                    dos.writeBoolean(false);
                } else {
                    // Boolean.valueOf gives true only for text equal to "true", ignoring case; any
                    // other value writes false.
                    dos.writeBoolean(Boolean.valueOf(String.valueOf(value)));
                }
            } else if (byte.class == type || Byte.class == type) {
                if (null == value) {
                    dos.writeByte(0);
                } else {
                    // Values pass through their text: an Integer 7 becomes "7" and then the byte
                    // 7. Text out of range, such as 300 here, throws NumberFormatException. That
                    // is not an IOException, so it passes through write and is caught in encoder,
                    // which then returns null.
                    dos.writeByte(Byte.valueOf(String.valueOf(value)));
                }
            } else if (short.class == type || Short.class == type) {
                if (null == value) {
                    dos.writeShort(0);
                } else {
                    dos.writeShort(Short.valueOf(String.valueOf(value)));
                }
            } else if (int.class == type || Integer.class == type) {
                if (null == value) {
                    dos.writeInt(0);
                } else {
                    dos.writeInt(Integer.valueOf(String.valueOf(value)));
                }
            } else if (long.class == type || Long.class == type) {
                if (null == value) {
                    // 0l is a long zero. Each numeric default keeps the width of its type, so
                    // eight bytes are written here.
                    dos.writeLong(0l);
                } else {
                    dos.writeLong(Long.valueOf(String.valueOf(value)));
                }
            } else if (float.class == type || Float.class == type) {
                if (null == value) {
                    dos.writeFloat(0f);
                } else {
                    dos.writeFloat(Float.valueOf(String.valueOf(value)));
                }
            } else if (double.class == type || Double.class == type) {
                if (null == value) {
                    dos.writeDouble(0d);
                } else {
                    dos.writeDouble(Double.valueOf(String.valueOf(value)));
                }
            } else if (isSubMessage(type)) {
                // A missing sub-message is replaced by a newly constructed one, so its fields
                // encode with their default values and the layout matches a present sub-message.
                // This needs an accessible no-argument constructor.
                if (null == value) {
                    try {
                        value = type.newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        MailService.sendException(e);
                        e.printStackTrace();
                    }
                }
                // The field list and its order come from MessageUtil.getSubDeclearedFields,
                // applied to the runtime class of value rather than the declared type.
                List<Field> fields = MessageUtil.getSubDeclearedFields(value.getClass());
                for (Field field : fields) {
                    field.setAccessible(true);
                    Class<?> ct = field.getType();
                    Object sv = null;
                    try {
                        sv = field.get(value);
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        MailService.sendException(e);
                        e.printStackTrace();
                    }
                    // 再调用write分析该参数
                    Type genericType = field.getGenericType();
                    // Because every sub-message field goes back through write, sub-messages can
                    // hold collections, arrays, tuples and further sub-messages to any depth.
                    write(dos, sv, ct, genericType);
                }
            }
        } catch (IOException e) {
            MailService.sendException(e);
            e.printStackTrace();
        }
    }

}
