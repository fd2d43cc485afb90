/*
 * Binds the JSON body of a request that starts or submits a process by entity code. Attribute
 * values can arrive as a map or as one JSON string, and the two fields are independent, so a
 * request may fill either, both or neither. Each field is bound as sent, and nothing here checks
 * or normalizes it.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 按业务实体启动/提交流程时请求体(JSON)的参数
 */
public class CreateByEntityParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityCode;
	private String instanceCode;
	/**
	 * Declared as HashMap rather than Map, and its values are strings, so numeric attribute values
	 * are held as text.
	 */
	private HashMap<String, String> entityAttJson; // 业务实体属性值
	private String entityAttJsonString; // 业务实体属性值(JSON串)
	/**
	 * Kept as one string; splitting on commas, trimming and dropping empty parts is left to the
	 * reader, so "u1,u2" carries two IDs.
	 */
	private String userIds; // 逗号分隔的用户ID
	private String loginName;
	/**
	 * Plain text, not checked or parsed as an address here.
	 */
	private String workflowWS; // 工作流webservice地址

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public String getInstanceCode() {
		return instanceCode;
	}

	public void setInstanceCode(String instanceCode) {
		this.instanceCode = instanceCode;
	}

	public HashMap<String, String> getEntityAttJson() {
		return entityAttJson;
	}

	public void setEntityAttJson(HashMap<String, String> entityAttJson) {
		this.entityAttJson = entityAttJson;
	}

	public String getEntityAttJsonString() {
		return entityAttJsonString;
	}

	public void setEntityAttJsonString(String entityAttJsonString) {
		this.entityAttJsonString = entityAttJsonString;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getWorkflowWS() {
		return workflowWS;
	}

	public void setWorkflowWS(String workflowWS) {
		this.workflowWS = workflowWS;
	}

}
