/*
 * Edits the menu trees of menu groups through MenuGroupEgisDao. It copies a function menu and its
 * sub-menus into a group, deletes a group node with its subtree, clones a group's tree under a new
 * group and role, and overwrites target roles' trees with a source role's tree. Rows travel as raw
 * HashMaps keyed by upper-case column names. Every copied row gets a fresh UUID in MNU_ID, and its
 * MNU_UP_ID is relinked to the new parent id. saveMenuGroup, copyMenuGroup and syncRole each run
 * in one transaction that rolls back on any exception, checked ones included.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.MenuGroupEgisDao;
import com.cyvotec.xip.platform.service.MenuGroupEgisService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 保存菜单组信息
 */
@Service("menuGroupEgisService")
public class MenuGroupEgisServiceImpl implements MenuGroupEgisService {

	@Resource
	private MenuGroupEgisDao menuGroupEgisDao;
	
	/**
	 * Reads srcId, parentId, menuGroupId and userId from params, plus the optional orderIndex and
	 * dropPosition.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED
				 , propagation = Propagation.REQUIRED
				 , rollbackFor = { Exception.class })
	public void saveMenuGroup(HashMap<String, String> params) {
		// Filled in pre-order: the dragged menu first, then each child followed by its own
		// descendants. All rows are inserted in one batch at the end.
		List<HashMap> groupItems = new ArrayList<HashMap>();
		
		// 获得当前拖拽的菜单的详细信息
		HashMap srcItem = menuGroupEgisDao.getFuncMenuById(params.get("srcId"));
		// Must run before getChildItems, because the children take their MNU_UP_ID from the new
		// MNU_ID set on srcItem here.
		this.fillHashMap(srcItem, params, params.get("parentId"));
		// orderIndex replaces the NODE_ORDER default of 0 set by fillHashMap; a non-numeric value
		// throws NumberFormatException and the transaction rolls back.
		if (params.get("orderIndex") != null) {
			srcItem.put("NODE_ORDER"
					, Integer.parseInt(params.get("orderIndex")));
		}
		groupItems.add(srcItem);
		
		// 获得当前拖拽的菜单的所有子菜单
		groupItems.addAll(this.getChildItems(srcItem,params));
		
		// 当前拖拽的菜单如果被拖拽到目标菜单的上面或者下面，那么其父节点的索引值以及其下面的子节点的索引值都需要改变
		if (params.get("dropPosition") != null 
				&& ("before".equals(params.get("dropPosition").toString()) || "after".equals(params.get("dropPosition").toString()))) {
			HashMap updateParams = new HashMap();
			updateParams.put("lastUpdateDate", new Date());
			// userId and parentId must be present, since toString is called on both.
			updateParams.put("lastUpdateBy", params.get("userId").toString());
			updateParams.put("upId", params.get("parentId").toString());
			updateParams.put("menuGroupId", params.get("menuGroupId"));
			updateParams.put("nodeOrder", params.get("orderIndex") == null ? 0 : Integer.parseInt(params.get("orderIndex").toString()));
			menuGroupEgisDao.updateIndexByUpId(updateParams);
		}
			
		menuGroupEgisDao.saveAllGroupTreeItem(groupItems);
		
	}
	
	/**
	 * Recursively collects the function-menu children of groupItem, found by its FUN_TREE_ID
	 * within menuGroupId, and each child is filled before its own subtree is visited. Example: A
	 * with child B and grandchild C yields [B, C], where B's parent is A's new id and C's parent
	 * is B's new id. A null or empty DAO result ends the branch.
	 */
	private List<HashMap> getChildItems(HashMap groupItem, HashMap<String, String> params) {
		List<HashMap> groupItems = new ArrayList<HashMap>();
		List<HashMap> childItems = menuGroupEgisDao.getFuncMenuByParentId(groupItem.get("FUN_TREE_ID").toString(), params.get("menuGroupId").toString());
		if (childItems != null && childItems.size() > 0) {
			for (HashMap childItem : childItems) {
				this.fillHashMap(childItem, params, groupItem.get("MNU_ID").toString());
				groupItems.add(childItem);
				groupItems.addAll(this.getChildItems(childItem,params));
			}
		} 
		return groupItems;
	}
	
	/**
	 * Prepares a row for insertion: a new UUID as MNU_ID, the group, the given parent, the
	 * creation time and the user. NODE_ORDER is set to 0 only when absent, so an existing order is
	 * kept.
	 */
	@SuppressWarnings("rawtypes")
	private void fillHashMap(HashMap groupItem, HashMap params
			, String groupUpId) {
		groupItem.put("MNU_ID", UUID.randomUUID().toString());
		groupItem.put("MNU_GROUP_ID", params.get("menuGroupId"));
		groupItem.put("MNU_UP_ID", groupUpId);
		groupItem.put("CREATION_DATE", new Date());
		groupItem.put("CREATED_BY", params.get("userId"));
		if (groupItem.get("NODE_ORDER") == null) {
			groupItem.put("NODE_ORDER", 0);
		}
	}

	@Override
	public void deleteMenuFuncById(String menuFuncId) {
		List<String> deleteIds = new ArrayList<String>();
		deleteIds.addAll(this.getDeleteIds(menuFuncId));
		// The node is appended after all of its descendants, so the list runs from the deepest
		// rows up to the node itself. Example: A→B→C gives [C, B, A].
		deleteIds.add(menuFuncId);
		menuGroupEgisDao.deleteGroupFuncMenuByIds(deleteIds);
	}
	
	/**
	 * Returns the MNU_IDs of all descendants of parentId, listing each child's descendants before
	 * the child. The DAO result is iterated directly, so it must be a list, possibly empty.
	 */
	private List<String> getDeleteIds(String parentId) {
		
		List<String> deleteIds = new ArrayList<String>();
		
		List<HashMap> menuGroupTreeItems = menuGroupEgisDao.getGroupFuncMenuByParentId(parentId);
		
		for (HashMap menuGroupTreeItem : menuGroupTreeItems) {
			deleteIds.addAll(this.getDeleteIds(menuGroupTreeItem.get("MNU_ID").toString()));
			deleteIds.add(menuGroupTreeItem.get("MNU_ID").toString());
		}
		
		return deleteIds;
	}

	/**
	 * Clones the tree of group menuGroupId into a new group and a new role built from newRoleCode,
	 * newRoleName, newRoleDesc and newRoleEnable. The group, the role and the tree rows are saved
	 * in the same transaction.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED
				 , propagation = Propagation.REQUIRED
				 , rollbackFor = { Exception.class })
	public void copyMenuGroup(HashMap<String, String> params) {
		
		String menuGroupId = UUID.randomUUID().toString();
		String roleId = UUID.randomUUID().toString();
		
		HashMap menuGroupMap = new HashMap();
		menuGroupMap.put("menuGroupId", menuGroupId);
		menuGroupMap.put("menuGroupCode", params.get("newRoleCode"));
		menuGroupMap.put("creationDate", new Date());
		menuGroupMap.put("createBy", params.get("userId"));
		
		HashMap roleMap = new HashMap();
		roleMap.put("roleId", roleId);
		roleMap.put("roleCode", params.get("newRoleCode"));
		roleMap.put("roleName", params.get("newRoleName"));
		roleMap.put("description", params.get("newRoleDesc"));
		roleMap.put("menuGroupId", menuGroupId);
		roleMap.put("enableFlag", params.get("newRoleEnable"));
		roleMap.put("creationDate", new Date());
		roleMap.put("createBy", params.get("userId"));
		
		String selectMenuGroupId = params.get("menuGroupId");
		
		List<HashMap> groupItems = new ArrayList<HashMap>();
		
		List<HashMap> menuGroupTreeItems = menuGroupEgisDao.getRootGroupFuncMenuByGroupId(selectMenuGroupId);
		
		for (HashMap menuGroupTreeItem : menuGroupTreeItems) {
			
			String newMnuId = UUID.randomUUID().toString(); 
			// The new id is stored before recursing, while MNU_ID still holds the old id that
			// children are looked up by. The children read NEW_MNU_ID as their new parent.
			menuGroupTreeItem.put("NEW_MNU_ID", newMnuId);
			groupItems.addAll(this.getCopyChildItems(menuGroupTreeItem, params, menuGroupId));
			
			// MNU_ID is overwritten only after the subtree has been fetched. Roots are linked to
			// parent "-1".
			menuGroupTreeItem.put("MNU_ID", newMnuId);
			menuGroupTreeItem.put("MNU_GROUP_ID", menuGroupId);
			menuGroupTreeItem.put("MNU_UP_ID", "-1");
			menuGroupTreeItem.put("CREATION_DATE", new Date());
			menuGroupTreeItem.put("CREATED_BY", params.get("userId"));
			// FUN_TREE_NAME falls back to NAME when it is null or empty, and to an empty string
			// when NAME is null as well. FUN_TREE_CODE falls back to MNU_TREE_CODE in the same
			// way.
			if (menuGroupTreeItem.get("FUN_TREE_NAME") == null) {
				menuGroupTreeItem.put("FUN_TREE_NAME", menuGroupTreeItem.get("NAME") == null ? "" : menuGroupTreeItem.get("NAME").toString());
			} else {
				if ("".equals(menuGroupTreeItem.get("FUN_TREE_NAME").toString())) {
					menuGroupTreeItem.put("FUN_TREE_NAME", menuGroupTreeItem.get("NAME") == null ? "" : menuGroupTreeItem.get("NAME").toString());
				}
			}
			if (menuGroupTreeItem.get("FUN_TREE_CODE") == null) {
				menuGroupTreeItem.put("FUN_TREE_CODE", menuGroupTreeItem.get("MNU_TREE_CODE") == null ? "" : menuGroupTreeItem.get("MNU_TREE_CODE").toString());
			} else {
				if ("".equals(menuGroupTreeItem.get("FUN_TREE_CODE").toString())) {
					menuGroupTreeItem.put("FUN_TREE_CODE", menuGroupTreeItem.get("MNU_TREE_CODE") == null ? "" : menuGroupTreeItem.get("MNU_TREE_CODE").toString());
				}
			}
			groupItems.add(menuGroupTreeItem);
			
		}
		
		menuGroupEgisDao.saveMenuGroup(menuGroupMap);
		menuGroupEgisDao.saveRole(roleMap);
		menuGroupEgisDao.saveAllGroupTreeItem(groupItems);
	}
	
	/**
	 * Recursive step of copyMenuGroup. It finds children by the parent's old MNU_ID, links them to
	 * the parent's NEW_MNU_ID and applies the same name and code fallbacks. Each child's subtree
	 * comes before the child in the returned list.
	 */
	private List<HashMap> getCopyChildItems(HashMap groupItem, HashMap<String, String> params, String menuGroupId) {
		
		List<HashMap> groupItems = new ArrayList<HashMap>();
		
		List<HashMap> menuGroupTreeItems = menuGroupEgisDao.getGroupFuncMenuByParentId(groupItem.get("MNU_ID").toString());
		for (HashMap menuGroupTreeItem : menuGroupTreeItems) {
			
			String newMnuId = UUID.randomUUID().toString(); 
			menuGroupTreeItem.put("NEW_MNU_ID", newMnuId);
			groupItems.addAll(this.getCopyChildItems(menuGroupTreeItem, params, menuGroupId));
			
			menuGroupTreeItem.put("MNU_ID", newMnuId);
			menuGroupTreeItem.put("MNU_GROUP_ID", menuGroupId);
			menuGroupTreeItem.put("MNU_UP_ID", groupItem.get("NEW_MNU_ID").toString());
			menuGroupTreeItem.put("CREATION_DATE", new Date());
			menuGroupTreeItem.put("CREATED_BY", params.get("userId"));
			if (menuGroupTreeItem.get("FUN_TREE_NAME") == null) {
				menuGroupTreeItem.put("FUN_TREE_NAME", menuGroupTreeItem.get("NAME") == null ? "" : menuGroupTreeItem.get("NAME").toString());
			} else {
				if ("".equals(menuGroupTreeItem.get("FUN_TREE_NAME").toString())) {
					menuGroupTreeItem.put("FUN_TREE_NAME", menuGroupTreeItem.get("NAME") == null ? "" : menuGroupTreeItem.get("NAME").toString());
				}
			}
			if (menuGroupTreeItem.get("FUN_TREE_CODE") == null) {
				menuGroupTreeItem.put("FUN_TREE_CODE", menuGroupTreeItem.get("MNU_TREE_CODE") == null ? "" : menuGroupTreeItem.get("MNU_TREE_CODE").toString());
			} else {
				if ("".equals(menuGroupTreeItem.get("FUN_TREE_CODE").toString())) {
					menuGroupTreeItem.put("FUN_TREE_CODE", menuGroupTreeItem.get("MNU_TREE_CODE") == null ? "" : menuGroupTreeItem.get("MNU_TREE_CODE").toString());
				}
			}
			groupItems.add(menuGroupTreeItem);
			
		}
		
		return groupItems;
	}

	/**
	 * Replaces the tree of each role in syncRole (one id, or a comma-separated list) with a copy
	 * of sourceRole's tree. Each copied row gets a new MNU_ID, the target's group id, and userId
	 * as its creator. The source tree is read only once.
	 */
	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED
				 , propagation = Propagation.REQUIRED
				 , rollbackFor = { Exception.class })
	public void syncRole(String sourceRole, String syncRole, String userId) {
		
		String[] syncRoles = null;
		if(syncRole.indexOf(",") != -1){
			syncRoles = syncRole.split(",");
		} else {
			syncRoles = new String[1];
			syncRoles[0] = syncRole;
		}
		
		String sourceRoleMenuGroupId = menuGroupEgisDao.getMenuGroupIdByRoleId(sourceRole);
		List<HashMap> sourceRoleAllMenuGroupTree = menuGroupEgisDao.getAllMenuGroupTreeByMenuGroupId(sourceRoleMenuGroupId);
		
		for (int i = 0; i < syncRoles.length; i++) {
			
			String syncRoleMenuGroupId = menuGroupEgisDao.getMenuGroupIdByRoleId(syncRoles[i]);
			// The target's existing tree is deleted before the copy is inserted, so an empty
			// source leaves the target with no rows.
			menuGroupEgisDao.deleteMenuGroupTreeByMenuGroupId(syncRoleMenuGroupId);
			
			List<HashMap> syncRoleAllMenuGroupTree = new ArrayList<HashMap>();
			// Only the list is copied; the HashMaps are shared. Each pass therefore overwrites the
			// ids written by the previous pass, after that pass has been saved.
			syncRoleAllMenuGroupTree.addAll(sourceRoleAllMenuGroupTree);
			if (syncRoleAllMenuGroupTree.size() > 0) {
				for (HashMap menuGroupItem : syncRoleAllMenuGroupTree) {
					String newMenuId = UUID.randomUUID().toString();
					// Children are relinked before this row's MNU_ID changes, so rows processed
					// earlier and later both end up pointing at the new id.
					this.updateUpId(syncRoleAllMenuGroupTree, menuGroupItem.get("MNU_ID").toString(), newMenuId);
					menuGroupItem.put("MNU_ID", newMenuId);
					menuGroupItem.put("CREATION_DATE", new Date());
                    menuGroupItem.put("CREATED_BY", userId);
                    menuGroupItem.put("MNU_GROUP_ID", syncRoleMenuGroupId);
				}
				menuGroupEgisDao.saveAllGroupTreeItem(syncRoleAllMenuGroupTree);
			}
			
		}
		
	}
	
	/**
	 * Rewrites MNU_UP_ID from oldUpId to newUpId on every matching row. Example: parent P has
	 * MNU_ID p1 and child C has MNU_UP_ID p1; when P gets n1, C's MNU_UP_ID becomes n1. Every row
	 * needs a non-null MNU_UP_ID, because toString is called on it.
	 */
	private void updateUpId(List<HashMap> syncRoleAllMenuGroupTree, String oldUpId, String newUpId) {
		for (int i = 0; i < syncRoleAllMenuGroupTree.size(); i++) {
			if(oldUpId.equals(syncRoleAllMenuGroupTree.get(i).get("MNU_UP_ID").toString())){
				syncRoleAllMenuGroupTree.get(i).put("MNU_UP_ID", newUpId);
			}
		}
	}
	
}
