/*
 * Serializable record of one login: a key code, a login date and a map of session variables.
 */
package com.cyvotec.xip.platform.modal;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class AppLoginHistory implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String loginKeyCode;
	private HashMap<String,String> sessionVar = new HashMap<String,String>();
	private Date loginDate;

	public String getLoginKeyCode() {
		return loginKeyCode;
	}

	public void setLoginKeyCode(String loginKeyCode) {
		this.loginKeyCode = loginKeyCode;
	}

	public HashMap<String,String> getSessionVar() {
		return sessionVar;
	}

	/**
	 * Merges into the existing map instead of replacing it, so earlier keys stay and the caller's
	 * map is not held; a null argument makes putAll throw.
	 */
	public void setSessionVar(HashMap<String,String> sessionVar) {
		this.sessionVar.putAll(sessionVar);
	}

	public Date getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Date loginDate) {
		this.loginDate = loginDate;
	}

}
