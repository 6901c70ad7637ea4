package cn.bridaro.module.base.redis;

import cn.bridaro.module.base.util.MailService;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/***
 * 基础类型的编码
 *
 */
public class RedisBaseEncoder {

	/**
	 * 枚举类型编码
	 * @param dos
	 * @param value
	 * @param type
	 * @return void
	 */
	public void writeEnumType(DataOutputStream dos, Object value, Class<?> type) {
		// The index of value in declaration order is written as one byte. Null is written as 0 and
		// so decodes as the first constant.
		Object[] objs = type.getEnumConstants();
		try {
			if (value == null) {
				dos.writeByte(0);
			} else {
				for (int i = 0; i < objs.length; i++) {
					if (objs[i].equals(value)) {
						dos.writeByte(i);
					}
				}
			}
		} catch (IOException e) {
			MailService.sendException(e);
			e.printStackTrace();
		}
	}
	
	/***
	 * 普通类型编码
	 * @param dos
	 * @param value
	 * @param type
	 * @return void
	 */
	public void writeNative(DataOutputStream dos, Object value, Class<?> type) {
		try {
			if (boolean.class == type || Boolean.class == type) {
				// Null is written as false or zero, so it decodes as that default rather than
				// null.
				if (value == null) {
					dos.writeBoolean(false);
				} else {
					// Unboxing casts need the exact wrapper. For example, an Integer passed for a
					// long type throws ClassCastException, which the IOException handler does not
					// catch.
					dos.writeBoolean((boolean) value);
				}
			} else if (byte.class == type || Byte.class == type) {
				if (value == null) {
					dos.writeByte(0);
				} else {
					dos.writeByte((byte) value);
				}
			} else if (short.class == type || Short.class == type) {
				if (value == null) {
					dos.writeShort(0);
				} else {
					dos.writeShort((short) value);
				}
			} else if (int.class == type || Integer.class == type) {
                if (value == null) {
                    dos.writeInt(0);
                } else {
                    dos.writeInt((int) value);
                }
            } else if ((long.class == type || Long.class == type)) {
				if (value == null) {
					dos.writeLong(0L);
				} else {
					dos.writeLong((long) value);
				} 
			} else if ((float.class == type) || (Float.class == type)) {
				if (value == null) {
					dos.writeFloat(0f);
				} else {
					dos.writeFloat((float) value);
				}
			} else if ((double.class == type) || (Double.class == type)) {
				if (value == null) {
					dos.writeDouble(0d);
				} else {
					dos.writeDouble((double) value);
				}
			}
		} catch (IOException e) {
			MailService.sendException(e);
			e.printStackTrace();
		}
	}
	
	
	/***
	 * 字符串编码
	 * @param dos
	 * @param value
	 * @return void
	 */
	public void writeString(DataOutputStream dos, Object value) {
		try {
			if (value == null) {
				// Null becomes an empty string, so it decodes as "" rather than null.
				dos.writeUTF("");
			} else {
				// Non-String values go through String.valueOf. writeUTF throws
				// UTFDataFormatException above 65535 encoded bytes; it is reported and thrown on,
				// so no stream goes on without the string.
				dos.writeUTF(String.valueOf(value));
			}
		} catch (IOException e) {
			MailService.sendException(e);
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
	}
	
}
