/*
 * Holds one named property (code, name, value) of either a process definition or one of its nodes,
 * with creation and last-update audit fields; the bean keeps a single owner id for both cases, so
 * which owner it means depends only on how the caller uses it.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;

/**
 * 流程/节点定义属性bean类; parentId 是属性所属的节点ID(节点属性)或流程ID(流程属性)
 */
public class PropertyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parentId;
	private String code;
	private String name;
	private String value;
	private String createBy;
	private Date createDate;
	private String lastUpdatedBy;
	private Date lastUpdateDate;

	public PropertyBean() {
		super();
	}

	/**
	 * Arguments come in the order code, name, value, parentId, which differs from the field order;
	 * the last-update pair stays null until set.
	 */
	public PropertyBean(String code, String name, String value, String parentId, String createBy, Date createDate) {
		super();
		this.code = code;
		this.name = name;
		this.value = value;
		this.parentId = parentId;
		this.createBy = createBy;
		this.createDate = createDate;
	}

	/**
	 * getActId, getProcessId and getParentId all read the same field, and each of the three
	 * setters overwrites it, so a bean can carry only one owner id at a time.
	 */
	public String getActId() {
		return parentId;
	}

	public void setActId(String actId) {
		this.parentId = actId;
	}

	public String getProcessId() {
		return parentId;
	}

	public void setProcessId(String processId) {
		this.parentId = processId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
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
