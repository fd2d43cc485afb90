/*
 * Carries one business status option defined for an entity as mutable strings that start null and
 * are returned exactly as set.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;

/**
 * 实体业务状态枚举bean类
 */
public class BizStatusEnumBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String enumId;
	/**
	 * Only the entity's ID is kept, and nothing here checks that such an entity exists.
	 */
	private String entityId;
	private String statusCateGory; // 业务状态类别(编码)
	private String statusDesc;
	/**
	 * Held as text rather than a boolean, so readers compare its string value themselves.
	 */
	private String enableFlag;

	public String getEnumId() {
		return enumId;
	}

	public void setEnumId(String enumId) {
		this.enumId = enumId;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getStatusCateGory() {
		return statusCateGory;
	}

	public void setStatusCateGory(String statusCateGory) {
		this.statusCateGory = statusCateGory;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

}
