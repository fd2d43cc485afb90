/*
 * Serializable holder for an access token and its lifetime as returned by the API.
 */
package com.cyvotec.xip.weixin.pojo;

import java.io.Serializable;

/*
 * 企业微信 access_token
 */
public class AccessToken implements Serializable {
	private static final long serialVersionUID = 1L;

	// 获取到的凭证
	private String token;
	// 凭证有效时间，单位：秒
	private int expiresIn;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	/**
	 * Seconds, not milliseconds: WechatAccessToken multiplies this by 1000 before comparing it
	 * with the clock.
	 */
	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}
}
