/*
 * Carries one process form (id, URL, description, owning entity, enable flag, client type) through
 * the XML export and import, each field as a child element of form named after it.
 */
package com.cyvotec.xip.wf.modal.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Maps each <form> element: one process form of the exported application.
 */
@XStreamAlias("form")
public class XmlFormBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String formId;
	private String formUrl;
	private String formDesc;
	/**
	 * Unlike the entityId of XmlEntitiesBean and XmlProcBean, this one is not omitted, so the
	 * exporting system's entity id is written into the file and read back as is.
	 */
	private String entityId;
	private String enableFlag;
	private String clientType;

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getFormUrl() {
		return formUrl;
	}

	public void setFormUrl(String formUrl) {
		this.formUrl = formUrl;
	}

	public String getFormDesc() {
		return formDesc;
	}

	public void setFormDesc(String formDesc) {
		this.formDesc = formDesc;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

}
