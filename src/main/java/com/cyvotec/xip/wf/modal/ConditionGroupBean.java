/*
 * Keeps the condition items that decide one routing value for a process or node, holding both the
 * designer's unparsed condition text and the parsed ConditionBean list. The two are independent
 * fields: setting one leaves the other untouched, so code that changes the text must also replace
 * the list, or the reverse, to keep them in step.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 条件组bean类: 一个路由值(boundId: 表单/用户/岗位ID, 绑定条件时为空)及决定它的条件.
 * conditions 是设计器给出的条件原文, conditionList 是解析后的条件项.
 */
public class ConditionGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	/**
	 * Read as a pair with parentId; the code says whether parentId names a process or a node, so
	 * the two must be set together.
	 */
	private String parentType; // P-流程 A-节点
	private String parentId;
	private String propertyCode;
	private String boundId;
	private String conditions;
	/**
	 * Stored and returned by reference, so adding to the list from getConditionList changes this
	 * group's list. It is null until set rather than empty, so check for null before iterating.
	 */
	private List<ConditionBean> conditionList;
	private String createBy;
	private Date creationDate;
	private String lastUpdatedBy;
	private Date lastUpdateDate;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPropertyCode() {
		return propertyCode;
	}

	public void setPropertyCode(String propertyCode) {
		this.propertyCode = propertyCode;
	}

	public String getBoundId() {
		return boundId;
	}

	public void setBoundId(String boundId) {
		this.boundId = boundId;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public List<ConditionBean> getConditionList() {
		return conditionList;
	}

	public void setConditionList(List<ConditionBean> conditionList) {
		this.conditionList = conditionList;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

}
