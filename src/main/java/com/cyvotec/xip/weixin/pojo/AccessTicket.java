/*
 * Serializable holder for a jsapi_ticket, its lifetime and the time it was fetched; QiYeUtil fills
 * it and keeps the latest one in its cache.
 */
package com.cyvotec.xip.weixin.pojo;

import java.io.Serializable;

/*
 * 企业微信 jsapi_ticket
 */
public class AccessTicket implements Serializable {
	private static final long serialVersionUID = 1L;

	// jsapi_ticket
	private String tikcet;
	// 有效时间，单位：毫秒（调用方直接与System.currentTimeMillis()比较）
	private long expiresIn;
	// 获取的时间（毫秒）
	private long createTime;

	public String getTikcet() {
		return tikcet;
	}

	public void setTikcet(String tikcet) {
		this.tikcet = tikcet;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	/**
	 * QiYeUtil passes milliseconds here, e.g. an API lifetime of 7200 seconds arrives as
	 * 7,200,000.
	 */
	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
