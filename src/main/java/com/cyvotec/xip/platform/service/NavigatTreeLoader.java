/*
 * Declares navigation loading from string parameters, either as a flat list of maps or as one
 * TreeNode root.
 */
package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

public interface NavigatTreeLoader {

	ArrayList<HashMap> load(HashMap<String, String> params);

	TreeNode loadTree(HashMap<String, String> params);

}
