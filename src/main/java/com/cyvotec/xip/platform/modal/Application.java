/*
 * Plain holder of an application's id and name, with getters and setters only.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 应用
 */
public class Application {
	private String appId;//应用ID
	private String appName;//应用名称

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
