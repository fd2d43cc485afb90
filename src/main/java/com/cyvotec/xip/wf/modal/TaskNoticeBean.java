/*
 * Carries one to-do reminder; handlerTaskNotice looks up recUserId to get the receiver's name and
 * email, skips the notice when no row is found, and puts taskId, taskTitle and submitter into the
 * JSON passed to each enabled channel.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;

/**
 * 待办提醒bean类
 */
public class TaskNoticeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskId;
	private String taskTitle;
	private String recUserId;
	private String submitter;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getRecUserId() {
		return recUserId;
	}

	public void setRecUserId(String recUserId) {
		this.recUserId = recUserId;
	}

	public String getSubmitter() {
		return submitter;
	}

	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}

}
