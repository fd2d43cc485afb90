/*
 * Describes one transition between two activity nodes of a process definition, together with
 * per-instance fields (instanceId, state, createBy, createDate) that processTransition fills in
 * before saving the passing of the line. That method then runs the line function named by funcType
 * and funcName and, when bizStatus is non-empty, writes it as the instance's business state.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;
import java.util.Date;

/**
 * 连线(变迁)bean类; fromActId/toActId 是两端节点的设计器编号(ActivityBean.num)
 */
public class TransitionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String processId;
	private String instanceId;
	private String code;
	private String name;
	/**
	 * Both ends are primitive ints, so an unset end reads as 0 rather than null.
	 */
	private int fromActId;
	private int toActId;
	private String type;
	private String category; // Y-同意类 N-驳回类
	/**
	 * funcType selects how funcName is run: PROC, WEB or JAVA; any other type with a non-empty
	 * funcName makes processActivityFunc throw, while an empty funcName skips the call.
	 */
	private String funcType;
	private String funcName;
	private String lineNum;
	/**
	 * A null or empty value leaves the instance's business state unchanged when the line is taken.
	 */
	private String bizStatus;
	private String disable;
	/**
	 * processTransition sets this to Y before saving.
	 */
	private String state; // 流转状态
	private String createBy;
	private Date createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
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

	public int getFromActId() {
		return fromActId;
	}

	public void setFromActId(int fromActId) {
		this.fromActId = fromActId;
	}

	public int getToActId() {
		return toActId;
	}

	public void setToActId(int toActId) {
		this.toActId = toActId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getFuncType() {
		return funcType;
	}

	public void setFuncType(String funcType) {
		this.funcType = funcType;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getLineNum() {
		return lineNum;
	}

	public void setLineNum(String lineNum) {
		this.lineNum = lineNum;
	}

	public String getBizStatus() {
		return bizStatus;
	}

	public void setBizStatus(String bizStatus) {
		this.bizStatus = bizStatus;
	}

	public String getDisable() {
		return disable;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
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

}
