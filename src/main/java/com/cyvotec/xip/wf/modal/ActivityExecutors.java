/*
 * Binds an XML result element by XStream: four string fields and a nested data element that holds
 * the executor rows.
 */
package com.cyvotec.xip.wf.modal;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
* @classname:ActivityExecutors.java
* @description:存放执行人数据对象节点的描述 
*/
@XStreamAlias("result")
public class ActivityExecutors
{
	private String flag;
	private String msg;
	private String instanceCode;
	/**
	 * Kept as a String, so any numeric use needs parsing by the caller.
	 */
	private String totalProperty;
	/**
	 * Read from the nested data element, whose rows become ActivityExecutorBean objects.
	 */
	private ActivityExecutorsData data;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public ActivityExecutorsData getData() {
		return data;
	}
	public void setData(ActivityExecutorsData data) {
		this.data = data;
	}
	public String getInstanceCode() {
		return instanceCode;
	}
	public void setInstanceCode(String instanceCode) {
		this.instanceCode = instanceCode;
	}
	public String getTotalProperty() {
		return totalProperty;
	}
	public void setTotalProperty(String totalProperty) {
		this.totalProperty = totalProperty;
	}
}
