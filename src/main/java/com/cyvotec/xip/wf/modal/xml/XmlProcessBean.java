/*
 * Wraps the list of XmlProcBean entries that XStream maps to a <processes> element.
 */
package com.cyvotec.xip.wf.modal.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("processes")
public class XmlProcessBean {
	/**
	 * Because the list is implicit, each entry is a direct <process> child and the field name
	 * itself produces no element.
	 */
	@XStreamImplicit(itemFieldName="process")  
    private List<XmlProcBean> processes;

	public List<XmlProcBean> getProcesses() {
		return processes;
	}

	public void setProcesses(List<XmlProcBean> processes) {
		this.processes = processes;
	}
}
