/*
 * Downloads a media file from the given URL and returns the open response body for the caller to
 * read and close. It also fills the attachment record with a new UUID id, a file name, the size
 * and the type, all taken from the response headers. A JSON content type is treated as an API
 * error and yields null. An exception is printed, and null is returned if it happens before the
 * stream is opened.
 */
package com.cyvotec.xip.weixin.file;

import com.cyvotec.xip.platform.modal.ATTS;
import com.cyvotec.xip.weixin.enums.EnumMethod;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class WeixinGetFileByMediaId {

	public static InputStream getWeixinFileByMediaId(ATTS att, String requestUrl) {
		InputStream is = null;
		try {
			URL url = new URL(requestUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestMethod(EnumMethod.GET.name());
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			// These calls set JVM-wide default timeouts of 60 s to connect and 300 s to read, not
			// just timeouts for this connection.
			System.setProperty("sun.net.client.defaultConnectTimeout", "60000");
			System.setProperty("sun.net.client.defaultReadTimeout", "300000");
			httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
			httpURLConnection.connect();
			// 文件类型
			String fileType = httpURLConnection.getHeaderField("Content-Type");
			// 接口出错(如media_id无效)时返回的是JSON错误信息而不是文件
			if (fileType != null && fileType.startsWith("application/json")) {
				return null;
			}
			if (null != fileType && StringUtils.isNotEmpty(fileType)) {
				// The MIME subtype becomes the extension, so "image/jpeg" gives "jpeg". A value
				// without '/' throws here and is caught below.
				String[] tmpFileType = fileType.split("/");
				fileType = tmpFileType[1];
			} else {
				fileType = "jpg";
			}
			att.setAtt_id(UUID.randomUUID().toString());
			String fileName = att.getAtt_id() + "." + fileType;
			// getContentLength returns -1 when the server sends no Content-Length header.
			int fileSize = httpURLConnection.getContentLength();
			is = httpURLConnection.getInputStream();
			att.setAtt_file_name(fileName);
			att.setFile_size(fileSize);
			att.setAtt_file_type(fileType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
}
