/*
 * Carries one entity attribute through the XML export and import; XStream writes each field as a
 * child element of attr named after the field, so renaming a field changes the XML format and
 * breaks reading of files written before.
 */
package com.cyvotec.xip.wf.modal.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Maps each <attr> element: one attribute of an exported entity.
 */
@XStreamAlias("attr")
public class XmlAttrBean implements Serializable {

	/**
	 * Only Java serialization uses this; XStream does not write static fields into the XML.
	 */
	private static final long serialVersionUID = 1L;

	private String attrCode;
	private String attrName;
	private String attrCategory;
	private String funcType;
	/**
	 * funcType and funcValue are carried as plain text; this bean does not check or run them.
	 */
	private String funcValue;
	private String attrDesc;
	/**
	 * attr1 to attr6 are untyped spare slots; they travel through the XML as elements attr1 to
	 * attr6 and carry whatever the exporter put there.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String attr6;

	public String getAttrCode() {
		return attrCode;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrCategory() {
		return attrCategory;
	}

	public void setAttrCategory(String attrCategory) {
		this.attrCategory = attrCategory;
	}

	public String getFuncType() {
		return funcType;
	}

	public void setFuncType(String funcType) {
		this.funcType = funcType;
	}

	public String getFuncValue() {
		return funcValue;
	}

	public void setFuncValue(String funcValue) {
		this.funcValue = funcValue;
	}

	public String getAttrDesc() {
		return attrDesc;
	}

	public void setAttrDesc(String attrDesc) {
		this.attrDesc = attrDesc;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getAttr6() {
		return attr6;
	}

	public void setAttr6(String attr6) {
		this.attr6 = attr6;
	}

}
