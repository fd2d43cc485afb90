/*
 * Describes how and when one program of an application is run: its kind and the operation to call,
 * whether it runs once or repeatedly, the interval and unit for repeats, the next and last run
 * times, and a status. Each accessor reads or stores one field with no checks or date arithmetic,
 * so no setter works out nextDate from the interval.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 并发程序运行配置
 */
public class XipPubConcProgram {
	private String runConfigId;//运行配置ID
	private String programId;//程序ID
	private String appId;//应用ID
	private String programType;//程序类型 F-函数 P-过程 W-WebService J-Java
	private String operation;//执行的函数/过程/地址/类.方法
	private String runType;//运行方式 I-一次 P-周期
	/**
	 * Held as a string, so a caller must parse it to a number before adding it to nextDate;
	 * nothing here checks that it is numeric.
	 */
	private String runInterval;//运行间隔
	/**
	 * Read together with runInterval: an interval of 2 with unit H means two hours between runs.
	 */
	private String intervalUnit;//间隔单位 Y/M/D/H/MI
	private Date nextDate;//下次运行时间
	/**
	 * No check here that endDate falls after nextDate; either may be null.
	 */
	private Date endDate;//结束时间
	private String status;//状态

	public String getRunConfigId() {
		return runConfigId;
	}

	public void setRunConfigId(String runConfigId) {
		this.runConfigId = runConfigId;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getProgramType() {
		return programType;
	}

	public void setProgramType(String programType) {
		this.programType = programType;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getRunType() {
		return runType;
	}

	public void setRunType(String runType) {
		this.runType = runType;
	}

	public String getRunInterval() {
		return runInterval;
	}

	public void setRunInterval(String runInterval) {
		this.runInterval = runInterval;
	}

	public String getIntervalUnit() {
		return intervalUnit;
	}

	public void setIntervalUnit(String intervalUnit) {
		this.intervalUnit = intervalUnit;
	}

	public Date getNextDate() {
		return nextDate;
	}

	public void setNextDate(Date nextDate) {
		this.nextDate = nextDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
