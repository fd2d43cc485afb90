/*
 * Groups one exported entity with its nested attribute, business status and process blocks;
 * XStream maps each nested bean field to a child element of the same name, and a block missing
 * from the XML leaves its field null, so readers must check attrs, bizs and processes before use.
 */
package com.cyvotec.xip.wf.modal.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;

/**
 * Maps each <entity> element: the entity, then its <attrs>, <bizs> and <processes> blocks.
 * appId and entityId are never written to or read from the XML; the import sets them.
 */
@XStreamAlias("entity")
public class XmlEntitiesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names follow the field names exactly, so the lowercase entitycode and entityname are
	 * the tag names in the file.
	 */
	private String entitycode;
	private String entityname;
	private String funcType;
	private String funcName;
	private XmlEntityAttrsBean attrs;
	private XmlBizStatusBean bizs;
	private XmlProcessBean processes;
	/**
	 * Because these fields are skipped when reading, a freshly parsed bean has both of them null.
	 */
	@XStreamOmitField
	private String appId;
	@XStreamOmitField
	private String entityId;

	public String getEntitycode() {
		return entitycode;
	}

	public void setEntitycode(String entitycode) {
		this.entitycode = entitycode;
	}

	public String getEntityname() {
		return entityname;
	}

	public void setEntityname(String entityname) {
		this.entityname = entityname;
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

	public XmlEntityAttrsBean getAttrs() {
		return attrs;
	}

	public void setAttrs(XmlEntityAttrsBean attrs) {
		this.attrs = attrs;
	}

	public XmlBizStatusBean getBizs() {
		return bizs;
	}

	public void setBizs(XmlBizStatusBean bizs) {
		this.bizs = bizs;
	}

	public XmlProcessBean getProcesses() {
		return processes;
	}

	public void setProcesses(XmlProcessBean processes) {
		this.processes = processes;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

}
