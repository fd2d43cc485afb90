/*
 * Wraps the list of XmlBizEnumBean entries that XStream maps to a <bizs> element.
 */
package com.cyvotec.xip.wf.modal.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("bizs")
public class XmlBizStatusBean {
	/**
	 * Because the list is implicit, each entry is a bare <biz> child of <bizs>, with no extra
	 * element around the list.
	 */
	@XStreamImplicit(itemFieldName="biz")  
    private List<XmlBizEnumBean> bizs;

	public List<XmlBizEnumBean> getBizs() {
		return bizs;
	}

	public void setBizs(List<XmlBizEnumBean> bizs) {
		this.bizs = bizs;
	}
}
