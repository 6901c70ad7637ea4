/*
 * Reflection helpers for the encoders: getAllFields collects the fields declared along a class's
 * superclass chain, getValidFields filters that list and caches it per class, and isNative tells
 * which types the encoder hands to writeNative.
 */
package cn.bridaro.module.base.redis;

import cn.bridaro.module.base.annotation.Persistent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedisDataUtil {
    /**
     * Cache from class to its filtered field list; entries are only ever added, and callers
     * receive the cached list itself, so changing a returned list changes what later calls return.
     */
    private static Map<Class<?>, List<Field>> fields = new ConcurrentHashMap<>();

    public static List<Field> getValidFields(final Class<?> clazz) {
        // Two threads missing together each build a list, and the later put replaces the earlier
        // one with equal content.
        if (fields.containsKey(clazz)) {
            return fields.get(clazz);
        } else {
            List<Field> allFields = getAllFields(clazz);
            List<Field> validFields = new ArrayList<>();
            for (Field field : allFields) {
                // Static and public fields are dropped, as are fields carrying @Persistent;
                // private, protected and package-private fields without it are kept, including
                // transient and final ones.
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isPublic(mod)) {
                    continue;
                }
                Persistent per = field.getAnnotation(Persistent.class);
                if (per == null) {
                    validFields.add(field);
                }
            }
            fields.put(clazz, validFields);
            return validFields;
        }
    }

    public static List<Field> getAllFields(final Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Recurses up the superclass chain so base-class fields come first: for B extends A, A's
        // declared fields, then B's. Object, interfaces and primitives have no superclass and give
        // an empty list.
        Class<?> supClz = clazz.getSuperclass();
        if (supClz == null) { // Object Class
            return fields;
        }
        if (Object.class.isAssignableFrom(supClz)) {
            List<Field> supFields = getAllFields(supClz);
            fields.addAll(supFields);
            Field[] fs = clazz.getDeclaredFields();
            fields.addAll(Arrays.asList(fs));
        }
        return fields;
    }

    /**
     * Gives the same result as getAllFields, to which it hands the superclass.
     */
    public static List<Field> T_AllFields(final Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        Class<?> supClz = clazz.getSuperclass();
        if (supClz == null) { // Object Class
            return fields;
        }
        if (Object.class.isAssignableFrom(supClz)) {
            List<Field> supFields = getAllFields(supClz);
            fields.addAll(supFields);
            Field[] fs = clazz.getDeclaredFields();
            fields.addAll(Arrays.asList(fs));
        }
        return fields;
    }

    public static boolean isNative(final Class<?> type) {
        if (type.isPrimitive()) {
            return true;
        }
        // The Boolean and Character wrappers return false here, although their primitive types
        // return true above.
        if (type == Byte.class || type == Short.class || type == Integer.class || type == Long.class || type == Float.class || type == Double.class) {
            return true;
        }
        return false;
    }
}
