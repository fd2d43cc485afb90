/*
 * Flat lists come straight from NavigatTreeLoaderMapper; the user menu tree is built here.
 * MenuTreeLoaderForUser takes the user's functions (all enabled functions unless userType is "U"),
 * walks each one up through the full menu list to the root marker "0", and keeps it only if every
 * ancestor is found, remembering ancestor ids that succeeded or failed. parseAndSortTree then
 * rebuilds the hierarchy from the kept flat list, recursing into "M" nodes by menu id and sorting
 * each level. The role variant skips the filtering and feeds the mapper's list straight in.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.platform.dao.NavigatTreeLoaderDao;
import com.cyvotec.xip.platform.mapper.NavigatTreeLoaderMapper;
import com.cyvotec.xip.platform.mapper.UserMapper;
import com.cyvotec.xip.platform.modal.TreeNode;
import com.cyvotec.xip.platform.modal.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * Loads the navigation and menu trees for the user-based and role-based authority modes.
 */
@Repository("navigatTreeLoaderDaoImpl")
public class NavigatTreeLoaderDaoImpl implements NavigatTreeLoaderDao {

	@Resource
	private NavigatTreeLoaderMapper navigatTreeLoaderMapper;
	
	@Resource
	private UserMapper userMapper;

	public ArrayList<HashMap> NavigatTreeLoaderForUser(
			HashMap<String, String> sessionVars) {
		return navigatTreeLoaderMapper.selectTreeLoaderForUser(sessionVars);
	}

	public ArrayList<HashMap> NavigatTreeLoaderForRole(
			HashMap<String, String> sessionVars) {
		// Prints the roleId session value to standard output on every call.
		System.out.println("roleId=="+sessionVars.get("roleId"));
		return navigatTreeLoaderMapper.selectTreeLoaderForRole(sessionVars);
	}

	@Override
	public TreeNode MenuTreeLoaderForUser(HashMap<String, String> sessionVars) {
		// 查询用户是超级用户(系统用户)还是普通用户
		User user = userMapper.getUserByName(sessionVars.get(SessionVariable.userName));
		// 查询用户被分配了哪些功能
		ArrayList<TreeNode> secFunTreeNode = null; // 安全模块中，配置的用户功能（或系统用户所有功能）
		if("U".equals(user.getUserType())) {
			// 普通用户从配置的权限中获取
			secFunTreeNode = navigatTreeLoaderMapper.selectFunctionsByUser(sessionVars);
		} else {
			// 超级用户从所有启动的菜单功能中获取
			secFunTreeNode = navigatTreeLoaderMapper.selectEnableFunctions(sessionVars);
		}
		
		

		// 系统中所有菜单
		ArrayList<TreeNode> allMenuTreeNode = navigatTreeLoaderMapper.selectAllMenu(); 

		// Ids of ancestors already proven to reach the root; a later walk that meets one stops
		// there, since that part of the path is already in the result.
		ArrayList<String> hasSearchTreeNodeIds = new ArrayList<String>();
		String parentId = ""; // 每个菜单功能所在节点的上一层节点的id
		// 如果父节点不在系统功能树中，此节点没有自己的子节点，该父节点所有子节点都不显示
//		如果子节点在badParentIds中，直接pass，提高效率			
		ArrayList<String> badParentIds = new ArrayList<String>();
		
		ArrayList<TreeNode> resultFunMenuTreeNode = new ArrayList<TreeNode>(); // 计算得到的符合的子功能菜单树
		// Example: function F with up id m2, m2 with up id m1, m1 with up id "0": the walk
		// collects m2 and m1, ends at "0", and m2, m1 and F go into the result. A second function
		// under m2 stops at once because m2 is proven, so only that function is added.
		for (TreeNode treeNode : secFunTreeNode) {
			parentId = treeNode.getUpId();
			// 提高效率，无需计算已经被断过的子节点，其子节点肯定后续也无显示
			if(badParentIds.contains(parentId)) {
				continue;
			}
			
			ArrayList<TreeNode> tempNodes = new ArrayList<TreeNode>(); // 记录前置临时数据，如果中途断掉，临时数据无效
			ArrayList<String> tempParentIds = new ArrayList<String>();
			
			boolean addFlag = true;
			// Ancestors are found by funId with a linear scan of allMenuTreeNode on each step.
			while(!"0".equals(parentId) && !hasSearchTreeNodeIds.contains(parentId)) {
				TreeNode parentTreeNode = this.getParentTreeNode(allMenuTreeNode, parentId);
				
				//父节点菜单对象未查询到，子节点无法保存，抛弃该子节点以及前面已经临时保存好的的树节点
				if(parentTreeNode == null){
					// The missing id is recorded as well, so it ends up in badParentIds with the
					// rest of the broken path.
					tempParentIds.add(parentId);
					addFlag = false;
					break;
				} else {
					tempParentIds.add(parentId);
					tempNodes.add(parentTreeNode);
					parentId = parentTreeNode.getUpId();
				}
			}
			parentId = "";
			// On success the whole chain is committed; on failure none of tempNodes is kept, and
			// every id on the path is marked bad, since any function directly under them would hit
			// the same missing ancestor.
			if(addFlag) {
				// 将子节点的父路径添加到已经成功的集合中
				hasSearchTreeNodeIds.addAll(tempParentIds);
				
				// 将子节点的所有分支都添加到结果集合中，并把子节点本身添加到结果集合中
				resultFunMenuTreeNode.addAll(tempNodes);
				resultFunMenuTreeNode.add(treeNode);
				
			} else {
				// 将子节点的父路径添加到中断失败的集合中
				badParentIds.addAll(tempParentIds);
			}
		}

		// 根节点功能树对象
		TreeNode rootNode = new TreeNode();
		// The synthetic root uses "rootNode" as both menu and function id; only its children come
		// from data.
		rootNode.setMenuId("rootNode");
		rootNode.setFunId("rootNode");
		ArrayList<TreeNode> childTreeNodes = new ArrayList<TreeNode>();
		// 重新递归，将分支挂载上去
		childTreeNodes = parseAndSortTree(resultFunMenuTreeNode, "0");
		Collections.sort(childTreeNodes); // 对顶级节点进行排序
		rootNode.setChildNodes(childTreeNodes);
		return rootNode;
	}

	/**
	 * 从一群子功能菜单/子菜单节点中获取到 id 为 parentTreeNodeId 的功能菜单/菜单节点。
	 * 找不到则返回{@code null}
	 * 
	 * @param allMenuTreeNode
	 * @param parentTreeNodeId 要找的功能菜单/菜单id
	 * @return
	 */
	private TreeNode getParentTreeNode(ArrayList<TreeNode> allMenuTreeNode,
			String parentTreeNodeId) {
		for(TreeNode treeNode : allMenuTreeNode) {
			if(parentTreeNodeId.equals(treeNode.getFunId())) {
				return treeNode;
			}
		}
		return null;
	}

	/**
	 * 递归解析树形结构
	 * 
	 * @param treeNodes
	 * @param parentId
	 * @return
	 */
	private ArrayList<TreeNode> parseAndSortTree(
			ArrayList<TreeNode> treeNodes, String parentId) {
		ArrayList<TreeNode> childTreeNodes = new ArrayList<TreeNode>();
		for(TreeNode treeNode : treeNodes) {
			// Each call scans the full list, so cost grows with list size times the number of menu
			// nodes.
			if(parentId.equals(treeNode.getUpId())) {
				// Only "M" nodes recurse, and their children are matched by menuId; other nodes
				// are added without this method setting any child list.
				if("M".equals(treeNode.getNodeType())) {
					// 当前是菜单节点则遍历为当前节点的子节点
					treeNode.setChildNodes(parseAndSortTree(treeNodes, treeNode.getMenuId()));
				} 
				childTreeNodes.add(treeNode);
			} 
		}
		Collections.sort(childTreeNodes); // 对这一层节点进行排序
		return childTreeNodes;
	}

	@Override
	public TreeNode MenuTreeLoaderForRole(HashMap<String, String> sessionVars) {
		// The mapper's list is used as is, with no ancestor check: a node whose up-id chain never
		// reaches "0" is never reached by parseAndSortTree and drops out of the tree.
		ArrayList<TreeNode> resultFunMenuTreeNode = navigatTreeLoaderMapper.selectFunMenuByRole(sessionVars);
		TreeNode rootNode = new TreeNode();
		rootNode.setMenuId("rootNode");
		rootNode.setFunId("rootNode");
		ArrayList<TreeNode> childTreeNodes = new ArrayList<TreeNode>();
		childTreeNodes = parseAndSortTree(resultFunMenuTreeNode, "0");
		Collections.sort(childTreeNodes); // 对顶级节点进行排序
		rootNode.setChildNodes(childTreeNodes);
		return rootNode;
	}

}
