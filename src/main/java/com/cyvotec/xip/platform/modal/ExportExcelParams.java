/*
 * Pairs a raw HashMap of SQL parameters with a template code. These are the same two inputs
 * TemplateService.getHSSFWorkbookByTemplateCode takes.
 */
package com.cyvotec.xip.platform.modal;

import java.util.HashMap;

public class ExportExcelParams {
	private HashMap sqlParams;
	private String templateCode;
	public HashMap getSqlParams() {
		return sqlParams;
	}
	public void setSqlParams(HashMap sqlParams) {
		this.sqlParams = sqlParams;
	}
	public String getTemplateCode() {
		return templateCode;
	}
	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}
}
