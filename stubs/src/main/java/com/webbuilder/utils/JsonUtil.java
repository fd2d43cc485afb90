// Stand-in for outside code: the JSON utility of the WebBuilder 5 engine (com.webbuilder), used
// to read a table data file of an import package.
package com.webbuilder.utils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;

public class JsonUtil {

	/**
	 * The UTF-8 file parsed as one JSON array.
	 */
	public static JSONArray readArray(File file) throws IOException {
		return new JSONArray(FileUtils.readFileToString(file, "utf-8"));
	}
}
