/*
 * Declares loading of navigation and menu trees from string parameter maps, reading and saving a
 * user's default role, and fetching a User or Role by key.
 */
package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.Role;
import com.cyvotec.xip.platform.modal.TreeNode;
import com.cyvotec.xip.platform.modal.User;

import java.util.ArrayList;
import java.util.HashMap;

public interface AuthorityMgrService {
	public ArrayList<HashMap> loadNavigatTree(HashMap<String, String> params);

	public TreeNode loadMenuTree(HashMap<String, String> params);

	public void getDefaultRole(String userId);

	/**
	 * All role ids arrive packed into one String.
	 */
	public void saveDefaultRole(String userId, String roleIds) throws Exception;

	public User getUser(String user);

	public Role getRole(String id);
}
