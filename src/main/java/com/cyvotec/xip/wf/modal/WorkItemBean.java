/*
 * Holds one to-do of a process instance: which process, version and activity it belongs to, who it
 * was assigned to and who executed it, where it came from and how it was closed, plus audit
 * fields. The closing fields are filled by getNewWorkItemBean in AbstractActivityHandler, which
 * sets taskState closed, endDate, closeCause normal and the executing user, then copies result,
 * comment and line category from the instance. A state handler can be attached for the engine, but
 * it is not part of the serialized form.
 */
package com.cyvotec.xip.wf.modal;

import com.cyvotec.xip.wf.service.engine.core.task.WorkItemStateHandler;

import java.io.Serializable;
import java.util.Date;

/**
 * 待办(工作项)bean类
 */
public class WorkItemBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String taskId;
	private String instanceId;
	private String instanceCode;
	private String processId;
	private String processCode;
	/**
	 * A primitive int, so a bean whose version was never set reports 0.
	 */
	private int processVersion;
	private String actId;
	private String actCode;
	private String actName;
	private String taskTitle;
	private String taskState; // open/closed/hangUp ...
	/**
	 * assignUser is who the task was given to; executeUser is who actually handled it, and closing
	 * replaces executeUser only when a current user id is known.
	 */
	private String assignUser;
	private String assignUserName;
	private String executeUser;
	private String executeUserName;
	private String fromUser;
	/**
	 * Links back to the to-do this one came from by id only; nothing here resolves it.
	 */
	private String fromTaskId;
	private String createType;
	/**
	 * On closing, result, approveCommnet and closedLineType are copied from the instance's current
	 * result, approver comment and line category.
	 */
	private String result;
	private String approveCommnet;
	/**
	 * Set to normal on every close done through setNewWorkItemBean.
	 */
	private String closeCause;
	private String closedLineType;
	private String attribute1;
	private String description;
	/**
	 * endDate stays null while the task is open and is set to the closing time by
	 * setNewWorkItemBean.
	 */
	private Date beginDate;
	private Date endDate;
	private String createBy;
	private Date creationDate;
	private String lastUpdatedBy;
	private Date lastUpdateDate;
	/**
	 * Transient, so it is not written by Java serialization and is null in a deserialized copy
	 * until set again.
	 */
	private transient WorkItemStateHandler workItemStateHandler;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceCode() {
		return instanceCode;
	}

	public void setInstanceCode(String instanceCode) {
		this.instanceCode = instanceCode;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessCode() {
		return processCode;
	}

	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}

	public int getProcessVersion() {
		return processVersion;
	}

	public void setProcessVersion(int processVersion) {
		this.processVersion = processVersion;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getActCode() {
		return actCode;
	}

	public void setActCode(String actCode) {
		this.actCode = actCode;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getTaskState() {
		return taskState;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public String getAssignUser() {
		return assignUser;
	}

	public void setAssignUser(String assignUser) {
		this.assignUser = assignUser;
	}

	public String getAssignUserName() {
		return assignUserName;
	}

	public void setAssignUserName(String assignUserName) {
		this.assignUserName = assignUserName;
	}

	public String getExecuteUser() {
		return executeUser;
	}

	public void setExecuteUser(String executeUser) {
		this.executeUser = executeUser;
	}

	public String getExecuteUserName() {
		return executeUserName;
	}

	public void setExecuteUserName(String executeUserName) {
		this.executeUserName = executeUserName;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getFromTaskId() {
		return fromTaskId;
	}

	public void setFromTaskId(String fromTaskId) {
		this.fromTaskId = fromTaskId;
	}

	public String getCreateType() {
		return createType;
	}

	public void setCreateType(String createType) {
		this.createType = createType;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getApproveCommnet() {
		return approveCommnet;
	}

	public void setApproveCommnet(String approveCommnet) {
		this.approveCommnet = approveCommnet;
	}

	public String getCloseCause() {
		return closeCause;
	}

	public void setCloseCause(String closeCause) {
		this.closeCause = closeCause;
	}

	public String getClosedLineType() {
		return closedLineType;
	}

	public void setClosedLineType(String closedLineType) {
		this.closedLineType = closedLineType;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public WorkItemStateHandler getWorkItemStateHandler() {
		return workItemStateHandler;
	}

	public void setWorkItemStateHandler(WorkItemStateHandler workItemStateHandler) {
		this.workItemStateHandler = workItemStateHandler;
	}

}
