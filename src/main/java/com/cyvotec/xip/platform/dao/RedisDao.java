/*
 * Declares a string key-value store with key-pattern listing and pattern clearing, plus per-field
 * hash operations that hold Object values.
 */
package com.cyvotec.xip.platform.dao;

import java.util.Set;

public interface RedisDao {
	void put(String key, String val);
	
	String get(String key);
	
	void del(String key);
	
	Set<String> keys(String pattern);
	
	boolean hasKey(String key);
	
	void clear(String pattern);

	void hashPut(String key, String field, Object value);

	Object hashGet(String key, String field);

	void hashDel(String key, String field);
}
