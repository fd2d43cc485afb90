package com.cyvotec.xip.framework.util;

import com.thoughtworks.xstream.XStream;

/**
 * xml与java对象互相转换的工具类，按类上的XStream注解映射
 */
public class XStreamUtil {

	/**
	 * xml转换为对象
	 * @param xml xml字符串
	 * @param clazz 根节点对应的类
	 * @return 对象
	 */
	public static Object toBean(String xml, Class<?> clazz) {
		// A new XStream is built for every call, so annotations are processed each time and no
		// state is shared between calls.
		XStream xstream = createXStream(clazz);
		return xstream.fromXML(xml);
	}

	/**
	 * 对象转换为xml
	 * @param obj 对象
	 * @return xml字符串
	 */
	public static String toXml(Object obj) {
		XStream xstream = createXStream(obj.getClass());
		return xstream.toXML(obj);
	}

	private static XStream createXStream(Class<?> clazz) {
		XStream xstream = new XStream();
		// 读取类及其字段类型上的注解(别名、隐式集合等)
		xstream.processAnnotations(clazz);
		// 只允许反序列化本系统的类
		xstream.allowTypesByWildcard(new String[] { "com.cyvotec.xip.**" });
		return xstream;
	}
}
