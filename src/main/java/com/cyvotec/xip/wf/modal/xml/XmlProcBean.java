/*
 * Carries one process definition through the XML export and import: code, name, category, version,
 * description, enable flag, owning org by code and name, and the definition itself as text in
 * xmlStr. Fields marked omitted are never read from the file, so a freshly parsed bean has all of
 * them null.
 */
package com.cyvotec.xip.wf.modal.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;

/**
 * Maps each <process> element. Ids of the source system (process, application, entity, org)
 * and the application code and name (written once on <result>) are not part of the XML; the
 * import finds the org again by orgCode and sets the ids itself.
 */
@XStreamAlias("process")
public class XmlProcBean implements Serializable {

	/**
	 * Affects only Java serialization; XStream does not write static fields.
	 */
	private static final long serialVersionUID = 1L;

	private String procCode;
	private String procName;
	private String procCategory;
	/**
	 * A primitive int; when the element is missing from the XML the value stays 0 rather than
	 * null.
	 */
	private int procVersion;
	private String description;
	/**
	 * Kept as text and copied as is; the bean does not interpret it.
	 */
	private String enableFlag;
	private String orgCode;
	private String orgName;
	/**
	 * The definition is nested as a string, so XStream escapes its markup as element text instead
	 * of parsing it into child elements.
	 */
	private String xmlStr;
	@XStreamOmitField
	private String processId;
	@XStreamOmitField
	private String appId;
	@XStreamOmitField
	private String appCode;
	@XStreamOmitField
	private String appName;
	@XStreamOmitField
	private String entityId;
	@XStreamOmitField
	private String orgId;

	public String getProcCode() {
		return procCode;
	}

	public void setProcCode(String procCode) {
		this.procCode = procCode;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getProcCategory() {
		return procCategory;
	}

	public void setProcCategory(String procCategory) {
		this.procCategory = procCategory;
	}

	public int getProcVersion() {
		return procVersion;
	}

	public void setProcVersion(int procVersion) {
		this.procVersion = procVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getXmlStr() {
		return xmlStr;
	}

	public void setXmlStr(String xmlStr) {
		this.xmlStr = xmlStr;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

}
