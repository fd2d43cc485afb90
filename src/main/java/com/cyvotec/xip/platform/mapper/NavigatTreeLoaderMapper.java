/*
 * Declares the queries behind navigation trees: raw row maps for a user or a role, and TreeNode
 * lists of functions by user, enabled state or role, or every menu.
 */
package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

public interface NavigatTreeLoaderMapper {
	public ArrayList<HashMap> selectTreeLoaderForUser(HashMap<String, String> params);
	public ArrayList<HashMap> selectTreeLoaderForRole(HashMap<String, String> params);
	public ArrayList<TreeNode> selectFunctionsByUser(HashMap<String, String> params);
	public ArrayList<TreeNode> selectEnableFunctions(HashMap<String, String> params);
	public ArrayList<TreeNode> selectFunMenuByRole(HashMap<String, String> params);
	public ArrayList<TreeNode> selectAllMenu();
}
