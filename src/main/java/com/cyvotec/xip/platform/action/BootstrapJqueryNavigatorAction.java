/*
 * Serves the logged-in user's navigation bar as an HTML fragment of nested Bootstrap pill and
 * dropdown lists. The handler takes the session's variable map and, when Redis is on, refreshes
 * the role in it. It then asks the authority service for a menu tree and renders the tree
 * recursively into one buffer. Last it appends user and role items and closes the outer list. A
 * second recursive walk turns the same tree into a JSON array with nested childMenu arrays.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.platform.modal.TreeNode;
import com.cyvotec.xip.platform.service.AuthorityMgrService;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value="/bootstrapMenu.do")
public class BootstrapJqueryNavigatorAction {

	@Resource	
	private AuthorityMgrService authorityMgrService;

	@RequestMapping(params = "method=loadBootstrapMenu")
	public void loadBootstrapMenu(HttpServletRequest request, HttpServletResponse response) {
		response.setContentType("text/html;charset=utf-8");
		// Assumes login stored this map in the session under this key.
		HashMap<String, String> sessionVars = (HashMap<String, String>) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
		if ("true".equalsIgnoreCase(PlatformUtil.useRedis)) {
			// With Redis enabled the role is looked up again on each request and written back into
			// the session's own map, so later reads of the session see it too.
			sessionVars.put(SessionVariable.roleId, PlatformUtil.getUserRole(sessionVars.get(SessionVariable.userId)));
		}
		TreeNode treeNode = this.authorityMgrService.loadMenuTree(sessionVars);
		StringBuffer buffer = new StringBuffer();
		// Root id "0" makes the walk open the outer nav-pills list, which the walk leaves unclosed
		// for this method to close below.
		parseTreeNodeToMenuStr(treeNode, "0", buffer);

		String authority = PlatformUtil.getSystemParamVal("AUTH_MODAL");
		String roleLabel = "<li><a tabIndex=\"0\" href=\"#\">当前用户:<strong><i>ADMIN</i></strong></a></li>";
		buffer.append(roleLabel);
		if ("ROLE".equalsIgnoreCase(authority)) {
			String selectHtml = "<li><a tabIndex=\"0\" href=\"#\">切换职责:<select class=\"combobox\" ><option value=\"admin\">管理员</option><option value=\"test2\">测试角色2</option></select></a></li>";

			buffer.append(selectHtml);
		}

		// The user label above is always appended, so this holds and the outer list gets closed.
		if (buffer.length() > 0) {
			buffer.append("</ul>");
		}
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(buffer.toString());
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Adds one JSON object per child of the node. Non-M nodes keep their url. M nodes get an empty
	 * url and, when they have children, a childMenu array built by recursing on them.
	 */
	public void parseTreeNodeToBootstrap(TreeNode treeNode, String rootId, JSONArray resultArray) {
		Iterator<TreeNode> childNodes = treeNode.getChildNodes().iterator();
		while (childNodes.hasNext()) {
			TreeNode tmp = childNodes.next();
			if (!"M".equalsIgnoreCase(tmp.getNodeType())) {
				JSONObject obj = new JSONObject();
				obj.put("menuType", tmp.getNodeType());
				obj.put("menuName", tmp.getMenuName());
				obj.put("menuId", tmp.getMenuId());
				obj.put("menuUrl", tmp.getUrl());

				resultArray.add(obj);
			} else {
				JSONObject obj = new JSONObject();
				obj.put("menuType", tmp.getNodeType());
				obj.put("menuName", tmp.getMenuName());
				obj.put("menuId", tmp.getMenuId());
				obj.put("menuUrl", "");

				JSONArray tmpArray = new JSONArray();
				if ((tmp.getChildNodes() != null) && (tmp.getChildNodes().size() > 0)) {
					parseTreeNodeToBootstrap(tmp, tmp.getMenuId(), tmpArray);

					obj.put("childMenu", tmpArray);
				}
				resultArray.add(obj);
			}
		}
	}


	/**
	 * Renders the node's children as list items. An M child becomes a dropdown whose items are
	 * rendered recursively into a separate buffer, with its menu id as root, then wrapped in a
	 * nested dropdown-menu list.
	 */
	public void parseTreeNodeToMenuStr(TreeNode treeNode, String rootId, StringBuffer buffer) {
		Iterator<TreeNode> childNodes = treeNode.getChildNodes().iterator();
		if ("0".equals(rootId)) {
			buffer.append(" <ul class=\"nav nav-pills\">").append("\n");
		}
		while (childNodes.hasNext()) {
			TreeNode tmp = childNodes.next();
			if (!"M".equalsIgnoreCase(tmp.getNodeType())) {
				// For example, funCode f1 and url a.do give an anchor with id "f1" and
				// onclick=menuClick(this,"a.do").
				buffer.append("<li><a tabIndex=\"0\" href=").append("\"#").append("\" id=\"").append(tmp.getFunCode()).append("\"")
				.append(" onclick=menuClick(this,\"").append(tmp.getUrl()).append("\")>").append(tmp.getFuncName()).append("</a></li>")
				.append("\n");
			} else {
				StringBuffer tmpBuffer = new StringBuffer();
				// Only the top call, rootId "0", gives its M children the caret toggle. Deeper
				// menus become dropdown-submenu items.
				if ("0".equals(rootId)) {
					buffer.append("<li class=\"dropdown\">").append("\n")
					.append(" <a aria-expanded=\"false\" tabindex=\"0\" href=").append("\"#\"").append(" data-toggle=\"dropdown\" data-submenu=\"\">")
					.append(tmp.getMenuName()).append("<span class=\"caret\"></span></a>").append("\n")
					.append("<ul class=\"dropdown-menu\">").append("\n");
				} else {
					buffer.append("<li class=\"dropdown-submenu\">").append("<a tabindex=\"0\">")
					.append(tmp.getMenuName()).append("</a>").append("<ul class=\"dropdown-menu\">").append("\n");
				}
				if ((tmp.getChildNodes() != null) && (tmp.getChildNodes().size() > 0)) {
					parseTreeNodeToMenuStr(tmp, tmp.getMenuId(), tmpBuffer);

					buffer.append(tmpBuffer.toString());
				}
				// Closed even when the menu had no children, leaving an empty dropdown list.
				buffer.append("</ul>").append("\n").append("</li>");
			}
		}
	}
}
