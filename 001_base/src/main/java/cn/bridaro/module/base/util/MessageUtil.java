/*
 * Helpers for network messages: encoding through one shared MessageEncoder, reading the message ID
 * from raw bytes, and testing the server bit of an ID. They also list, by reflection, the private,
 * non-static, non-@Transient fields of a message class and of its message superclasses. The two
 * field lookups share one cache keyed only by class, so whichever runs first for a class fixes the
 * list that both return afterwards.
 */
package cn.bridaro.module.base.util;

import cn.bridaro.module.base.annotation.Transient;
import cn.bridaro.module.base.codec.MessageEncoder;
import cn.bridaro.module.base.message.NetBaseMsg;
import cn.bridaro.module.base.message.SubNetMsg;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息体工具类
 *
 */
public class MessageUtil {

    /**
     * Bit 27 (134217728) of a message ID marks a server exchange.
     */
    private static final int SERVER_NO = 1 << 27;

    //字段缓存属性
    private static Map<Class<?>, List<Field>> classFields = new ConcurrentHashMap<Class<?>, List<Field>>();

    //编码工具类
    private static final MessageEncoder encoder = new MessageEncoder();

    /**
     * 消息编码
     * @param msg
     * @return
     */
    public static byte[] encode(NetBaseMsg msg) {
        return encoder.encoder(msg);
    }

    /**
     * 获取消息体ID
     * @param in
     * @return
     */
    public static int getMsgID(byte[] in){
        // A null or too-short array is reported as a NullPointerException, not an
        // IllegalArgumentException.
        if(null == in || in.length < NetBaseMsg.MSG_MIN_LEN){
            throw new NullPointerException("消息体为null");
        }
        // The message ID sits in bytes 4 to 7, after the length.
        byte[] msgIDs = new byte[4];
        for(int i = 4; i <= 7; i++){
            msgIDs[i - 4] = in[i];
        }
        int msgID = 0;
        int offset = 3;
        // Assembles the four bytes big-endian, and & 0xFF stops sign extension. Bytes 00 00 01 02
        // give (1 << 8) + 2 = 258, and a first byte of 0x80 or more gives a negative ID.
        for(int i = 0; i < msgIDs.length; i++){
            msgID += (msgIDs[i] & 0xFF) << (offset - i) * 8;
        }
        return msgID;
    }

    /**
     * 是否是 Server交换
     *
     * @param msg 消息
     * @return true Server交换
     */
    public static boolean serverMsg(NetBaseMsg msg) {
        if (null == msg) {
            throw new NullPointerException("消息null");
        }
        int msgID = msg.getMsgID();
        // Only bit 27 is tested: ID 0x08000001 gives true and 0x00000001 gives false.
        if ((msgID & SERVER_NO) == SERVER_NO) {
            return true;
        }
        return false;
    }


    /**
     * 使用这个是能获取自己的已经所有父类的私有非静态字段（不含Transient字段）
     * @param clazz
     * @return
     */
    public static List<Field> getDeclearedFields(Class<?> clazz) {
        if (classFields.containsKey(clazz)) {
            return classFields.get(clazz);
        }
        // Fields come superclass first, then each subclass's own declared fields.
        List<Field> fields = getAllField(clazz);
        List<Field> fieldDetails = new ArrayList<Field>();
        for (Field field : fields) {
            int modifier = field.getModifiers();
            if (Modifier.isPrivate(modifier) &&
                    !Modifier.isStatic(modifier)) {
                Transient tran = field.getAnnotation(Transient.class);
                if (tran != null) {
                    continue;
                }
                fieldDetails.add(field);
            }
        }
        // The returned list is the cached instance itself, shared by all callers for this class.
        classFields.put(clazz, fieldDetails);
        return fieldDetails;
    }


    /**
     * 获取SubNetMsg子类的私有非静态字段（不含Transient字段）
     */
    public static List<Field> getSubDeclearedFields(Class<?> clazz) {
        // Applies the same filter as getDeclearedFields, but the walk starts from the SubNetMsg
        // boundary.
        if (classFields.containsKey(clazz)) {
            return classFields.get(clazz);
        }
        List<Field> fields = getSubAllField(clazz);
        List<Field> fieldDetails = new ArrayList<Field>();
        for (Field field : fields) {
            int modifier = field.getModifiers();
            if (Modifier.isPrivate(modifier) &&
                    !Modifier.isStatic(modifier)) {
                Transient tran = field.getAnnotation(Transient.class);
                if (tran != null) {
                    continue;
                }
                fieldDetails.add(field);
            }
        }
        classFields.put(clazz, fieldDetails);
        return fieldDetails;
    }


    /**
     * Recurses up while the superclass is a NetBaseMsg type, so an ancestor's fields come before
     * its child's, and NetBaseMsg's own declared fields are left out. For C extends B extends
     * NetBaseMsg, the result is B's fields then C's.
     */
    private static List<Field> getAllField(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        Class<?> clz = clazz.getSuperclass();
        if (NetBaseMsg.class.isAssignableFrom(clz)) {
            fields.addAll(getAllField(clz));
            Field[] fs = clazz.getDeclaredFields();
            fields.addAll(Arrays.asList(fs));
        } else if (NetBaseMsg.class != clazz) {
            Field[] fs = clazz.getDeclaredFields();
            fields.addAll(Arrays.asList(fs));
        }
        return fields;
    }

    /**
     * Only this first step checks against SubNetMsg. Ancestors above it are collected by
     * getAllField, which stops at the NetBaseMsg boundary instead.
     */
    public static List<Field> getSubAllField(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        Class<?> clz = clazz.getSuperclass();
        if (SubNetMsg.class.isAssignableFrom(clz)) {
            fields.addAll(getAllField(clz));
            Field[] fs = clazz.getDeclaredFields();
            fields.addAll(Arrays.asList(fs));
        } else if (SubNetMsg.class != clazz) {
            Field[] fs = clazz.getDeclaredFields();
            fields.addAll(Arrays.asList(fs));
        }
        return fields;
    }


}
