// Stand-in for outside code: the zip utility of the WebBuilder 5 engine (com.webbuilder), used to
// pack the web root or exported table files into a download and to unpack an uploaded package.
package com.webbuilder.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class ZipUtil {

	/**
	 * Writes a zip archive of the files and folders (with everything under them) to the stream;
	 * each one is stored under its own name at the top of the archive. The stream is left open.
	 */
	public static void zip(File[] files, OutputStream out) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(out);
		for (File f : files) {
			addEntry(zos, f, f.getName());
		}
		zos.finish();
		zos.flush();
	}

	private static void addEntry(ZipOutputStream zos, File file, String name) throws IOException {
		if (file.isDirectory()) {
			zos.putNextEntry(new ZipEntry(name + "/"));
			zos.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addEntry(zos, child, name + "/" + child.getName());
				}
			}
		} else {
			ZipEntry entry = new ZipEntry(name);
			entry.setTime(file.lastModified());
			zos.putNextEntry(entry);
			InputStream in = new FileInputStream(file);
			try {
				IOUtils.copy(in, zos);
			} finally {
				in.close();
			}
			zos.closeEntry();
		}
	}

	/**
	 * Unpacks the zip archive read from the stream into the folder. An entry whose path would
	 * lead outside the folder is refused.
	 */
	public static void unzip(InputStream in, File folder) throws IOException {
		ZipInputStream zis = new ZipInputStream(in);
		String root = folder.getCanonicalPath() + File.separator;
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			File target = new File(folder, entry.getName());
			if (!target.getCanonicalPath().startsWith(root)) {
				throw new IOException("Zip entry outside the target folder: " + entry.getName());
			}
			if (entry.isDirectory()) {
				target.mkdirs();
			} else {
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					IOUtils.copy(zis, out);
				} finally {
					out.close();
				}
			}
			zis.closeEntry();
		}
	}
}
