/*
 * Holds, for each of four targets (function buttons, departments, posts and users), a list of
 * strings and a separate single-string form. Jackson fills it by property name through the
 * setters.
 */
package com.cyvotec.xip.platform.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON keys with no matching property are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class FunBtnAuthorizeJson implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java-serialized copies readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	
	
	private ArrayList<String> funBtnJson;  
	private ArrayList<String> deptJson;  
	private ArrayList<String> postJson;  
	private ArrayList<String> userJson;
	/**
	 * The four *Data strings are stored apart from the *Json lists, and nothing here keeps the two
	 * forms in step. A caller may receive one filled and the other null.
	 */
	private String funBtnData;  
	private String deptData;
	private String postData;
	private String userData;

	public String getFunBtnData() {
		return funBtnData;
	}

	public void setFunBtnData(String funBtnData) {
		this.funBtnData = funBtnData;
	}

	public String getDeptData() {
		return deptData;
	}

	public void setDeptData(String deptData) {
		this.deptData = deptData;
	}

	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}
	
	public ArrayList<String> getFunBtnJson() {
		return funBtnJson;
	}

	public void setFunBtnJson(ArrayList<String> funBtnJson) {
		this.funBtnJson = funBtnJson;
	}
	
	public ArrayList<String> getDeptJson() {
		return deptJson;
	}

	public void setDeptJson(ArrayList<String> deptJson) {
		this.deptJson = deptJson;
	}
	
	public ArrayList<String> getPostJson() {
		return postJson;
	}

	public void setPostJson(ArrayList<String> postJson) {
		this.postJson = postJson;
	}
	
	public ArrayList<String> getUserJson() {
		return userJson;
	}

	public void setUserJson(ArrayList<String> userJson) {
		this.userJson = userJson;
	}
		
}
