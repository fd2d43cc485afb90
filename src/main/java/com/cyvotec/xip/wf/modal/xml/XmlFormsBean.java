/*
 * Wraps the list of XmlFormBean entries that XStream maps to a <forms> element.
 */
package com.cyvotec.xip.wf.modal.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("forms")
public class XmlFormsBean {
	/**
	 * Because the list is implicit, each form is a direct <form> child of <forms>.
	 */
	@XStreamImplicit(itemFieldName="form")  
    private List<XmlFormBean> forms;

	public List<XmlFormBean> getForms() {
		return forms;
	}

	public void setForms(List<XmlFormBean> forms) {
		this.forms = forms;
	}
	
	
}
