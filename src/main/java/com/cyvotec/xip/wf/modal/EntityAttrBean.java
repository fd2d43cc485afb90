/*
 * Describes one attribute definition of a business entity, keyed by id and linked to its entity by
 * entityId. Besides code, name and data type, it carries a category, a function type and function
 * text, all stored as free text with no check on which values are allowed.
 */
package com.cyvotec.xip.wf.modal;

import java.io.Serializable;

/**
 * 业务实体属性bean类
 */
public class EntityAttrBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String entityId;
	private String code;
	private String name;
	private String category; // static/dynamic
	private String funcType; // PROC/WEB
	/**
	 * Free text whose meaning depends on funcType; nothing here checks that the two agree.
	 */
	private String func;
	/**
	 * A plain string rather than a Java type; this bean converts no values by it.
	 */
	private String dataType;
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getFuncType() {
		return funcType;
	}

	public void setFuncType(String funcType) {
		this.funcType = funcType;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
