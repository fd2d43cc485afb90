/*
 * Chooses the navigation-tree loader that matches the system's authority mode and delegates to it.
 * The mode is read from the AUTH_MODAL system parameter on every call. "USER" selects the
 * navigatTreeLoaderForUserPriImpl bean and "ROLE" selects navigatTreeLoaderForRolePriImpl, and
 * both are fetched from the application context at call time rather than injected. loadNavigatTree
 * returns the loader's row list and loadMenuTree returns its root node.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.modal.Role;
import com.cyvotec.xip.platform.modal.TreeNode;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.service.AuthorityMgrService;
import com.cyvotec.xip.platform.service.NavigatTreeLoader;
import com.cyvotec.xip.platform.service.SystemService;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 
 * The Class AuthorityMgrServiceImpl is the authority management implementation of the AuthorityMgrService interface.
 */
@Service("authorityMgrServiceImpl")
public class AuthorityMgrServiceImpl implements AuthorityMgrService {

	
	@Resource
	private SystemService systemService;

	@Override
	public ArrayList loadNavigatTree(HashMap<String, String> sessionVars) {
		// Stays null unless the mode is exactly "USER" or "ROLE"; the comparison is
		// case-sensitive, so "user" or a missing parameter also returns null.
		ArrayList treeRows = null;
		// 树加载对象
		NavigatTreeLoader navigatTreeLoader = null;
		// 获取当前系统参数中的权限分配模式
		String authority = PlatformUtil.getSystemParamVal("AUTH_MODAL");
		
		// 判断权限分配模式，如果是"USER",则为基于用户的权限分配模式
		if ("USER".equals(authority)) {
			// 则获取一个基于用户的权限分配下的树加载者
			navigatTreeLoader = (NavigatTreeLoader) AppContext
					.getApplicationContext().getBean(
							"navigatTreeLoaderForUserPriImpl");
			// 获取json树
			treeRows = navigatTreeLoader.load(sessionVars);
		} else if ("ROLE".equals(authority)) {
			// 如果是"ROLE",则为基于角色的权限分配模式
			// 则获取一个基于角色的权限分配下的树加载者
			navigatTreeLoader = (NavigatTreeLoader) AppContext
					.getApplicationContext().getBean(
							"navigatTreeLoaderForRolePriImpl");
			// 获取json树
			treeRows = navigatTreeLoader.load(sessionVars);
		}
		// 根据不同的权限分配模式选择不同的加载树的实现类。当前只有两种权限分配模式:基于用户和基于角色
		return treeRows;
	}

	@Override
	public TreeNode loadMenuTree(HashMap<String, String> sessionVars) {
		TreeNode treeNode = null;
		// 菜单树加载对象
		NavigatTreeLoader navigatTreeLoader = null;
		// 获取当前系统参数中的权限分配模式
		String authority = PlatformUtil.getSystemParamVal("AUTH_MODAL");
		
		// 判断权限分配模式，如果是"USER",则为基于用户的权限分配模式
		if ("USER".equals(authority)) {
			// 则获取一个基于用户的权限分配下的树加载者
			navigatTreeLoader = (NavigatTreeLoader) AppContext
					.getApplicationContext().getBean(
							"navigatTreeLoaderForUserPriImpl");
			// 获取菜单树
			treeNode = navigatTreeLoader.loadTree(sessionVars);
		} else if ("ROLE".equals(authority)) {
			// 如果是"ROLE",则为基于角色的权限分配模式
			// 则获取一个基于角色的权限分配下的树加载者
			navigatTreeLoader = (NavigatTreeLoader) AppContext
					.getApplicationContext().getBean(
							"navigatTreeLoaderForRolePriImpl");
			// 获取菜单树
			treeNode = navigatTreeLoader.loadTree(sessionVars);
		}
		// A null result means the mode matched neither value; both branches make the same loadTree
		// call and differ only in the bean name looked up.
		return treeNode;
	}

	@Override
	public void getDefaultRole(String userId) {

	}

	@Override
	public User getUser(String userId) {
		return null;
	}

	@Override
	public Role getRole(String roleId) {
		return null;
	}

	@Override
	public void saveDefaultRole(String userId, String roleId) throws Exception {

	}
}
