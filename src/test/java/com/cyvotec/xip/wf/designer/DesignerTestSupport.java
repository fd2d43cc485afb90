package com.cyvotec.xip.wf.designer;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import com.cyvotec.xip.XipTestSupport;

import flex.messaging.io.amf.client.AMFConnection;
import net.sf.json.JSONObject;

/**
 * The workflow designer's side of the wire: an admin session over HTTP and BlazeDS's own AMF client on
 * the channel the designer uses, carrying that session's cookie.
 */
public abstract class DesignerTestSupport extends XipTestSupport {

	/** Logs in as admin into the given cookie store and answers the client. */
	public static CloseableHttpClient login(CookieStore cookies) throws Exception {
		CloseableHttpClient client = HttpClients.custom().disableRedirectHandling().setDefaultCookieStore(cookies).build();
		String body = post(client, "/platformAction.do", "method", "personalLogin", "loginName", "admin", "password", ADMIN_PASSWORD_MD5);
		if (!"0".equals(JSONObject.fromObject(body).getString("flag"))) {
			throw new IllegalStateException("admin login failed: " + body);
		}
		return client;
	}

	/** An AMF connection to the designer channel that carries the session of the cookie store. */
	public static AMFConnection amf(CookieStore cookies) throws Exception {
		AMFConnection amf = new AMFConnection();
		StringBuilder header = new StringBuilder();
		for (Cookie c : cookies.getCookies()) {
			header.append(header.length() == 0 ? "" : "; ").append(c.getName()).append('=').append(c.getValue());
		}
		amf.addHttpRequestHeader("Cookie", header.toString());
		amf.connect(BASE + "/messagebroker/amf");
		return amf;
	}

	public static CookieStore newCookies() {
		return new BasicCookieStore();
	}
}
