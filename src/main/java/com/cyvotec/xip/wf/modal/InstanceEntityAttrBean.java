/*
 * Records, for one process instance, an entity attribute together with the value it resolved to in
 * attrResult, repeating the attribute's definition fields beside that value. The definition fields
 * use attr-prefixed names (attrCode, attrName, attrCategory, funcValue) rather than the plain
 * names in EntityAttrBean, so copying properties by name between the two only matches entityId,
 * funcType and dataType.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;

/**
 * 实例实体属性值bean类
 */
public class InstanceEntityAttrBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attrId;
	/**
	 * Together with attrCode, this places the value within one run; the same attribute appears
	 * once per instance that stores it.
	 */
	private String instanceId;
	private String entityId;
	private String attrCode;
	private String attrName;
	private String attrCategory; // static/dynamic
	private String funcType;
	private String funcValue;
	private String dataType;
	/**
	 * Held as text regardless of dataType, so an amount of 1000 is stored as "1000" and must be
	 * converted before it is compared as a number.
	 */
	private String attrResult; // 属性值
	/**
	 * A text flag, not a boolean, so any string is stored unchanged and readers must compare it
	 * against the expected markers.
	 */
	private String sysInnerVar; // 是否系统内置变量 Y/N
	/**
	 * Audit fields. The Date getters return the stored objects, so mutating one changes this bean.
	 */
	private String createBy;
	private Date creationDate;
	private String lastUpdatedBy;
	private Date lastUpdateDate;

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getAttrCode() {
		return attrCode;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrCategory() {
		return attrCategory;
	}

	public void setAttrCategory(String attrCategory) {
		this.attrCategory = attrCategory;
	}

	public String getFuncType() {
		return funcType;
	}

	public void setFuncType(String funcType) {
		this.funcType = funcType;
	}

	public String getFuncValue() {
		return funcValue;
	}

	public void setFuncValue(String funcValue) {
		this.funcValue = funcValue;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getAttrResult() {
		return attrResult;
	}

	public void setAttrResult(String attrResult) {
		this.attrResult = attrResult;
	}

	public String getSysInnerVar() {
		return sysInnerVar;
	}

	public void setSysInnerVar(String sysInnerVar) {
		this.sysInnerVar = sysInnerVar;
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
