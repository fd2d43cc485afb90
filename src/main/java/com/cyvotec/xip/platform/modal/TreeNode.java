/*
 * Holds one entry of a navigation tree, either a menu or a function, with what is needed to show
 * and open it and its own list of children, so nodes nest into a tree. Nodes order themselves by
 * seq through compareTo, so a list of siblings can be sorted with Collections.sort or List.sort,
 * and any node without a seq sinks to the end.
 */
package com.cyvotec.xip.platform.modal;

import java.util.ArrayList;

/**
 * 导航树节点(菜单或功能)
 * nodeType "M" is a menu (its children hang under menuId); other nodes are functions. Nodes of one
 * level sort by seq.
 */
public class TreeNode implements Comparable<TreeNode> {
	private String menuId;//菜单ID
	private String menuName;//菜单名称
	private String funId;//功能ID
	private String funcName;//功能名称
	private String funCode;//功能编码
	private String upId;//上级节点ID，顶级为"0"
	private String nodeType;//M-菜单 F-功能
	private String url;//功能地址
	private String appId;//应用ID
	private String appCode;//应用编码
	private String inXip;//是否平台内功能
	private String showStyle;//打开方式
	private String smallIcon;//小图标
	private Integer seq;//排序号
	/**
	 * Starts as an empty list and getChildNodes returns that same list, so children can be added
	 * through the getter; setChildNodes swaps in a different list.
	 */
	private ArrayList<TreeNode> childNodes = new ArrayList<TreeNode>();//子节点

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getFunId() {
		return funId;
	}

	public void setFunId(String funId) {
		this.funId = funId;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public String getUpId() {
		return upId;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getInXip() {
		return inXip;
	}

	public void setInXip(String inXip) {
		this.inXip = inXip;
	}

	public String getShowStyle() {
		return showStyle;
	}

	public void setShowStyle(String showStyle) {
		this.showStyle = showStyle;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public ArrayList<TreeNode> getChildNodes() {
		return childNodes;
	}

	public void setChildNodes(ArrayList<TreeNode> childNodes) {
		this.childNodes = childNodes;
	}

	/**
	 * By seq; nodes without one go last.
	 */
	@Override
	public int compareTo(TreeNode o) {
		// The argument must not be null, since o.seq is read directly. A null seq ranks after any
		// set seq and ties with another null, so seqs 3, null, 1 sort to 1, 3, null.
		if (this.seq == null) {
			return o.seq == null ? 0 : 1;
		}
		// Here this.seq is set, so this node comes before one that lacks a seq.
		if (o.seq == null) {
			return -1;
		}
		// Both seqs are set, so plain Integer order applies: 2 against 5 gives a negative result,
		// and 5 against 5 gives zero.
		return this.seq.compareTo(o.seq);
	}
}
