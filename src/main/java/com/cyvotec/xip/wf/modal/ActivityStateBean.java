/*
 * Serializable record of one node's state within a process instance, identified by instanceId and
 * actId, with begin and end times and audit fields. It is a plain getter/setter holder with no
 * logic.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;

/**
 * 实例节点状态bean类
 */
public class ActivityStateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String instanceId;
	private String actId;
	/**
	 * The field and its accessors are spelled atcState, so result mappings must use that exact
	 * property name.
	 */
	private String atcState; // 节点状态: started/running/completed ...
	/**
	 * Begin and end dates are stored and returned as the same mutable Date references, without
	 * copying.
	 */
	private Date beginDate;
	private Date endDate;
	private String createBy;
	/**
	 * Named creationDate here but createDate in ActivityBean, so mappings for the two beans use
	 * different property names.
	 */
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

	public String getAtcState() {
		return atcState;
	}

	public void setAtcState(String atcState) {
		this.atcState = atcState;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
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
