/*
 * Maps an XML data element to a list of ActivityEntityCodeBean rows using XStream annotations.
 */
package com.cyvotec.xip.wf.modal;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
* @description:存放执行人数据对象节点的描述 
*/
@XStreamAlias("data")
public class ActivityEntityCodeData
{
	
	/**
	 * Because the collection is implicit, each row element sits directly under data, with no
	 * wrapping list element.
	 */
	@XStreamImplicit(itemFieldName = "row")
	private List<ActivityEntityCodeBean> executors;

	public List<ActivityEntityCodeBean> getExecutors() {
		return executors;
	}

	public void setExecutors(List<ActivityEntityCodeBean> executors) {
		this.executors = executors;
	}

}
