/*
 * Serializable pair linking an activity code to a business entity code. Both are plain strings
 * with unchecked getters and setters and stay null until set.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;

/**
 * 节点与业务实体编码的对应, 即ActivityEntityCodeData中的一个&lt;row&gt;
 */
public class ActivityEntityCodeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activityCode;
	private String entityCode;

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

}
