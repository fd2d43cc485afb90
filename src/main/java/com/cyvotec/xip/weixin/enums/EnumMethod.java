/*
 * HTTP request methods; name() supplies the verb string for HttpURLConnection.
 */
package com.cyvotec.xip.weixin.enums;

/* 方式   */
public enum EnumMethod {
	GET,
	POST
}
