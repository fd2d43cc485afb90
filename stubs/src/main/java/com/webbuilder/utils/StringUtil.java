// Stand-in for outside code: the string utility of the WebBuilder 5 engine (com.webbuilder),
// used for export file names and for putting bind markers into import/export SQL.
package com.webbuilder.utils;

public class StringUtil {

	public static String concat(String first, String... others) {
		StringBuilder buf = new StringBuilder(first);
		for (String s : others) {
			buf.append(s);
		}
		return buf.toString();
	}

	/**
	 * Replaces the first occurrence of the literal text find (no pattern) with replace.
	 */
	public static String replaceFirst(String s, String find, String replace) {
		int pos = s.indexOf(find);
		if (pos == -1) {
			return s;
		}
		return s.substring(0, pos) + replace + s.substring(pos + find.length());
	}
}
