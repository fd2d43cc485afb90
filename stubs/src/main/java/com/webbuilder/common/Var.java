// Stand-in for outside code: the settings store of the WebBuilder 5 engine (com.webbuilder).
// "server.jndi" names the data source bean that DbUtil.getConnection opens.
package com.webbuilder.common;

import java.util.concurrent.ConcurrentHashMap;

public class Var {

	/** Settings by name; held in memory for the life of the application. */
	private static final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

	static {
		values.put("server.jndi", "xipDefaultDS");
	}

	public static void set(String name, Object value) {
		values.put(name, value);
	}

	public static String getString(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}
}
