/*
 * Wraps the list of XmlAttrBean entries that XStream maps to an <attrs> element.
 */
package com.cyvotec.xip.wf.modal.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("attrs")
public class XmlEntityAttrsBean {
	/**
	 * Because the list is implicit, each item appears directly as a repeated <attr> child, with no
	 * element for the list itself.
	 */
	@XStreamImplicit(itemFieldName="attr")  
    private List<XmlAttrBean> attrs;

	public List<XmlAttrBean> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<XmlAttrBean> attrs) {
		this.attrs = attrs;
	}
}
