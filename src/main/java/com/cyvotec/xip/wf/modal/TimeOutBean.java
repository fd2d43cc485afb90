/*
 * Describes one overdue to-do: the task, its instance and activity, its title, the user who should
 * execute it and when it began, together with a timeout day count and a line code.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;

/**
 * 超时待办bean类
 */
public class TimeOutBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskId;
	private String instanceId;
	private String actId;
	private String taskTitle;
	private String executeUser;
	private Date beginDate;
	/**
	 * The day count is kept as text, so any date arithmetic on it must parse it first and handle a
	 * null or non-numeric value.
	 */
	private String timeoutDays;
	private String timeoutLineCode;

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

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getExecuteUser() {
		return executeUser;
	}

	public void setExecuteUser(String executeUser) {
		this.executeUser = executeUser;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public String getTimeoutDays() {
		return timeoutDays;
	}

	public void setTimeoutDays(String timeoutDays) {
		this.timeoutDays = timeoutDays;
	}

	public String getTimeoutLineCode() {
		return timeoutLineCode;
	}

	public void setTimeoutLineCode(String timeoutLineCode) {
		this.timeoutLineCode = timeoutLineCode;
	}

}
