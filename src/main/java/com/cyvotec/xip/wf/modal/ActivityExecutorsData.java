/*
 * Maps an XML data element to ActivityExecutorBean rows. It shares the data alias with
 * ActivityEntityCodeData, so the two must not be registered on the same XStream instance.
 */
package com.cyvotec.xip.wf.modal;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
* @description:存放执行人数据对象节点的描述 
*/
@XStreamAlias("data")
public class ActivityExecutorsData
{
	
	/**
	 * Each row element is read directly under data, with no wrapping list element.
	 */
	@XStreamImplicit(itemFieldName = "row")
	private List<ActivityExecutorBean> executors;

	public List<ActivityExecutorBean> getExecutors() {
		return executors;
	}

	public void setExecutors(List<ActivityExecutorBean> executors) {
		this.executors = executors;
	}



}
