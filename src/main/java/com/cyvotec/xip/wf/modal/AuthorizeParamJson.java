/*
 * Jackson-bound request body holding an activity id and two lists of raw maps.
 */
package com.cyvotec.xip.wf.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorizeParamJson {
	/**
	 * Elements are untyped maps, so their keys and value types are not checked during binding.
	 */
	private ArrayList<HashMap> authorizeTopObject;
	private ArrayList<HashMap> authorizeBottomObject;
	private String actId;

	public ArrayList<HashMap> getAuthorizeTopObject() {
		return authorizeTopObject;
	}

	public void setAuthorizeTopObject(ArrayList<HashMap> authorizeTopObject) {
		this.authorizeTopObject = authorizeTopObject;
	}

	public ArrayList<HashMap> getAuthorizeBottomObject() {
		return authorizeBottomObject;
	}

	public void setAuthorizeBottomObject(ArrayList<HashMap> authorizeBottomObject) {
		this.authorizeBottomObject = authorizeBottomObject;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}


}
