/*
 * Carries the outcome of one program execution as a flag and a message, both plain strings.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 程序执行结果 <result><flag/><msg/></result>
 */
public class XipPubResultBean {
	/**
	 * Compared as text, so "0" and "1" are the only values with a stated meaning; others pass
	 * through unchecked.
	 */
	private String flag;//0-成功 1-失败
	private String msg;//信息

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
}
