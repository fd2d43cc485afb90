/*
 * Holds one property value recorded for a single node of a single process instance, located by
 * instanceId, actId and propertyCode together. It stores the code and the display name, and the
 * value is free text that may be null.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;

/**
 * 实例节点属性bean类
 */
public class InsActPropertyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String instanceId;
	private String actId;
	private String propertyCode;
	private String propertyName;
	/**
	 * Always a string; a typed property must be parsed by whoever reads it.
	 */
	private String propertyValue;
	/**
	 * Audit fields. The Date getters return the stored objects, so mutating one changes this bean.
	 */
	private String createBy;
	private Date creationDate;
	private String lastUpdatedBy;
	private Date lastUpdateDate;

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getPropertyCode() {
		return propertyCode;
	}

	public void setPropertyCode(String propertyCode) {
		this.propertyCode = propertyCode;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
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
