/*
 * Holds one business-status entry that XStream maps to a <biz> element. The enumId, bizCategory,
 * bizDesc and enableFlag fields appear as child elements named after the fields.
 */
package com.cyvotec.xip.wf.modal.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("biz")
public class XmlBizEnumBean {
	/**
	 * Marked to be left out by XStream, so entityId is never written to or read from the XML; it
	 * can be filled only through setEntityId.
	 */
	@XStreamOmitField
	private String entityId;
	private String enumId;
	private String bizCategory;
	private String bizDesc;
	private String enableFlag;
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	public String getEnumId() {
		return enumId;
	}
	public void setEnumId(String enumId) {
		this.enumId = enumId;
	}
	public String getBizCategory() {
		return bizCategory;
	}
	public void setBizCategory(String bizCategory) {
		this.bizCategory = bizCategory;
	}
	public String getBizDesc() {
		return bizDesc;
	}
	public void setBizDesc(String bizDesc) {
		this.bizDesc = bizDesc;
	}
	public String getEnableFlag() {
		return enableFlag;
	}
	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}
}
