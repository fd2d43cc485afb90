package com.cyvotec.xip.weixin.util;

import com.cyvotec.xip.platform.util.PlatformUtil;

import org.apache.commons.lang.StringUtils;

/*
 * 企业微信参数，取自 WEB-INF/config.properties 的 wx.* 配置
 */
public class Constants {
	// 企业ID
	public static String CORPID = PlatformUtil.getXipConfigVal("wx.corpId");
	// 应用的凭证密钥
	public static String CORPP_SECERT = PlatformUtil.getXipConfigVal("wx.corpSecret");
	// 企业应用的id
	public static int AGENTID = StringUtils.isBlank(PlatformUtil.getXipConfigVal("wx.agentId")) ? 0
			: Integer.parseInt(PlatformUtil.getXipConfigVal("wx.agentId").trim());
	// 接口地址，未配置时用企业微信的公网地址
	public static String API_BASE = StringUtils.isBlank(PlatformUtil.getXipConfigVal("wx.apiBase"))
			? "https://qyapi.weixin.qq.com/cgi-bin" : StringUtils.removeEnd(PlatformUtil.getXipConfigVal("wx.apiBase").trim(), "/");
	// 网页授权(OAuth2)地址，未配置时用企业微信的公网地址
	public static String OAUTH2_URL = StringUtils.isBlank(PlatformUtil.getXipConfigVal("wx.oauthUrl"))
			? "https://open.weixin.qq.com/connect/oauth2/authorize" : PlatformUtil.getXipConfigVal("wx.oauthUrl").trim();

	// 获取 access_token
	public static final String GET_TOKEN_URL = "/gettoken?corpid=CORPID&corpsecret=CORPSECRET";
	// 根据 code 获取成员信息
	public static final String GET_USER_INFO_URL = "/user/getuserinfo?access_token=ACCESS_TOKEN&code=CODE&agentid=AGENTID";
	// 下载临时素材
	public static final String MEDIA_GET_URL = "/media/get?access_token=ACCESS_TOKEN&media_id=MEDIA_ID";
	// 发送应用消息
	public static final String MESSAGE_SEND_URL = "/message/send?access_token=ACCESS_TOKEN";
	// 获取 jsapi_ticket
	public static final String GET_JSAPI_TICKET_URL = "/get_jsapi_ticket?access_token=ACCESS_TOKEN";
}
