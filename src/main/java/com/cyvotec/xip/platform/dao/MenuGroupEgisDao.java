/*
 * Declares reads and writes for function menus, menu groups and their tree items, passing rows as
 * raw HashMap values rather than typed beans. Reads look items up by id, parent id, menu group id
 * or role id. Writes save a list of tree items, a role or a menu group, delete items by a list of
 * ids or by a whole menu group, and update an index through an argument map whose keys this
 * signature does not fix.
 */
package com.cyvotec.xip.platform.dao;

import java.util.HashMap;
import java.util.List;

public interface MenuGroupEgisDao {
	
	/**
	 * 由ID获取功能菜单对象
	 * @param id	功能菜单ID
	 * @return		功能菜单对象
	 */
	public HashMap getFuncMenuById(String id);
	
	public List<HashMap> getFuncMenuByParentId(String parent_id, String menu_group_id);
	
	public List<HashMap> getRootGroupFuncMenuByGroupId(String menu_group_id);
	
	public List<HashMap> getGroupFuncMenuByParentId(String parent_id);
	
	public void saveAllGroupTreeItem (List<HashMap> groupFuncMenus);
	
	public void saveRole(HashMap role);
	
	public void saveMenuGroup(HashMap menuGroup);
	
	public void deleteGroupFuncMenuByIds(List<String> groupFuncMenus);
	
	public void updateIndexByUpId(HashMap map);
	
	/**
	 * 通过 Role Id 获取对应的权限组名称
	 * @param roleId 角色Id
	 * @return 权限组名称
	 */
	public String getMenuGroupIdByRoleId(String roleId);
	
	public HashMap getMenuGroupInfoByRoleId(String roleId);
	
	public List<HashMap> getAllMenuGroupTreeByMenuGroupId(String menuGroupId);
	
	public void deleteMenuGroupTreeByMenuGroupId(String menuGroupId);
}
