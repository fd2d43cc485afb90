/*
 * Declares loaders fed a session-variable map: one pair returns flat lists of row maps, the other
 * a single TreeNode root, and each pair has a user and a role variant.
 */
package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

public interface NavigatTreeLoaderDao {
	
	ArrayList<HashMap> NavigatTreeLoaderForUser(HashMap<String, String> sessionVars);
	
	ArrayList<HashMap> NavigatTreeLoaderForRole(HashMap<String, String> sessionVars);
	
	TreeNode MenuTreeLoaderForUser(HashMap<String, String> sessionVars);
	
	TreeNode MenuTreeLoaderForRole(HashMap<String, String> sessionVars);
}
