// Stand-in for outside code: the web utility of the WebBuilder 5 engine (com.webbuilder), used
// for the file name part of a download's content-disposition header.
package com.webbuilder.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

public class WebUtil {

	/**
	 * The filename parameters for "content-disposition: attachment;": the UTF-8 percent-encoded
	 * name both as filename (older browsers decode it) and as RFC 5987 filename*.
	 */
	public static String encodeFilename(HttpServletRequest request, String filename) throws UnsupportedEncodingException {
		String encoded = URLEncoder.encode(filename, "utf-8").replace("+", "%20");
		return "filename=\"" + encoded + "\";filename*=UTF-8''" + encoded;
	}
}
