/*
 * Re-encodes every file under a directory tree from GBK to UTF-8, writing each copy under a UTF8
 * folder placed right after the Desktop segment of its path.
 */
package com.cyvotec.xip.framework.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 将目录中的文件从GBK格式转换成UTF8格式并保存到指定目录
 */
public class GBKToUTF8 {
	public static void main(String[] args) {
		try {
			convertAllFiles("C:\\Users\\user\\Desktop\\com\\");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	static final void convertAllFiles(String srcDir) throws Exception {
		File dir = new File(srcDir);
		File[] fs = dir.listFiles();

		// Subdirectories recurse, and any failure inside one is dropped so the remaining entries
		// still get converted.
		for (int i = 0; i < fs.length; i++) {
			if (fs[i].isDirectory()) {
				try {
					convertAllFiles(fs[i].getPath());
				} catch (Exception e) {
				}
			} else {
				gbkToUtf8(fs[i].getAbsolutePath());
			}
		}
	}
	
	public static void gbkToUtf8(String fromFile) throws IOException {
		// For example, ...\Desktop\com\A.java is written to ...\Desktop\UTF8\com\A.java, and the
		// input file stays unchanged.
		String toFile = fromFile.replace("Desktop" + File.separator, "Desktop" + File.separator + "UTF8" + File.separator);
		
		FileUtils.writeStringToFile(new File(toFile), 
									FileUtils.readFileToString(new File(fromFile), "GBK"),
									"UTF-8");
	}
}
