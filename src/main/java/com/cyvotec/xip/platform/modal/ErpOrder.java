/*
 * Order bean that keeps each date twice: openDate and createdDate as Date values, and openDateView
 * and dateView as preformatted strings. appMode and appModeCn likewise pair a value with its
 * display text. Nothing here keeps these pairs, or mcCount, in step with the fields they describe,
 * so whoever fills the bean must set each one.
 */
package com.cyvotec.xip.platform.modal;

import java.util.Date;

/**
 * 云订单
 */
public class ErpOrder {
	private String orderId;//订单ID
	private String appMode;//应用模式 share/独享
	private String appModeCn;//应用模式中文
	private String moduleCode;//模块编码,逗号分隔
	/**
	 * Primitive int, so an unset count reads as 0. Setting moduleCode "A,B" does not set this to
	 * 2.
	 */
	private int mcCount;//模块数
	private Date openDate;//开通日期
	private String openDateView;//开通日期(显示)
	private Date createdDate;//创建日期
	private String dateView;//创建日期(显示)

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAppMode() {
		return appMode;
	}

	public void setAppMode(String appMode) {
		this.appMode = appMode;
	}

	public String getAppModeCn() {
		return appModeCn;
	}

	public void setAppModeCn(String appModeCn) {
		this.appModeCn = appModeCn;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public int getMcCount() {
		return mcCount;
	}

	public void setMcCount(int mcCount) {
		this.mcCount = mcCount;
	}

	public Date getOpenDate() {
		return openDate;
	}

	public void setOpenDate(Date openDate) {
		this.openDate = openDate;
	}

	public String getOpenDateView() {
		return openDateView;
	}

	public void setOpenDateView(String openDateView) {
		this.openDateView = openDateView;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getDateView() {
		return dateView;
	}

	public void setDateView(String dateView) {
		this.dateView = dateView;
	}
}
