/*
 * Updates an organisation record and lists organisations, by a parameter map or by an organisation
 * ID.
 */
package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.XipPubOrgs;

import java.util.HashMap;
import java.util.List;

public interface XipPubOrgsMapper {
	public void updateXipPubOrgs(XipPubOrgs org);
	public List<XipPubOrgs> getSecXipPubOrgs(HashMap<String, String> params);
	public List<XipPubOrgs> getOrgs(String orgId);
}
