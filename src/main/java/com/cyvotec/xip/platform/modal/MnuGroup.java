/*
 * Holds a function menu group's id, name, code and description twice: once in lowercase fields and
 * once in uppercase fields. Each field has its own getter and setter, and no code copies values
 * between the two sets. Jackson fills it from JSON and skips unknown keys. The explicit
 * MNU_GROUP_ID name on the lowercase id field ties that JSON key to that field.
 */
package com.cyvotec.xip.platform.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MnuGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * JsonProperty是将类中的属性用于Json的反序列化，这样JSON数据会成功转换成Java对象
	 */
	@JsonProperty("MNU_GROUP_ID")
	private String mnu_group_id;  //功能菜单组ID
	private String mnu_group_name; //功能菜单组名
	private String mnu_group_code; //功能菜单组代码
	private String mnu_group_desc; //功能菜单组描述
	/**
	 * The uppercase fields are storage separate from the lowercase ones above. For example,
	 * setMNU_GROUP_NAME leaves mnu_group_name unchanged, so readers must use the same set the
	 * writer filled.
	 */
	private String MNU_GROUP_ID;
	private String MNU_GROUP_NAME;
	private String MNU_GROUP_CODE;
	private String MNU_GROUP_DESC;

	public String getMNU_GROUP_ID() {
		return MNU_GROUP_ID;
	}

	public void setMNU_GROUP_ID(String mNU_GROUP_ID) {
		// No this. is needed because the parameter's lowercase first letter gives it a different
		// name from the field, so the field isn't shadowed.
		MNU_GROUP_ID = mNU_GROUP_ID;
	}

	public String getMNU_GROUP_NAME() {
		return MNU_GROUP_NAME;
	}

	public void setMNU_GROUP_NAME(String mNU_GROUP_NAME) {
		MNU_GROUP_NAME = mNU_GROUP_NAME;
	}

	public String getMNU_GROUP_CODE() {
		return MNU_GROUP_CODE;
	}

	public void setMNU_GROUP_CODE(String mNU_GROUP_CODE) {
		MNU_GROUP_CODE = mNU_GROUP_CODE;
	}

	public String getMNU_GROUP_DESC() {
		return MNU_GROUP_DESC;
	}

	public void setMNU_GROUP_DESC(String mNU_GROUP_DESC) {
		MNU_GROUP_DESC = mNU_GROUP_DESC;
	}

	public String getMnu_group_id() {
		return mnu_group_id;
	}

	public void setMnu_group_id(String mnu_group_id) {
		this.mnu_group_id = mnu_group_id;
	}

	public String getMnu_group_name() {
		return mnu_group_name;
	}

	public void setMnu_group_name(String mnu_group_name) {
		this.mnu_group_name = mnu_group_name;
	}

	public String getMnu_group_code() {
		return mnu_group_code;
	}

	public void setMnu_group_code(String mnu_group_code) {
		this.mnu_group_code = mnu_group_code;
	}

	public String getMnu_group_desc() {
		return mnu_group_desc;
	}

	public void setMnu_group_desc(String mnu_group_desc) {
		this.mnu_group_desc = mnu_group_desc;
	}

}
