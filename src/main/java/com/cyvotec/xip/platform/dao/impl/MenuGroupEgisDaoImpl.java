/*
 * Spring repository bean menuGroupEgisDao that implements each method of its interface as a single
 * call to MenuGroupEgisMapper with the same arguments, returning the mapper's result unchanged. No
 * checks, conversion or caching happen here, so null ids, empty lists and missing rows behave
 * exactly as the mapper makes them behave. Maps and lists are handed over as the caller built
 * them, so their keys and contents must match what the mapper reads.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.MenuGroupEgisDao;
import com.cyvotec.xip.platform.mapper.MenuGroupEgisMapper;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository("menuGroupEgisDao")
public class MenuGroupEgisDaoImpl implements MenuGroupEgisDao {
	
	private final static Logger logger = Logger.getLogger(MenuGroupEgisDaoImpl.class);
	
	@Resource
	private MenuGroupEgisMapper menuGroupEgisMapper;

	@Override
	public HashMap getFuncMenuById(String id) {
		return menuGroupEgisMapper.getFuncMenuById(id);
	}

	@Override
	public List<HashMap> getFuncMenuByParentId(String parent_id, String menu_group_id) {
		// parent_id and menu_group_id go to the mapper as two separate arguments, not packed into
		// a map as in updateIndexByUpId.
		return menuGroupEgisMapper.getFuncMenuByParentId(parent_id, menu_group_id);
	}

	@Override
	public List<HashMap> getRootGroupFuncMenuByGroupId(String menu_group_id) {
		return menuGroupEgisMapper.getRootGroupFuncMenuByGroupId(menu_group_id);
	}

	@Override
	public List<HashMap> getGroupFuncMenuByParentId(String parent_id) {
		return menuGroupEgisMapper.getGroupFuncMenuByParentId(parent_id);
	}

	@Override
	public void saveAllGroupTreeItem(List<HashMap> groupFuncMenus) {
		// The whole list goes to the mapper in one call.
		menuGroupEgisMapper.saveAllGroupTreeItem(groupFuncMenus);
	}

	@Override
	public void saveRole(HashMap role) {
		menuGroupEgisMapper.saveRole(role);
	}

	@Override
	public void saveMenuGroup(HashMap menuGroup) {
		menuGroupEgisMapper.saveMenuGroup(menuGroup);
	}

	@Override
	public void deleteGroupFuncMenuByIds(List<String> groupFuncMenus) {
		// Despite the parameter name, the list holds id strings, and it is passed through whole.
		menuGroupEgisMapper.deleteGroupFuncMenuByIds(groupFuncMenus);
	}

	@Override
	public void updateIndexByUpId(HashMap map) {
		menuGroupEgisMapper.updateIndexByUpId(map);
	}

	@Override
	public String getMenuGroupIdByRoleId(String roleId) {
		return menuGroupEgisMapper.getMenuGroupIdByRoleId(roleId);
	}

	@Override
	public HashMap getMenuGroupInfoByRoleId(String roleId) {
		return menuGroupEgisMapper.getMenuGroupInfoByRoleId(roleId);
	}
	
	
	@Override
	public List<HashMap> getAllMenuGroupTreeByMenuGroupId(String menuGroupId) {
		return menuGroupEgisMapper.getAllMenuGroupTreeByMenuGroupId(menuGroupId);
	}
	@Override
	public void deleteMenuGroupTreeByMenuGroupId(String menuGroupId) {
		// Removes by menu group id alone, with no per-item ids, unlike deleteGroupFuncMenuByIds.
		menuGroupEgisMapper.deleteMenuGroupTreeByMenuGroupId(menuGroupId);
	}

}
