/*
 * Builds the parameter map a web page needs to configure the JS-SDK: a random nonce and a seconds
 * timestamp are hashed with the ticket and page URL, then returned together with the corp ID.
 */
package com.cyvotec.xip.weixin;

import com.cyvotec.xip.weixin.util.Constants;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/* JS-SDK 权限验证签名 */
public class PlatformWeixinSign {
	/**
	 * 按 jsapi_ticket、noncestr、timestamp、url 生成 SHA-1 签名，返回 wx.config 所需参数
	 */
	public static Map<String, String> sign(String jsapiTicket, String url) {
		Map<String, String> ret = new HashMap<String, String>();
		// 32 hex characters: a random UUID with its four hyphens removed.
		String nonceStr = UUID.randomUUID().toString().replace("-", "");
		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		// Keys are lower-case and joined in this fixed order, with the URL as given and not
		// encoded; changing the order or the case changes the hash.
		String string1 = "jsapi_ticket=" + jsapiTicket + "&noncestr=" + nonceStr + "&timestamp=" + timestamp + "&url=" + url;
		String signature = "";
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(string1.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : crypt.digest()) {
				// %02x keeps the leading zero, so the 20 digest bytes give exactly 40 lower-case
				// hex digits.
				hex.append(String.format("%02x", b));
			}
			signature = hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ret.put("url", url);
		ret.put("jsapi_ticket", jsapiTicket);
		ret.put("nonceStr", nonceStr);
		ret.put("timestamp", timestamp);
		ret.put("signature", signature);
		ret.put("appId", Constants.CORPID);
		return ret;
	}
}
