/*
 * Builds the WeChat JS-SDK configuration string for a page URL. It takes the cached access token
 * from PlatformUtil if it is still within its lifetime, or else fetches a new one through
 * QiYeUtil. It then does the same for the JS API ticket. The token must be settled first, because
 * a ticket refresh needs it. The ticket and the URL go to PlatformWeixinSign.sign, and five
 * entries of the returned map are joined into one string.
 */
package com.cyvotec.xip.weixin;

import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.weixin.pojo.AccessTicket;
import com.cyvotec.xip.weixin.pojo.AccessToken;
import com.cyvotec.xip.weixin.pojo.AccessTokenOverride;
import com.cyvotec.xip.weixin.util.Constants;
import com.cyvotec.xip.weixin.util.QiYeUtil;

import java.util.Map;

public class PlatformWeixinUtil {
	public static String getWxJsSdkParams(String currentUrl){
		
		
		AccessTokenOverride tokenOverride = PlatformUtil.getAccessToken();
		AccessToken accessToken = new AccessToken();
		// When nothing is cached, a creation time of -7,200,000 ms plus a lifetime of 7,200,000 ms
		// sums to 0, so the validity check below fails and a fresh token is fetched.
		long tokenExpire = 7200 * 1000;
		long tokenCreateTime = -7200 * 1000;

		if (tokenOverride != null) {
			// The cached lifetime is scaled from seconds to milliseconds before it is added to the
			// creation time, so 7200 becomes 7,200,000.
			tokenExpire = tokenOverride.getExpiresIn() * 1000;
			tokenCreateTime = tokenOverride.getCreateTime();
		}

		// 根据缓存中的ACCESS_TOKEN ,判断ACCESS_TOKEN是否有效
		if (System.currentTimeMillis() < tokenCreateTime + tokenExpire) {
			// 获取对象中的ACCESS_TOKEN
			accessToken.setToken(tokenOverride.getToken());
			accessToken.setExpiresIn(tokenOverride.getExpiresIn());
		} else {
			// ACCESS_TOKEN已过期,从服务器重新获取
			accessToken = QiYeUtil.getAccessToken(Constants.CORPID, Constants.CORPP_SECERT);
		}
		
		AccessTicket accessTicket = PlatformUtil.getAccessTicket();

		//如果未获取jsapiTicket,或者jsapiTicket已经过期,就调用接口获取
		 
		long ticketExpire = 7200 * 1000;
		long ticketCreateTime = -7200 * 1000;

		if (accessTicket != null) {
			ticketExpire = accessTicket.getExpiresIn();
			ticketCreateTime = accessTicket.getCreateTime();
		}

		// 根据缓存中的JSAPITICKET ,判断JSAPITICKET是否有效
		if (System.currentTimeMillis() > ticketCreateTime + ticketExpire) {
			// 从服务器重新获取
			accessTicket = QiYeUtil.getAccessTicket(accessToken.getToken());
		}
		
		//生成JS-SDK参数
		Map<String, String> wxConfigHashMap = PlatformWeixinSign.sign(accessTicket.getTikcet(), currentUrl);
		// Callers must split on "#&" in this fixed order: ticket, nonceStr, timestamp, signature,
		// appId. A missing key is concatenated as the text "null".
		return wxConfigHashMap.get("jsapi_ticket") + "#&" +
				wxConfigHashMap.get("nonceStr") + "#&" + 
				wxConfigHashMap.get("timestamp") + "#&" + 
				wxConfigHashMap.get("signature") + "#&" +
				wxConfigHashMap.get("appId");
	}
}
