/*
 * Plain JavaBean of seventeen String fields, each with a getter and setter and no other logic, so
 * values pass through exactly as set and every field is null until set.
 */
package com.cyvotec.xip.platform.modal;

public class WbDictColumn {
	private String fieldId;
	private String tableName;
	private String fieldName;
	private String dispText;
	private String linkTo;
	/**
	 * The property name is listTabel as spelled, so bean-based mapping and reflection see
	 * getListTabel and setListTabel.
	 */
	private String listTabel;
	private String editTable;
	/**
	 * Width, format, size and precision are all kept as text; nothing here parses or range-checks
	 * them, so conversion and validation fall to whatever reads the bean.
	 */
	private String dispWidth;	
	private String dispFormat;
	/**
	 * The fields autoWarp, allowBlank and readOnly are Strings too, so their true/false encoding
	 * is decided outside this class rather than by a boolean type.
	 */
	private String autoWarp;
	private String allowBlank;
	private String readOnly;	
	private String keyName;
	private String fieldSize;
	private String decimalPrecision;
	/**
	 * validator and renderer are likewise stored only as strings, and this class never evaluates
	 * them.
	 */
	private String validator;
	private String renderer;
	
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getDispText() {
		return dispText;
	}
	public void setDispText(String dispText) {
		this.dispText = dispText;
	}
	public String getLinkTo() {
		return linkTo;
	}
	public void setLinkTo(String linkTo) {
		this.linkTo = linkTo;
	}
	public String getListTabel() {
		return listTabel;
	}
	public void setListTabel(String listTabel) {
		this.listTabel = listTabel;
	}
	public String getEditTable() {
		return editTable;
	}
	public void setEditTable(String editTable) {
		this.editTable = editTable;
	}
	public String getDispWidth() {
		return dispWidth;
	}
	public void setDispWidth(String dispWidth) {
		this.dispWidth = dispWidth;
	}
	public String getDispFormat() {
		return dispFormat;
	}
	public void setDispFormat(String dispFormat) {
		this.dispFormat = dispFormat;
	}
	public String getAutoWarp() {
		return autoWarp;
	}
	public void setAutoWarp(String autoWarp) {
		this.autoWarp = autoWarp;
	}
	public String getAllowBlank() {
		return allowBlank;
	}
	public void setAllowBlank(String allowBlank) {
		this.allowBlank = allowBlank;
	}
	public String getReadOnly() {
		return readOnly;
	}
	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public String getFieldSize() {
		return fieldSize;
	}
	public void setFieldSize(String fieldSize) {
		this.fieldSize = fieldSize;
	}
	public String getDecimalPrecision() {
		return decimalPrecision;
	}
	public void setDecimalPrecision(String decimalPrecision) {
		this.decimalPrecision = decimalPrecision;
	}
	public String getValidator() {
		return validator;
	}
	public void setValidator(String validator) {
		this.validator = validator;
	}
	public String getRenderer() {
		return renderer;
	}
	public void setRenderer(String renderer) {
		this.renderer = renderer;
	}
	public String getFieldId() {
		return fieldId;
	}
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}	
}
