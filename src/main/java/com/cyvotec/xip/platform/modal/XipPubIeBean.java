/*
 * Describes one import or export definition: its code, name, type, order, the SQL used to export,
 * insert and update rows, and a description. Each accessor reads or stores one field; the SQL is
 * kept as text and nothing here runs or checks it.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 导入导出定义(xip_pub_ie)
 */
public class XipPubIeBean {
	private String ieId;//ID
	private String ieCode;//编码
	private String ieName;//名称
	private String ieType;//类型
	/**
	 * Held as a string, so ordering by it compares text: "10" sorts before "9".
	 */
	private String seq;//顺序
	/**
	 * Held as given; nothing here binds parameters or adds values to the statement.
	 */
	private String selectSql;//导出查询语句
	private String insertSql;//导入插入语句
	private String updateSql;//导入更新语句
	private String ieDesc;//说明

	public String getIeId() {
		return ieId;
	}

	public void setIeId(String ieId) {
		this.ieId = ieId;
	}

	public String getIeCode() {
		return ieCode;
	}

	public void setIeCode(String ieCode) {
		this.ieCode = ieCode;
	}

	public String getIeName() {
		return ieName;
	}

	public void setIeName(String ieName) {
		this.ieName = ieName;
	}

	public String getIeType() {
		return ieType;
	}

	public void setIeType(String ieType) {
		this.ieType = ieType;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getSelectSql() {
		return selectSql;
	}

	public void setSelectSql(String selectSql) {
		this.selectSql = selectSql;
	}

	public String getInsertSql() {
		return insertSql;
	}

	public void setInsertSql(String insertSql) {
		this.insertSql = insertSql;
	}

	public String getUpdateSql() {
		return updateSql;
	}

	public void setUpdateSql(String updateSql) {
		this.updateSql = updateSql;
	}

	public String getIeDesc() {
		return ieDesc;
	}

	public void setIeDesc(String ieDesc) {
		this.ieDesc = ieDesc;
	}
}
