// Stand-in for outside code: the file utility of the WebBuilder engine (com.wb), used by the
// upgrade to write and read the database difference script.
package com.wb.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	/**
	 * The whole file as UTF-8 text.
	 */
	public static String readString(File file) throws IOException {
		return FileUtils.readFileToString(file, "utf-8");
	}

	/**
	 * Writes the text as UTF-8, replacing the file and creating missing parent folders.
	 */
	public static void writeString(File file, String content) throws IOException {
		FileUtils.writeStringToFile(file, content, "utf-8");
	}
}
