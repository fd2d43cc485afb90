// Stand-in for outside code: the string utility of the WebBuilder engine (com.wb), used for file
// names, SQL text, request bodies and the text form of column values copied between databases.
package com.wb.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import org.apache.commons.io.IOUtils;

public class StringUtil {

	public static String concat(String... strings) {
		StringBuilder buf = new StringBuilder();
		for (String s : strings) {
			buf.append(s);
		}
		return buf.toString();
	}

	public static String join(String[] strings, char separator) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < strings.length; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			buf.append(strings[i]);
		}
		return buf.toString();
	}

	public static String repeat(String s, int count) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < count; i++) {
			buf.append(s);
		}
		return buf.toString();
	}

	/**
	 * The bytes of the stream as Base64 text; null for a null stream (an SQL NULL).
	 * DbUtil.setObject turns the text back into bytes for a binary column.
	 */
	public static String encode(InputStream stream) throws IOException {
		if (stream == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(IOUtils.toByteArray(stream));
	}

	/**
	 * The text form of a column value as read by DbUtil.getObject; null stays null.
	 * DbUtil.setObject parses it back by the column type.
	 */
	public static String encode(Object value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * The rest of the stream as UTF-8 text.
	 */
	public static String getString(InputStream stream) throws IOException {
		return IOUtils.toString(stream, "utf-8");
	}
}
