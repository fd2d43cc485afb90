/*
 * Attachment category bean exposing only the size limit, which is held as text.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 附件类别
 */
public class AttCat {
	private String fileSizeLimit;//附件大小上限(M)，空为不限

	public String getFileSizeLimit() {
		return fileSizeLimit;
	}

	public void setFileSizeLimit(String fileSizeLimit) {
		this.fileSizeLimit = fileSizeLimit;
	}
}
