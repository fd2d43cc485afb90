/*
 * Models the <result> root document that XStream reads or writes: application code and name, a
 * nested forms block and a flat run of entity elements. Three cover flags travel on the object
 * only and never reach the XML, so they must be set in code after reading.
 */
package com.cyvotec.xip.wf.modal.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.List;

@XStreamAlias("result")
public class XmlResultBean {
	
	private String appcode;
	private String appname;
	
	/**
	 * Written as a <forms> child named after the field, and the repeated <form> items of
	 * XmlFormsBean sit inside it.
	 */
	private XmlFormsBean forms;
	
	/**
	 * Each XmlEntitiesBean appears as a repeated <entity> element directly under <result>, with no
	 * wrapper element.
	 */
	@XStreamImplicit(itemFieldName="entity")
	private List<XmlEntitiesBean> entities;
	
	/**
	 * This flag and the two below are omitted by XStream, so after unmarshalling they stay null
	 * until a setter is called.
	 */
	@XStreamOmitField
	private String isCoverForms;
	@XStreamOmitField
	private String isCoverEntityAttr;
	@XStreamOmitField
	private String isCoverBizStatus;

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public XmlFormsBean getForms() {
		return forms;
	}

	public void setForms(XmlFormsBean forms) {
		this.forms = forms;
	}

	public List<XmlEntitiesBean> getEntities() {
		return entities;
	}

	public void setEntities(List<XmlEntitiesBean> entities) {
		this.entities = entities;
	}

	public String getIsCoverForms() {
		return isCoverForms;
	}

	public void setIsCoverForms(String isCoverForms) {
		this.isCoverForms = isCoverForms;
	}

	public String getIsCoverEntityAttr() {
		return isCoverEntityAttr;
	}

	public void setIsCoverEntityAttr(String isCoverEntityAttr) {
		this.isCoverEntityAttr = isCoverEntityAttr;
	}

	public String getIsCoverBizStatus() {
		return isCoverBizStatus;
	}

	public void setIsCoverBizStatus(String isCoverBizStatus) {
		this.isCoverBizStatus = isCoverBizStatus;
	}
	
	
}
