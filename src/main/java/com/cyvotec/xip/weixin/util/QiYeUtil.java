/*
 * Static helpers for the WeChat Work API: fetching an access token, fetching a jsapi_ticket and
 * exchanging an OAuth2 code for a member's UserId, all built on the shared httpRequest. Each
 * successful token or ticket fetch replaces a process-wide cached copy, which other classes read
 * through the two getters. URLs are an API_BASE prefix plus a Constants path whose upper-case
 * placeholders are swapped for URL-encoded values. Failures are logged and turned into empty
 * objects or error results rather than thrown.
 */
package com.cyvotec.xip.weixin.util;

import com.cyvotec.xip.weixin.enums.EnumMethod;
import com.cyvotec.xip.weixin.pojo.AccessTicket;
import com.cyvotec.xip.weixin.pojo.AccessToken;
import com.cyvotec.xip.weixin.pojo.AccessTokenOverride;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/*
 * 企业微信接口调用
 */
public class QiYeUtil {
	private static final Logger logger = Logger.getLogger(QiYeUtil.class);

	// 最近一次从服务器取得的 access_token 和 jsapi_ticket
	private static volatile AccessTokenOverride cachedAccessToken;
	/**
	 * volatile so that a token or ticket stored by one request thread is seen by others; each
	 * object is fully filled before it is assigned, so readers never see a half-built one.
	 */
	private static volatile AccessTicket cachedAccessTicket;

	/**
	 * 从服务器获取 access_token；失败时返回的对象中 token 为空
	 */
	public static AccessToken getAccessToken(String corpId, String corpSecret) {
		AccessToken accessToken = new AccessToken();
		try {
			String requestUrl = Constants.API_BASE + Constants.GET_TOKEN_URL.replace("CORPID", encode(corpId))
					.replace("CORPSECRET", encode(corpSecret));
			JSONObject json = httpRequest(requestUrl, EnumMethod.GET.name(), null);
			// Success needs a parsed body, errcode absent or 0, and an access_token key; anything
			// else, including a null body from httpRequest, takes the logging branch and returns
			// the empty AccessToken.
			if (json != null && json.optInt("errcode", 0) == 0 && json.has("access_token")) {
				AccessTokenOverride token = new AccessTokenOverride();
				token.setToken(json.getString("access_token"));
				token.setExpiresIn(json.optInt("expires_in", 7200));
				token.setCreateTime(System.currentTimeMillis());
				cachedAccessToken = token;
				accessToken = token;
			} else {
				logger.error("获取access_token失败：" + json);
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return accessToken;
	}

	/**
	 * 从服务器获取 jsapi_ticket；失败时返回的对象中 ticket 为空
	 */
	public static AccessTicket getAccessTicket(String accessToken) {
		AccessTicket accessTicket = new AccessTicket();
		try {
			String requestUrl = Constants.API_BASE + Constants.GET_JSAPI_TICKET_URL.replace("ACCESS_TOKEN", encode(accessToken));
			JSONObject json = httpRequest(requestUrl, EnumMethod.GET.name(), null);
			if (json != null && json.optInt("errcode", 0) == 0 && json.has("ticket")) {
				accessTicket.setTikcet(json.getString("ticket"));
				// Unlike the token, the ticket lifetime is stored in milliseconds, e.g. 7200 s
				// becomes 7,200,000.
				accessTicket.setExpiresIn(json.optInt("expires_in", 7200) * 1000L);
				accessTicket.setCreateTime(System.currentTimeMillis());
				cachedAccessTicket = accessTicket;
			} else {
				logger.error("获取jsapi_ticket失败：" + json);
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return accessTicket;
	}

	/**
	 * OAuth2 根据 code 获取成员的 UserId，成功时 errcode 为 "0"，obj 为 UserId
	 */
	public static Result oAuth2GetUserByCode(String accessToken, String code, int agentId) {
		Result result = new Result();
		try {
			String requestUrl = Constants.API_BASE + Constants.GET_USER_INFO_URL.replace("ACCESS_TOKEN", encode(accessToken))
					.replace("CODE", encode(code)).replace("AGENTID", String.valueOf(agentId));
			JSONObject json = httpRequest(requestUrl, EnumMethod.GET.name(), null);
			// Three outcomes: no parsed body gives errcode -1; errcode 0 or absent with a UserId
			// gives 0 and the UserId in obj; any other reply keeps the server's non-zero errcode,
			// or -1 when it had none.
			if (json == null) {
				result.setErrcode("-1");
				result.setErrmsg("调用企业微信接口失败");
			} else if (json.optInt("errcode", 0) == 0 && json.has("UserId")) {
				result.setErrcode("0");
				result.setErrmsg(json.optString("errmsg"));
				result.setObj(json.getString("UserId"));
			} else {
				// 非企业成员只返回 OpenId，不算成功
				result.setErrcode(json.has("errcode") && json.optInt("errcode") != 0 ? json.optString("errcode") : "-1");
				result.setErrmsg(json.optString("errmsg"));
			}
		} catch (Exception e) {
			logger.error(e);
			result.setErrcode("-1");
			result.setErrmsg(e.getMessage());
		}
		return result;
	}

	/**
	 * 最近一次获取的 access_token，未获取过时为 null
	 */
	public static AccessTokenOverride getCachedAccessToken() {
		return cachedAccessToken;
	}

	/**
	 * 最近一次获取的 jsapi_ticket，未获取过时为 null
	 */
	public static AccessTicket getCachedAccessTicket() {
		return cachedAccessTicket;
	}

	/**
	 * 发起 http 请求，返回接口的 JSON 结果；出错时返回 null
	 */
	public static JSONObject httpRequest(String requestUrl, String requestMethod, String outputStr) {
		JSONObject jsonObject = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(requestMethod);
			// 60 s to connect and 300 s to read.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(300000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			if (outputStr != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(outputStr.getBytes("UTF-8"));
				os.close();
			}
			// Status 400 or above reads the error stream, so the API's JSON error body is still
			// parsed; a null stream leaves the body empty.
			InputStream is = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (is != null) {
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				is.close();
			}
			jsonObject = JSONObject.fromObject(new String(bos.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			// The logged URL has the values after corpsecret= and access_token= replaced, e.g.
			// ?corpsecret=abc&x=1 is logged as ?corpsecret=***&x=1.
			logger.error("企业微信接口调用出错：" + requestUrl.replaceAll("(corpsecret|access_token)=[^&]*", "$1=***"), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return jsonObject;
	}

	/**
	 * null is encoded as an empty string, so a missing ID or code still yields a well-formed URL.
	 */
	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
