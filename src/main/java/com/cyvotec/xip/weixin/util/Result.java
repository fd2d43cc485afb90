/*
 * Mutable holder for the outcome of an API call: an errcode string, a message and an untyped
 * payload.
 */
package com.cyvotec.xip.weixin.util;

/*
 * 企业微信接口调用结果
 */
public class Result {
	// 错误码，成功时为 "0"
	private String errcode;
	// 错误信息
	private String errmsg;
	// 返回的数据，如 OAuth2 取得的 UserId
	private Object obj;

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public Object getObj() {
		return obj;
	}

	/**
	 * oAuth2GetUserByCode puts a String UserId here, so callers cast it.
	 */
	public void setObj(Object obj) {
		this.obj = obj;
	}
}
