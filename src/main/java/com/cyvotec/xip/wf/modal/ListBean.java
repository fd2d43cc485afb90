/*
 * Wraps one String array of user ids as a bean property; the getter returns the stored array
 * itself.
 */
package com.cyvotec.xip.wf.modal;

public class ListBean {
	private String[] userIdsStr;

	public String[] getUserIdsStr() {
		return userIdsStr;
	}

	public void setUserIdsStr(String[] userIdsStr) {
		this.userIdsStr = userIdsStr;
	}
}
