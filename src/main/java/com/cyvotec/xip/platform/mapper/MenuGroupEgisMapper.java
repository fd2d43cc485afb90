/*
 * Reads and writes menu groups as untyped maps. It covers single menu items and child items, a
 * group's root and nested tree entries, and saving, reindexing or deleting tree entries, roles and
 * groups.
 */
package com.cyvotec.xip.platform.mapper;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MenuGroupEgisMapper {
	public HashMap getFuncMenuById(String id);

	public List<HashMap> getFuncMenuByParentId(@Param("parentId") String parentId,@Param("menuGroupId") String menuGroupId);

	public List<HashMap> getRootGroupFuncMenuByGroupId(String menuGroupId);

	public List<HashMap> getGroupFuncMenuByParentId(String id);

	public void saveAllGroupTreeItem(List<HashMap> needUpdate);
	public void saveRole(HashMap role);
	public void saveMenuGroup(HashMap appGroup);
	public void deleteGroupFuncMenuByIds(List<String> ids);
	public void updateIndexByUpId(HashMap menu);
	public String getMenuGroupIdByRoleId(String roleId);
	public HashMap getMenuGroupInfoByRoleId(String menuGroupId);
	public List<HashMap> getAllMenuGroupTreeByMenuGroupId(String menuGroupId);
	public void deleteMenuGroupTreeByMenuGroupId(String menuGroupId);
}
