/*
 * Plain bean pairing an activity id with a grant type and a grant value, all held as strings.
 */
package com.cyvotec.xip.wf.modal;

/*
 * 授权权限实体类
 */
public class GrantActivityExecutorBean {

	/*
	 * 节点id
	 */
	private String activityId;

	/**
	 * Both fields are free-form strings, so nothing in this class limits which grant types are
	 * allowed.
	 */
	private String grantType;
	private String grantValue;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getGrantType() {
		return grantType;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}

	public String getGrantValue() {
		return grantValue;
	}

	public void setGrantValue(String grantValue) {
		this.grantValue = grantValue;
	}

}
