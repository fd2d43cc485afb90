/*
 * Holds a total, a row count and one ErpOrder.
 */
package com.cyvotec.xip.platform.modal;

public class TabPage {
	/**
	 * The field names are upper-case, but the getters and setters expose them as total and rows.
	 */
	private int Total;
	private int Rows;
	private ErpOrder erpOrder;
	public ErpOrder getErpOrder() {
		return erpOrder;
	}
	public void setErpOrder(ErpOrder erpOrder) {
		this.erpOrder = erpOrder;
	}
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
	public int getRows() {
		return Rows;
	}
	public void setRows(int rows) {
		Rows = rows;
	}
	
	

}
