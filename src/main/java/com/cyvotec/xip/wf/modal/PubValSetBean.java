/*
 * Carries one detail row of a platform value set as an id, a code and a display name, with no
 * behaviour beyond getters and setters.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;

/**
 * 平台值集明细bean类
 */
public class PubValSetBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dtlId;
	private String dtlCode;
	private String dtlName;

	public String getDtlId() {
		return dtlId;
	}

	public void setDtlId(String dtlId) {
		this.dtlId = dtlId;
	}

	public String getDtlCode() {
		return dtlCode;
	}

	public void setDtlCode(String dtlCode) {
		this.dtlCode = dtlCode;
	}

	public String getDtlName() {
		return dtlName;
	}

	public void setDtlName(String dtlName) {
		this.dtlName = dtlName;
	}

}
