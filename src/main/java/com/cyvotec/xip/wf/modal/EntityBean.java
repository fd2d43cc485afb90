/*
 * Describes a business entity registered under an application: its identity, the owning
 * application's ID, a function type and name, and an enable flag. All are mutable strings that
 * start null.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;

/**
 * 业务实体bean类
 */
public class EntityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Only the application's ID is stored, not an ApplicationBean, so the application record must
	 * be loaded separately when it is needed.
	 */
	private String appId;
	private String code;
	private String name;
	private String funcType;
	private String funcName;
	private String enableFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFuncType() {
		return funcType;
	}

	public void setFuncType(String funcType) {
		this.funcType = funcType;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

}
