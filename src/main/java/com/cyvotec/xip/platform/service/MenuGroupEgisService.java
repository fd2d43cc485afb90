/*
 * Declares saving, deleting and copying menu groups from string maps, and syncing a role with a
 * function group for a user.
 */
package com.cyvotec.xip.platform.service;

import java.util.HashMap;

public interface MenuGroupEgisService {

	public void saveMenuGroup(HashMap<String, String> params);

	public void deleteMenuFuncById(String menuGroupId);
	
	public void copyMenuGroup(HashMap<String, String> params);

	public void syncRole(String roleId, String funGroupId, String userId);
	
}
