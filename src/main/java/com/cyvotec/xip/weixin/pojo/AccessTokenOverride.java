/*
 * Adds the fetch time in milliseconds, so WechatAccessToken can tell whether the cached token has
 * run out.
 */
package com.cyvotec.xip.weixin.pojo;

/*
 * 缓存中的 access_token，带获取时间
 */
public class AccessTokenOverride extends AccessToken {
	private static final long serialVersionUID = 1L;

	// 获取凭证的时间（毫秒）
	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
