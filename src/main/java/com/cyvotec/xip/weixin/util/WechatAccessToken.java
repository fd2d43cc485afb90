/*
 * Sends an application message in two steps: it gets a usable access token, reusing QiYeUtil's
 * cached one while it has not expired, then POSTs the given JSON through QiYeUtil.httpRequest.
 */
package com.cyvotec.xip.weixin.util;

import com.cyvotec.xip.weixin.enums.EnumMethod;
import com.cyvotec.xip.weixin.pojo.AccessToken;
import com.cyvotec.xip.weixin.pojo.AccessTokenOverride;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/*
 * 以应用的 access_token 发送企业微信消息
 */
public class WechatAccessToken {
	private static final Logger logger = Logger.getLogger(WechatAccessToken.class);

	/**
	 * 发送消息，message 为 message/send 的 JSON 消息体；返回接口结果，取不到 access_token 或调用出错时为 null
	 */
	public static JSONObject wxSendMessage(String message) {
		// The cached token is reused while now < createTime + expiresIn × 1000; e.g. a token
		// fetched at time t with 7200 s is reused until t + 7,200,000 ms. After that a new fetch
		// is made, which also refreshes the cache.
		AccessTokenOverride tokenOverride = QiYeUtil.getCachedAccessToken();
		String token = null;
		// 缓存的 access_token 仍有效时直接使用，否则重新获取
		if (tokenOverride != null
				&& System.currentTimeMillis() < tokenOverride.getCreateTime() + tokenOverride.getExpiresIn() * 1000L) {
			token = tokenOverride.getToken();
		} else {
			AccessToken accessToken = QiYeUtil.getAccessToken(Constants.CORPID, Constants.CORPP_SECERT);
			token = accessToken.getToken();
		}
		// A failed fetch leaves the token null, so the message is logged and no request is made.
		if (token == null || "".equals(token)) {
			logger.error("未取得access_token，消息未发送：" + message);
			return null;
		}
		String requestUrl;
		try {
			requestUrl = Constants.API_BASE + Constants.MESSAGE_SEND_URL.replace("ACCESS_TOKEN", URLEncoder.encode(token, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		JSONObject jsonObject = QiYeUtil.httpRequest(requestUrl, EnumMethod.POST.name(), message);
		// A non-zero errcode is only logged; the reply is still returned for the caller to
		// inspect.
		if (jsonObject != null && jsonObject.optInt("errcode", 0) != 0) {
			logger.error("企业微信消息发送失败：" + jsonObject);
		}
		return jsonObject;
	}
}
