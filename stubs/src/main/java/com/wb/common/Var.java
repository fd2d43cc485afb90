// Stand-in for outside code: the settings store of the WebBuilder engine (com.wb). The upgrade
// sets the engine's default data source and switches its install wizard off through it.
package com.wb.common;

import java.util.concurrent.ConcurrentHashMap;

public class Var {

	/** Settings by name; held in memory for the life of the application. */
	private static final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

	public static void set(String name, Object value) {
		values.put(name, value);
	}
}
