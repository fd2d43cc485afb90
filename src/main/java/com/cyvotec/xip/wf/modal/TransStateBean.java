/*
 * Records the flow state of one transition inside one process instance, keyed by the pair
 * instanceId and transitionId, plus who created the record and when.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;

/**
 * 实例连线流转状态bean类
 */
public class TransStateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String instanceId;
	private String transitionId;
	private String transitionState; // Y-已流转
	private String createBy;
	/**
	 * Named creationDate here, unlike createDate on TransitionBean, so code copying between the
	 * two beans has to map the names by hand.
	 */
	private Date creationDate;

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getTransitionId() {
		return transitionId;
	}

	public void setTransitionId(String transitionId) {
		this.transitionId = transitionId;
	}

	public String getTransitionState() {
		return transitionState;
	}

	public void setTransitionState(String transitionState) {
		this.transitionState = transitionState;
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

}
