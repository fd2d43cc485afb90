/*
 * Holds one organisation's ID and name; the accessors keep the underscore field names, as
 * getOrg_id does.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 组织
 */
public class XipPubOrgs {
	private String org_id;//组织ID
	private String org_name;//组织名称

	public String getOrg_id() {
		return org_id;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
}
