/*
 * Records one run of a program: which program and run setup it came from, the node that ran it,
 * its status and result, and its start, end and audit times. The field names keep underscores, so
 * the accessors follow them, as getRun_id and setRun_id do; each one plainly reads or stores one
 * field.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 并发程序运行明细
 */
public class XipPubConcRunDtl {
	private String run_id;//运行ID
	private String program_id;//程序ID
	private String run_config_id;//运行配置ID
	/**
	 * Holds an ID string in the same form as XipPubNodes.nodeId; nothing here checks that such a
	 * node exists.
	 */
	private String node_id;//运行节点
	private String status;//状态
	private String result;//运行结果
	/**
	 * start_date and end_date are stored unchecked, so end_date may be null or earlier than
	 * start_date.
	 */
	private Date start_date;//开始时间
	private Date end_date;//结束时间
	private Date creation_date;//创建时间
	private Date last_update_date;//更新时间

	public String getRun_id() {
		return run_id;
	}

	public void setRun_id(String run_id) {
		this.run_id = run_id;
	}

	public String getProgram_id() {
		return program_id;
	}

	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}

	public String getRun_config_id() {
		return run_config_id;
	}

	public void setRun_config_id(String run_config_id) {
		this.run_config_id = run_config_id;
	}

	public String getNode_id() {
		return node_id;
	}

	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Date getStart_date() {
		return start_date;
	}

	public void setStart_date(Date start_date) {
		this.start_date = start_date;
	}

	public Date getEnd_date() {
		return end_date;
	}

	public void setEnd_date(Date end_date) {
		this.end_date = end_date;
	}

	public Date getCreation_date() {
		return creation_date;
	}

	public void setCreation_date(Date creation_date) {
		this.creation_date = creation_date;
	}

	public Date getLast_update_date() {
		return last_update_date;
	}

	public void setLast_update_date(Date last_update_date) {
		this.last_update_date = last_update_date;
	}
}
