/*
 * Turns framed Netty bytes into message objects. decode waits for a five-int header and then the
 * whole body, asks the subclass's getBelong for the message class, and fills its fields by
 * reflection in the order MessageUtil lists them. read sends each field by its declared type to
 * one of three readers. readPrimitive handles numbers, booleans, strings and SubNetMsg types,
 * which recurse through read. readArray handles scalar and String arrays, and readGeneric handles
 * List, Set, Map and the two tuple types, nesting as deep as the generics go. Every count prefix
 * passes through readCount, and a field of a type no branch handles reads no bytes and keeps its
 * default.
 */
package cn.bridaro.module.base.codec;

import cn.bridaro.module.base.ThreeObjTuple;
import cn.bridaro.module.base.TwoObjTuple;
import cn.bridaro.module.base.message.NetBaseMsg;
import cn.bridaro.module.base.message.SubNetMsg;
import cn.bridaro.module.base.util.MessageUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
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

public abstract class MessageDecoder extends ByteToMessageDecoder {

	@Override
	public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		// Returning without adding output leaves the buffer untouched, so ByteToMessageDecoder
		// calls again once more bytes arrive.
		if (in.readableBytes() < NetBaseMsg.MSG_HEAD_LEN) {
			System.out.println("need = 20 rec = " + in.readableBytes());
			return;
		}
		// The mark lets resetReaderIndex below rewind past all five header ints when the body has
		// not fully arrived.
		in.markReaderIndex();
		int len = in.readInt();//包体长度
		int msgID = in.readInt();//协议号
		int pid = in.readInt();//发送者id
		int msgVer = in.readInt();//协议版本号
		int clientVer = in.readInt();//客户端版本号

		// Rejecting a negative length here keeps it from reaching the array allocation below,
		// where it would throw NegativeArraySizeException.
		if (len < 0) {
			throw new CorruptedFrameException("negative body length: " + len);
		}

		// This compares readable bytes with the body length. For example, len 100 with only 60
		// bytes after the header rewinds and waits, so the header is read again with the complete
		// frame.
		if (in.writerIndex() - in.readerIndex() < len) {
			in.resetReaderIndex();
			return;
		}

		// Exactly len bytes are taken, so any following bytes stay in the buffer for the next
		// decode pass.
		byte[] arr = new byte[len];
		in.readBytes(arr);
		String broadcastStr = "";
		NetBaseMsg msg = null;
		// pid -100 marks a broadcast: the body starts with a comma-separated list of receiver ids
		if (pid == -100) {
			DataInputStream dis = null;
			try {
				dis = new DataInputStream(new ByteArrayInputStream(arr));
				broadcastStr = dis.readUTF();
				// The stream has already passed the receiver string, so field decoding continues
				// right after it instead of restarting at byte 0.
				msg = decode(arr, getBelong(msgID), dis);
			} catch (Exception e) {
				System.out.println("----------" + e);
			}
			 finally {
	                dis.close();
	            }
		} else {
			msg = decode(arr, getBelong(msgID));
		}
		// Header values are stored on the message only after its body fields have been filled.
		msg.setMsgLen(len);
		msg.setMsgID(msgID);
		msg.setPid(pid);
		msg.setMsgVer(msgVer);
		msg.setClientVer(clientVer);
		// Each comma-separated entry is parsed as an int and passed to addSender. For example,
		// "12,34" adds 12 then 34, and a non-numeric entry throws NumberFormatException out of
		// decode.
		if (pid == -100 && broadcastStr != null && !broadcastStr.isEmpty()) {
			String[] broadcast = broadcastStr.split(",");
			for (int i = 0; i < broadcast.length; i++) {
				msg.addSender(Integer.parseInt(broadcast[i]));
			}
		}
		out.add(msg);
	}

	/**
	 * 不同工程自己去决定协议ID与协议dto的映射关系
	 * @param msgID
	 * @return
	 */
	public abstract Class<? extends NetBaseMsg> getBelong(int msgID);

	/**
	 * Builds clazz through its no-arg constructor and reads fields from byte 0 of buf, so the
	 * writer must emit the fields in the same order. A reflection failure is printed and leaves
	 * the result null or only partly filled.
	 */
	public <T> T decode(byte[] buf, Class<T> clazz) {
		DataInputStream dis = null;
		T t = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(buf));

			t = clazz.newInstance();
			List<Field> fieldDetails = MessageUtil.getDeclearedFields(clazz);
			for (Field field : fieldDetails) {
				// Lets private fields be written.
				field.setAccessible(true);
				Class<?> type = field.getType();
				Type genericType = field.getGenericType();
				// A null result, from an unsupported type or a read error, leaves the field at its
				// constructed value.
				Object obj = read(dis, type, genericType);
				if (obj != null) {
					field.set(t, obj);
				}
			}

		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	/**
	 * Works like the two-argument form but reads from a stream the caller has already advanced,
	 * and leaves closing it to the caller; buf itself is not read.
	 */
	public <T> T decode(byte[] buf, Class<T> clazz, DataInputStream dis) {
		T t = null;
		try {

			t = clazz.newInstance();
			List<Field> fieldDetails = MessageUtil.getDeclearedFields(clazz);
			for (Field field : fieldDetails) {
				field.setAccessible(true);
				Class<?> type = field.getType();
				Type genericType = field.getGenericType();
				Object obj = read(dis, type, genericType);
				if (obj != null) {
					field.set(t, obj);
				}
			}

		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * A parameterized declared type takes priority over the raw class, so a List<Integer> field
	 * goes to readGeneric. Types that no branch matches return null without consuming bytes.
	 */
	public Object read(DataInputStream dis, Class<?> type, Type genericType) {
		if (genericType instanceof ParameterizedType) {
			return readGeneric(dis, genericType);
		}
		if (type.isPrimitive() || isPrimitive(type) || String.class == type || isSubMessage(type)) {
			return readPrimitive(dis, type);
		} else if (type.isArray()) {
			return readArray(dis, type);
		} else {
			return null;
		}
	}

	/**
	 * Only the raw types List, Set, Map, TwoObjTuple and ThreeObjTuple are decoded. Any other
	 * parameterized type returns null, and so does an IOException, such as one raised by
	 * readCount.
	 */
	private Object readGeneric(DataInputStream dis, Type genericType) {
		ParameterizedType pt = (ParameterizedType) genericType;
		Type type = pt.getRawType();
		try {
			if (List.class == type) {
				int len = readCount(dis);
				// The initial capacity is bounded by the bytes still available, so a count prefix
				// alone cannot reserve a large list.
				List<Object> list = new ArrayList<>(Math.min(len, dis.available()));
				Type valueType = pt.getActualTypeArguments()[0];
				for (int i = 0; i < len; i++) {
					if (valueType instanceof ParameterizedType) {
						// A nested generic element is added even when it is null, whereas the
						// scalar branches below skip null results.
						list.add(readGeneric(dis, valueType));
					}else {
						// A type argument that is neither parameterized nor a Class, such as a
						// wildcard, fails this cast with ClassCastException, which the IOException
						// handler does not catch.
						Class<?> clazz = (Class<?>) valueType;
						if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
							Object o = readPrimitive(dis, clazz);
							if (o != null) {
								list.add(o);
							}
						} else if (clazz.isArray()) {
							// An array of an unsupported component type still consumes its count
							// prefix, then yields null and is not added.
							Object o = readArray(dis, clazz);
							if (o != null) {
								list.add(o);
							}
						}
					}
				}
				return list;
			} else if (Set.class == type) {
				int len = readCount(dis);
				// Equal decoded elements collapse, so the set can end up smaller than the count.
				Set<Object> set = new HashSet<>();
				Type valueType = pt.getActualTypeArguments()[0];
				for (int i = 0; i < len; i++) {
					if (valueType instanceof ParameterizedType) {
						Object o = readGeneric(dis, valueType);
						if (o != null) {
							set.add(o);
						}
					} else {
						Class<?> clazz = (Class<?>) valueType;
						if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz || isSubMessage(clazz)) {
							Object o = readPrimitive(dis, clazz);
							if (o != null) {
								set.add(o);
							}
						} else if (clazz.isArray()) {
							Object o = readArray(dis, clazz);
							if (o != null) {
								set.add(o);
							}
						}
					}
				}
				return set;
			} else if (Map.class == type) {
				int len = readCount(dis);
				// Each entry is read as a key followed by its value; a repeated key keeps the last
				// value, and null keys or values are stored as read.
				Map<Object, Object> map = new HashMap<>();
				Type keyType = pt.getActualTypeArguments()[0];
				Type valueType = pt.getActualTypeArguments()[1];
				for (int i = 0; i < len; i++) {
					Object key = null;
					if (keyType instanceof ParameterizedType) {
						key = readGeneric(dis, keyType);
					} else {
						Class<?> clazz = (Class<?>) keyType;
						if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz
								|| isSubMessage(clazz)) {
							key = readPrimitive(dis, clazz);
						} else if (clazz.isArray()) {
							key = readArray(dis, clazz);
						}
					}
					Object value = null;
					if (valueType instanceof ParameterizedType) {
						value = readGeneric(dis, valueType);
					} else {
						Class<?> clazz = (Class<?>) valueType;
						if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz
								|| isSubMessage(clazz)) {
							value = readPrimitive(dis, clazz);
						} else if (clazz.isArray()) {
							value = readArray(dis, clazz);
						}
					}
					map.put(key, value);
				}
				return map;
			}else if (TwoObjTuple.class == type) {
				Type firstType = pt.getActualTypeArguments()[0];
				Type secondType = pt.getActualTypeArguments()[1];
				
				TwoObjTuple<Object,Object> two = new TwoObjTuple<>();		
				if(firstType instanceof ParameterizedType){
					Object o = readGeneric(dis, firstType);
					if(o!=null){
						two.setFirst(o);
					}
				}else{
					Class<?> clazz = (Class<?>)firstType;
					if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz
							|| isSubMessage(clazz)) {
						Object o = readPrimitive(dis, clazz);
						if (o != null) {
							two.setFirst(o);
						}
					} else if (clazz.isArray()) {
						Object o = readArray(dis, clazz);
						if (o != null) {
							two.setFirst(o);
						}
					}
				}
				
				if(secondType instanceof ParameterizedType){
					Object o = readGeneric(dis, secondType);
					two.setSecond(o);
					return two;
				}else{
					Class<?> clazz = (Class<?>)secondType;
					if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz
							|| isSubMessage(clazz)) {
						Object o = readPrimitive(dis, clazz);
						if (o != null) {
							two.setSecond(o);
						}
					} else if (clazz.isArray()) {
						Object o = readArray(dis, clazz);
						if (o != null) {
							two.setSecond(o);
						}
					}
					return two;
				}
			}else if(ThreeObjTuple.class == type){
				Type firstType = pt.getActualTypeArguments()[0];
				Type secondType = pt.getActualTypeArguments()[1];
				Type thirdType = pt.getActualTypeArguments()[2];
				
				ThreeObjTuple<Object,Object,Object> three = new ThreeObjTuple<>();		
				if(firstType instanceof ParameterizedType){
					Object o = readGeneric(dis, firstType);
					if(o!=null){
						three.setFirst(o);
					}
				}else{
					Class<?> clazz = (Class<?>)firstType;
					if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz
							|| isSubMessage(clazz)) {
						Object o = readPrimitive(dis, clazz);
						if (o != null) {
							three.setFirst(o);
						}
					} else if (clazz.isArray()) {
						Object o = readArray(dis, clazz);
						if (o != null) {
							three.setFirst(o);
						}
					}
				}
				
				if(secondType instanceof ParameterizedType){
					Object o = readGeneric(dis, secondType);
					if(o!=null){
						three.setSecond(o);
					}
				}else{
					Class<?> clazz = (Class<?>)secondType;
					if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz
							|| isSubMessage(clazz)) {
						Object o = readPrimitive(dis, clazz);
						if (o != null) {
							three.setSecond(o);
						}
					} else if (clazz.isArray()) {
						Object o = readArray(dis, clazz);
						if (o != null) {
							three.setSecond(o);
						}
					}
				}
				
				if(thirdType instanceof ParameterizedType){
					Object o = readGeneric(dis, thirdType);
					if(o!=null){
						three.setThird(o);
					}
				}else{
					Class<?> clazz = (Class<?>)thirdType;
					if (clazz.isPrimitive() || isPrimitive(clazz) || String.class == clazz
							|| isSubMessage(clazz)) {
						Object o = readPrimitive(dis, clazz);
						if (o != null) {
							three.setThird(o);
						}
					} else if (clazz.isArray()) {
						Object o = readArray(dis, clazz);
						if (o != null) {
							three.setThird(o);
						}
					}
				}
				return three;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Covers exactly seven wrapper classes. Character is not among them, and readPrimitive has no
	 * char branch, so a char field decodes to null without consuming bytes.
	 */
	private boolean isPrimitive(Class<?> type) {
		if (Boolean.class == type || Byte.class == type || Short.class == type || Integer.class == type
				|| Long.class == type || Float.class == type || Double.class == type) {
			return true;
		}
		return false;
	}

	private boolean isSubMessage(Class<?> type) {
		if (SubNetMsg.class.isAssignableFrom(type)) {
			return true;
		}
		return false;
	}

	/**
	 * Reads a 4-byte count and throws EOFException when it is negative or exceeds the bytes left.
	 * For example, a count of 10 with 6 bytes remaining is rejected.
	 */
	private int readCount(DataInputStream dis) throws IOException {
		int len = dis.readInt();
		if (len < 0 || len > dis.available()) {
			throw new EOFException("invalid element count: " + len);
		}
		return len;
	}

	private Object readArray(DataInputStream dis, Class<?> type) {
		try {
			int len = readCount(dis);
			Class<?> innerType = type.getComponentType();
			if (boolean.class == innerType || Boolean.class == innerType) {
				// Array.newInstance keeps primitive and boxed arrays distinct, and Array.set
				// unboxes each value when the component type is primitive.
				Object array = Array.newInstance(innerType, len);
				for (int i = 0; i < len; i++) {
					Array.set(array, i, dis.readBoolean());
				}
				return array;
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
					Array.set(array, i, dis.readInt());
				}
				return array;
			} else if (long.class == innerType || Long.class == innerType) {
				Object array = Array.newInstance(innerType, len);
				for (int i = 0; i < len; i++) {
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
				Object array = Array.newInstance(String.class, len);
				for (int i = 0; i < len; i++) {
					Array.set(array, i, dis.readUTF());
				}
				return array;
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Values follow DataInputStream's encoding: numbers are big-endian, and a string is a 2-byte
	 * length followed by modified UTF-8.
	 */
	private Object readPrimitive(DataInputStream dis, Class<?> type) {
		try {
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
			} else if (isSubMessage(type)) {
				// Sub-message fields come from getSubDeclearedFields, and each passes back through
				// read, so sub-messages can hold collections and further sub-messages.
				List<Field> fieldDetails = MessageUtil.getSubDeclearedFields(type);
				Object obj = type.newInstance();
				for (Field field : fieldDetails) {
					field.setAccessible(true);
					Class<?> ct = field.getType();
					Type genericType = field.getGenericType();
					Object result = read(dis, ct, genericType);
					if (result != null) {
						field.set(obj, result);
					}
				}
				return obj;
			}
		} catch (IOException | InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

}
