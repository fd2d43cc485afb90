/*
 * Serializable bean holding one tenant's settings: its id and domain, the data source and
 * application names, the CAS server and client addresses, and the WeChat Work group of wxCorpId,
 * wxCorpSecret, wxAseKey, wxAgentId and wxToken. Every method only stores or returns a field, so
 * nothing here validates, derives or defaults a value. Whatever fills a tenant must set every
 * field it needs, because an unset string simply reads as null.
 */
package com.cyvotec.xip.framework.common;

import java.io.Serializable;

/**
 * 租户信息，保存在内存及Redis中
 */
public class XipTenant implements Serializable {

	/**
	 * Fixed at 1, so serialized copies still deserialize after compatible field changes such as an
	 * added field.
	 */
	private static final long serialVersionUID = 1L;

	/** 租户id **/
	private String tenantId;
	/** 租户域名 **/
	private String domain;
	/** 数据源名称 **/
	private String dsName;
	/** 应用名称 **/
	private String appName;
	/** cas服务地址 **/
	private String casServer;
	/** cas客户端地址 **/
	private String casClient;
	/** 企业微信 **/
	private String wxCorpId;
	/**
	 * This and the next three fields belong to the WeChat Work group started by wxCorpId.
	 */
	private String wxCorpSecret;
	private String wxAseKey;
	/**
	 * Primitive int, so an agent id that was never set reads as 0, not null.
	 */
	private int wxAgentId;
	private String wxToken;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCasServer() {
		return casServer;
	}

	public void setCasServer(String casServer) {
		this.casServer = casServer;
	}

	public String getCasClient() {
		return casClient;
	}

	public void setCasClient(String casClient) {
		this.casClient = casClient;
	}

	public String getWxCorpId() {
		return wxCorpId;
	}

	public void setWxCorpId(String wxCorpId) {
		this.wxCorpId = wxCorpId;
	}

	public String getWxCorpSecret() {
		return wxCorpSecret;
	}

	public void setWxCorpSecret(String wxCorpSecret) {
		this.wxCorpSecret = wxCorpSecret;
	}

	public String getWxAseKey() {
		return wxAseKey;
	}

	public void setWxAseKey(String wxAseKey) {
		this.wxAseKey = wxAseKey;
	}

	public int getWxAgentId() {
		return wxAgentId;
	}

	public void setWxAgentId(int wxAgentId) {
		this.wxAgentId = wxAgentId;
	}

	public String getWxToken() {
		return wxToken;
	}

	public void setWxToken(String wxToken) {
		this.wxToken = wxToken;
	}
}
