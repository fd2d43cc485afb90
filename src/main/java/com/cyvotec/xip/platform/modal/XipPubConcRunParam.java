/*
 * Carries one parameter value for a program run as a plain string.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 并发程序运行参数
 */
public class XipPubConcRunParam {
	private String paramVal;//参数值

	public String getParamVal() {
		return paramVal;
	}

	public void setParamVal(String paramVal) {
		this.paramVal = paramVal;
	}
}
