/*
 * Role-based menu tree loader, registered as navigatTreeLoaderForRolePriImpl, that passes the
 * session variables unchanged to NavigatTreeLoaderDao.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.NavigatTreeLoaderDao;
import com.cyvotec.xip.platform.modal.TreeNode;
import com.cyvotec.xip.platform.service.NavigatTreeLoader;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/** 
 * 角色方式装载菜单树（DynaTree）
 */
@Service("navigatTreeLoaderForRolePriImpl")
public class NavigatTreeLoaderForRolePriImpl implements NavigatTreeLoader {

	
	@Resource
	private NavigatTreeLoaderDao navigatTreeLoaderDao;
	
	@Override
	@SuppressWarnings("rawtypes")
	public ArrayList<HashMap> load(HashMap<String, String> sessionVars) {
		// Returns the DAO's role-based result as a list of raw maps, with no filtering or other
		// processing here.
		return navigatTreeLoaderDao.NavigatTreeLoaderForRole(sessionVars);
	}

	@Override
	public TreeNode loadTree(HashMap<String, String> sessionVars) {
		// Takes the same input, but the DAO returns the result as a TreeNode.
		return navigatTreeLoaderDao.MenuTreeLoaderForRole(sessionVars);
	}
	
}
