/*
 * Spring MVC controller for the main frame. It serves navigation and menu trees, default-role
 * saving and role switching, logout, password changes, icon listings, a user's role list and
 * system variables. Spring picks the handler by the "method" request parameter. Most handlers read
 * the per-user HashMap stored in the session under SessionVariable.XZ_SESSION_VARS, and several
 * write role or password flags back into it. Responses are either Maps serialized through
 * @ResponseBody, with "flag" "1" for success and "2" for failure plus a "msg", or JavaScript-style
 * object literals built by string concatenation and written to the response as text/html.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.newpage.formbean.XipPubUserLogs;
import com.cyvotec.newpage.service.NewPageService;
import com.cyvotec.newpage.util.UserSingleton;
import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.framework.util.ParameterParser;
import com.cyvotec.xip.platform.modal.Role;
import com.cyvotec.xip.platform.modal.TreeNode;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.UserRole;
import com.cyvotec.xip.platform.service.AuthorityMgrService;
import com.cyvotec.xip.platform.service.SwitchRoleService;
import com.cyvotec.xip.platform.service.SystemService;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/frameAction.do")
public class FrameAction {

	private final Log log = LogFactory.getLog(getClass());

	/**
	 * Title:authorityMgrService Description:权限管理
	 */
	@Resource
	private AuthorityMgrService authorityMgrService;

	/**
	 * Used for role lookups, saving the default role, password changes and listing the roles
	 * assigned to a user.
	 */
	@Resource
	private SystemService systemService;

	/**
	 * Used only by switchRole, which passes it the whole request.
	 */
	@Resource
	private SwitchRoleService switchRoleService;
	
	@Autowired
	private NewPageService newPageService;

	/**
	 * @Title: loadNavigatTree 
	 * @Description:加载导航树
	 * @param request
	 * @return ArrayList<HashMap>
	 */
	@RequestMapping(params = { "method=loadNavigatTree" })
	@ResponseBody
	public ArrayList<HashMap> loadNavigatTree(HttpServletRequest request) {
		// getSession() creates a session when none exists, so without a prior login the attribute
		// is null and null is what the service receives.
		HashMap sessionVars = (HashMap) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
		return authorityMgrService.loadNavigatTree(sessionVars);
	}

	/**
	 * @Title: loadNavigatorTree  
	 * @Description:加载导航树
	 * @param request 
	 * @param response 
	 * @return void 
	 */
	@RequestMapping(params = { "method=loadNavigatorTree" }, method = RequestMethod.POST)
	public static void loadNavigatorTree(HttpServletRequest request, HttpServletResponse response) {
		String json = null;
		ParameterParser.parseParams(request);
		HashMap sessionVars = (HashMap) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
		// When PlatformUtil.useRedis is "true" in any letter case, the session's role id is
		// replaced by what PlatformUtil.getUserRole returns for the session user id.
		// saveDefaultRole writes that value through setUserRole, and logout clears it through
		// removeUserRole.
		if ("true".equalsIgnoreCase(PlatformUtil.useRedis)) {
			sessionVars.put(SessionVariable.roleId, PlatformUtil.getUserRole((String) sessionVars
					.get(SessionVariable.userId)));
		}
		CommonWB wb = new CommonWB();
		// CommonWB builds the tree from the session variables, and parseNavigatorTree renders it
		// starting from root id "0".
		TreeNode treeNode = wb.loadNavigatorTreeInfo(sessionVars);
		json = wb.parseNavigatorTree(treeNode, "0", request);
		// The content type, and with it the UTF-8 charset, must be set before getWriter is first
		// called, or the writer would not use that encoding.
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(json);
			// Closing the writer commits and ends the response body.
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 切换默认角色
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(params = { "method=saveDefaultRole" }, method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> saveDefaultRole(HttpServletRequest request) {
		UserRole userRole = new UserRole();
		HttpSession session = request.getSession();
		String userId = CurrentSessionVar.getUserId(session);
		userRole.setUserId(userId);
		String roleId = request.getParameter("roleId");
		// Unassigned or missing role ids are rejected with flag "2" and an empty msg before the
		// session or database is touched.
		if (!ownsRole(userId, roleId)) {
			Map denied = new HashMap();
			denied.put("flag", "2");
			denied.put("msg", "");
			return denied;
		}
		userRole.setRoleId(roleId);
		// The role is fetched only for its code and name. If none is found, getRole_code throws a
		// NullPointerException, which the catch below reports as flag "2".
		Role role = systemService.getRoleById(roleId);
		log.debug(" saveDefaultRole userId:" + userId + " , roleId:" + userRole.getRoleId());
		Map map = new HashMap();
		// 更新session中的当前用户角色信息
		try {
			HashMap sessionVars = (HashMap) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
			sessionVars.put(SessionVariable.roleId, userRole.getRoleId());
			sessionVars.put(SessionVariable.roleCode, role.getRole_code());
			sessionVars.put(SessionVariable.roleName, role.getRole_name());
			// The same map object is stored back, so the put on the next line still reaches the
			// stored map.
			session.setAttribute(SessionVariable.XZ_SESSION_VARS, sessionVars);
			// 设置是否已切换默认角色标记为true
			sessionVars.put(SessionVariable.hasDefineDefaultRole, Boolean.toString(true));
			// The choice is persisted first and then mirrored with PlatformUtil.setUserRole, so
			// the tree loaders that use the useRedis path read the new role.
			systemService.saveDefaultRole(userRole);
			PlatformUtil.setUserRole(userId, roleId);
			map.put("flag", "1");
			map.put("msg", "");
		} catch (Exception e) {
			map.put("flag", "2");
			map.put("msg", e.getMessage());
		}
		return map;
	}

	/**
	 * 角色是否已分配给该用户
	 */
	private boolean ownsRole(String userId, String roleId) {
		// Returns true only if the list of roles for the user has an entry whose ROLE_ID, turned
		// into a string, equals roleId. String.valueOf lets a non-String ROLE_ID match; for
		// example an Integer 12 becomes "12" and matches roleId "12". A null list or a null roleId
		// gives false.
		List<HashMap> ownRoles = systemService.getAllRolesByUserId(userId);
		if (ownRoles != null && roleId != null) {
			for (HashMap ownRole : ownRoles) {
				if (roleId.equals(String.valueOf(ownRole.get("ROLE_ID")))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 切换角色
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(params = { "method=switchRole" }, method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> switchRole(HttpServletRequest request) {

		Map map = new HashMap();
		try {

			System.out.println(new StringBuilder("new roleId =").append(request.getParameter("roleId")).toString());
			// A role not assigned to the session user raises an Exception with an empty message,
			// so the client gets flag "2" and msg "".
			if (!ownsRole(CurrentSessionVar.getUserId(request.getSession()), request.getParameter("roleId"))) {
				throw new Exception("");
			}
			// The service takes the raw request and reads the role and session data it needs
			// itself.
			switchRoleService.switchRole(request);
			map.put("flag", "1");
			map.put("msg", "");
		} catch (Exception e) {
			map.put("flag", "2");
			map.put("msg", e.getMessage());
		}
		return map;
	}

	/**
	 * 登出功能
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(params = { "method=logout" }, method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> logout(HttpServletRequest request, HttpServletResponse response) {

		Map map = new HashMap();
		HttpSession session = request.getSession();
		request.getCookies();
		String cookieId = null;
		String casServerUrl = "";
		String serverUrl = PlatformUtil.getXipConfigVal("cas.casServerUrl");
		try {
			casServerUrl = URLEncoder.encode(serverUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			casServerUrl="";
		}
		String useCasFlag = PlatformUtil.getSystemParamVal("USE_CAS_FLAG");
			// Requires the session variables from login; without them the get calls below throw a
			// NullPointerException that no catch here handles.
			HashMap hashmap = (HashMap) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
			
			//获取用户名和用户id
			String userName = (String) hashmap.get(SessionVariable.userName);
			String userId = (String) hashmap.get(SessionVariable.userId);
			//移除cache单一登录日志
			PlatformUtil.removeUserRole(userId);
			PlatformUtil.removeLoginLog(userName);
			
			// The log record carries only the user id and name; updateEndDate uses it to stamp the
			// logout time.
			XipPubUserLogs xpul = new XipPubUserLogs();
			xpul.setUser_id(userId);
			xpul.setUser_name(userName);
			
			String pathServerUrl = PlatformUtil.getXipConfigVal("cas.serverName");
			// 判断cas是否启用
			if ("Y".equals(useCasFlag)) {
				// 启用cas：删除本地session；返回cas登出url
				try {
					String logoutUrl = serverUrl.concat("/logout");
					String servername = pathServerUrl.replace("//", "");
					String servers[] = servername.split(":");
					String xipName = request.getContextPath().replace("\\", "").replace("/", "");
					String serviceUrl = new StringBuilder("?service=").append(servers[0]).append("%3A%2F%2F").append(
							servers[1]).append(servers.length > 2 ? "%3A" + servers[2] : "").append("%2F").append(xipName).append("%2F")
							.toString();

					map.put("flag", "1");
					map.put("logoutUrl", logoutUrl);
					map.put("callbackUrl", serviceUrl);
					map.put("msg", "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The local session is invalidated before the end date is written. In this branch
				// delAppLogin and UserSingleton.reductionlistUser are not called.
				if (session != null) {
					session.invalidate();
					newPageService.updateEndDate(xpul);
				}
				
				
			}
			// 不使用cas
			else {
				// 删除本地cache中登录日志信息；
				// 如果是嵌入系统，则删除其远程cache中的登陆日志信息；
				try {
					PlatformUtil.delAppLogin(userName);
					// When the configured CAS server URL differs from this application's server
					// name (compared trimmed and ignoring case), a GET asks that server's
					// platform.do to delete the login log for userName. The name is appended as
					// is.
					if (!serverUrl.trim().equalsIgnoreCase(pathServerUrl.trim())) {
						String logoutUrl = serverUrl.concat("/platform.do?method=delLoginLog&userName=").concat(
								userName);
						PlatformUtil.sendGetRequest(logoutUrl);
					}
					
					map.put("flag", "1");
					// Mobile clients are sent to a fixed xwl page, with this server's name passed
					// URL-encoded as keyCode.
					if (PlatformUtil.isMoblie(request)) {
						map.put("logoutUrl", serverUrl + "/main?xwl=23W0CDJH1JO6&keyCode="
								+ URLEncoder.encode(pathServerUrl, "UTF-8"));
					} else {
						String loginUrl = PlatformUtil.getSystemParamVal("LOGIN_PAGE_URL");
						// A null or blank LOGIN_PAGE_URL falls back to the server URL plus
						// /login/login.jsp.
						if (loginUrl == null || "".equals(loginUrl.trim())) {
							loginUrl = serverUrl + "/login/login.jsp";
						}
						// The separator depends on an existing query: "a.jsp?x=1" gets
						// "&keyCode=...", while "a.jsp" gets "?keyCode=...". Because the test is >
						// 0, a "?" in the very first position still gets "?".
						if (loginUrl.indexOf("?") > 0) {
							loginUrl = loginUrl.concat("&keyCode=").concat(URLEncoder.encode(pathServerUrl, "UTF-8"));
						} else {
							loginUrl = loginUrl.concat("?keyCode=").concat(URLEncoder.encode(pathServerUrl, "UTF-8"));
						}

						map.put("logoutUrl", loginUrl);
					}
					map.put("callbackUrl", "");
					map.put("msg", "");
					//修改退出时间
					newPageService.updateEndDate(xpul);
					// After the end time is recorded, the user is removed from the UserSingleton
					// list.
					UserSingleton.reductionlistUser(xpul);
				} catch (Exception e) {
					// On any exception the map may lack flag and logoutUrl, but the finally block
					// still invalidates the session.
					e.printStackTrace();
				} finally {
					if (session != null) {
						session.invalidate();
					}
				}

			}
		return map;
	}

	/**
	 * @Title: modifyPassword 
	 * @Description:修改密码
	 * @param request
	 */
	@RequestMapping(params = { "method=modifyPassword" }, method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> modifyPassword(HttpServletRequest request) {
		HttpSession session = request.getSession();
		String userId = CurrentSessionVar.getUserId(session);
		String newPwd = request.getParameter("password");
		Map map = new HashMap();
			User user = new User();
			user.setUserId(userId);
			user.setPassword(newPwd);
			// The change time is stamped here, not by the service.
			user.setLastChgPwdDate(new Date());
			try {
				systemService.modifyPassword(user);
				String navigatorStyle = PlatformUtil.getSystemParamVal("NAVIGATOR_MODEL");
				// NAVIGATOR_MODEL "MENU" or "TREE" chooses the page the client opens next; any
				// other value leaves no "url" key.
				if ("MENU".equals(navigatorStyle)) {
					map.put("url", "/frame/main.jsp");
				} else if ("TREE".equals(navigatorStyle)) {
					map.put("url", "/main?xwl=23VRM7XF4LFO");
				}
				map.put("flag", "1");
				map.put("msg", "");
			} catch (Exception e) {
				map.put("flag", "2");
				map.put("msg", e.getMessage());
			}
		return map;
	}

	/**
	 * Title: loadMenuTree Description:根据角色加载功能树
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = { "method=loadMenuTree" })
	public void loadMenuTree(HttpServletRequest request, HttpServletResponse response) {
		response.setContentType("text/html;charset=utf-8");
		ParameterParser.parseParams(request);
		HashMap sessionVars = (HashMap) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
		if ("true".equalsIgnoreCase(PlatformUtil.useRedis)) {
			sessionVars.put(SessionVariable.roleId, PlatformUtil.getUserRole((String) sessionVars
					.get(SessionVariable.userId)));
		}

		// The tree is rendered from root id "0", so only its top-level menu entries get the
		// mouseover listener.
		TreeNode treeNode = authorityMgrService.loadMenuTree(sessionVars);
		String menuTreeStr = parseMenuTreeFromTreeNode(treeNode, "0", request);

		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(menuTreeStr);
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds an ExtJS menu configuration from a flat row list. Each call scans the whole list for
	 * rows whose UP_ID equals rootId, so a tree with depth d costs about d full scans per branch.
	 * "M" rows recurse with their MNU_ID as the new root. The output is a JavaScript literal with
	 * unquoted keys and single quotes that refers to client functions mouseOverEvent and
	 * clickFunc, so it is not strict JSON. A row with a null UP_ID throws a NullPointerException.
	 */
	private String parseMenuTree(ArrayList<HashMap<String, Object>> al, String rootId) {
		String menuTree = "[";
		HashMap mb = new HashMap();
		for (int i = 0; i < al.size(); i++) {
			mb = al.get(i);
			String up_id = (String) mb.get("UP_ID");
			if (up_id.equals(rootId)) {
				menuTree += "{text:'" + mb.get("MNU_NAME") + "',ignoreParentClicks:true,";
				if ("M".equals(mb.get("NODE_TYPE"))) {
					String listensers = "";
					if ("0".equals(rootId)) {
						listensers = "listeners:{'mouseover':mouseOverEvent},";
					}
					menuTree += "hideOnClick :false," + listensers + "menu:" + parseMenuTree(al, (String) mb
							.get("MNU_ID")) + "},";
				} else {
					String sicon = (String) mb.get("SMALL_ICON");
					// When set, sicon begins with "'," so that it closes the fun_id quote itself.
					// For example, FUN_ID F1 and SMALL_ICON a.png give
					// fun_id:'F1',icon:'a.png',url:'...'. When empty, the following "',url:'"
					// closes the quote instead.
					if (sicon == null || "".equals(sicon)) {
						sicon = "";
					} else {
						sicon = "',icon:'" + mb.get("SMALL_ICON");
					}

					menuTree += "listeners:{'click':clickFunc},fun_id:'" + mb.get("FUN_ID") + sicon + "',url:'"
							+ mb.get("URL") + "',app_id:'" + mb.get("APP_ID") + "',fun_code:'" + mb.get("FUN_CODE")
							+ "',app_code:'" + mb.get("APP_CODE") + "'},";
				}
			}
		}
		// Drops the trailing comma. With no matching rows the string stays "[" and becomes "[]".
		if (menuTree.length() > 1) {
			menuTree = menuTree.substring(0, menuTree.length() - 1);
		}
		menuTree += "]";
		return menuTree;
	}

	/**
	 * 加载菜单（左边树）
	 * 
	 * @param treeNode
	 * @param rootId
	 * @param request
	 * @return
	 */
	private String parseMenuTreeFromTreeNode(TreeNode treeNode, String rootId, HttpServletRequest request) {
		// Does the same rendering as parseMenuTree, but walks the TreeNode children in their
		// stored order instead of scanning a flat list. Function entries also carry in_xip and
		// show_style.
		String menuTree = "[";
		for (TreeNode childNode : treeNode.getChildNodes()) {
			if ("M".equals(childNode.getNodeType())) {
				menuTree += "{text:'" + childNode.getMenuName() + "',ignoreParentClicks:true,";
				String listensers = "";
				// rootId serves only to detect the top level; recursive calls pass the menu id,
				// which is never "0" in practice only if the data says so.
				if ("0".equals(rootId)) {
					listensers = "listeners:{'mouseover':mouseOverEvent},";
				}
				menuTree += "hideOnClick :false," + listensers + "menu:"
						+ parseMenuTreeFromTreeNode(childNode, childNode.getMenuId(), request) + "},";
			} else {
				menuTree += "{text:'" + childNode.getFuncName() + "',ignoreParentClicks:true,";
				String sicon = childNode.getSmallIcon();
				if (sicon == null || "".equals(sicon)) {
					sicon = "";
				} else {
					// Icon paths are stored relative to the application, so the context path is
					// prefixed; for example "/xip" plus "/img/a.png" gives "/xip/img/a.png".
					sicon = "',icon:'" + request.getContextPath() + childNode.getSmallIcon();//基头路径为相对路径时要拼这一句
				}
				menuTree += "listeners:{'click':clickFunc},fun_id:'" + childNode.getFunId() + sicon + "',url:'"
						+ childNode.getUrl() + "',app_id:'" + childNode.getAppId() + "',fun_code:'"
						+ childNode.getFunCode() + "',app_code:'" + childNode.getAppCode() + "',in_xip:'"
						+ childNode.getInXip() + "',show_style:'" + childNode.getShowStyle() +"'},";
			}

		}
		if (menuTree.length() > 1) {
			menuTree = menuTree.substring(0, menuTree.length() - 1);
		}
		menuTree += "]";
		return menuTree;
	}

	/**
	 * 获取用户收藏的功能
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = { "method=getUserFavoriteFuntions" }, method = RequestMethod.POST)
	public static void getUserFavoriteFuntions(HttpServletRequest request, HttpServletResponse response) {
		ParameterParser.parseParams(request);
		HashMap sessionVars = (HashMap) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
		// The user whose favorites are listed comes from the request parameter, not from the
		// session.
		String userId = request.getParameter("userId");

		HashMap params = new HashMap();
		params.put("userId", userId);
		CommonWB wb = new CommonWB();
		// The context path is passed so CommonWB can build full icon or page URLs.
		String json = wb.getUserFavoriteFuntions(params, request.getContextPath());
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(json);
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Title: getIcons 
	 * @Description: 获取图标列表
	 * @param request
	 * @param response void 
	 */
	@RequestMapping(params = { "method=getIcons" }, method = RequestMethod.POST)
	public static void getIcons(HttpServletRequest request, HttpServletResponse response) {

		String fpath = "";
		String iconType = request.getParameter("iconType");
		// "smallIcon" and "largeIcon" each select a folder under the web root. Any other value
		// leaves fpath empty, so the application root itself is listed.
		if ("smallIcon".equals(iconType)) {
			fpath = "pub/uip/common/image";
		} else if ("largeIcon".equals(iconType)) {
			fpath = "pub/uip/common/icon";
		}

		String path = request.getRealPath("/");
		String contextPath = request.getContextPath();
		String filepath = new File(path, fpath).getPath();

		String json = "";
		StringBuffer rows = new StringBuffer("");

		String metaData = "{'fields':[{'name':'NAME','type':'string'},{'name':'URL','type':'string'},{'name':'SIZE','type':'string'},{'name':'LASTMOD','type':'string'}]}";
		try {
			File file = new File(filepath);
			// A missing folder, or one that is not a directory, produces an empty store with total
			// 0.
			if (!file.isDirectory()) {
				json = JSONUtil.parseStoreJsonForExt4(0, "true", metaData, "");
			}
			// 如果文件夹存在
			else if (file.isDirectory()) {
				// File.list gives no guaranteed order, so rows follow whatever order the file
				// system returns.
				String[] filelist = file.list();
				// 遍历文件夹下所有符合要求的文件
				for (int i = 0; i < filelist.length; i++) {
					// 拼文件完整路径
					File readfile = new File(filepath + File.separatorChar + filelist[i]);
					if (!readfile.isDirectory()) {
						// A new SimpleDateFormat is made for each file because the class is not
						// thread-safe and this method is static and shared.
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// 获取文件名称
						String imgName = readfile.getName();
						// 拼图片url
						String imgUrl = contextPath + "/" + fpath + "/" + imgName;
						// 计算文件大小
						Long imgSize = readfile.length();
						// 获取文件最后修改时间
						Long lastMod = readfile.lastModified();
						Date d = new Date(lastMod);
						rows.append("{NAME:'" + imgName + "',URL:'");
						rows.append(imgUrl + "',SIZE:'" + imgSize + "',LASTMOD:'");
						rows.append(format.format(d) + "'}");
						// Commas are placed by index, so they separate the entries in the order
						// the names were listed.
						if (i != filelist.length - 1) {
							rows.append(",");
						}
					}
				}
				// The total passed is the number of names returned by list(), subdirectories
				// included.
				json = JSONUtil.parseStoreJsonForExt4(filelist.length, "true", metaData, rows.toString());
			}
		} catch (Exception e) {
			// On an exception json stays "", and an empty body is written below.
			System.out.println("readfile() Exception:" + e.getMessage());
		}

		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(json);
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Title: modifyUserPassword 
	 * @Description:修改用户密码 
	 * @param request
	 * @return Map<String,String>  
	 */
	@RequestMapping(params = { "method=modifyUserPassword" }, method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> modifyUserPassword(HttpServletRequest request) {
		Map map = new HashMap();
		HttpSession session = request.getSession();
		HashMap sessionVars = (HashMap) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		String userId = CurrentSessionVar.getUserId(session);
		String newPassword = request.getParameter("password");
		String oldPassword =request.getParameter("oldPwd");
		
		User user = new User();
		user.setUserId(userId);
		user.setOldPassword(oldPassword);
		user.setPassword(newPassword);
		user.setLastChgPwdDate(new Date());

		// Only the exact value "N" marks the password as invalid; any other value leaves the field
		// unset.
		String isValidPassword = request.getParameter("isValidPassword");
		if ("N".equals(isValidPassword)) {
			// 更新无效密码控制
			user.setIsValidPassword("N");
		}

		String useCasFlag = PlatformUtil.getSystemParamVal("USE_CAS_FLAG");

		// 使用单点登录
		if ("Y".equals(useCasFlag)) {
			try {
				// 修改密码
				systemService.modifyPassword(user);
				// After a successful change, the reset and ineffective flags are cleared in the
				// session as the strings "false".
				sessionVars.put(SessionVariable.isResetPassword, Boolean.toString(false));
				sessionVars.put(SessionVariable.isIneffective, Boolean.toString(false));

				String logoutUrl = PlatformUtil.getXipConfigVal("cas.casServerUrl").concat("/logout");
				String servername = PlatformUtil.getXipConfigVal("cas.serverName").replace("//", "");
				String servers[] = servername.split(":");
				String xipName = request.getContextPath().replace("\\", "").replace("/", "");
				// Builds the same service callback that logout builds, from cas.serverName and the
				// context path.
				String serviceUrl = new StringBuilder("?service=").append(servers[0]).append("%3A%2F%2F").append(
						servers[1]).append(servers.length > 2 ? "%3A" + servers[2] : "").append("%2F").append(xipName).append("%2F")
						.toString();

				map.put("flag", "1");
				map.put("logoutUrl", logoutUrl);
				map.put("callbackUrl", serviceUrl);
				map.put("msg", "密码修改成功！");
				return map;
			} catch (Exception e) {
				e.printStackTrace();
				map.put("flag", "2");
				map.put("msg", e.getMessage());
				return map;
			}

		}
		// 不使用单点登录
		else {
			try {
				// 修改密码
				systemService.modifyPassword(user);
				sessionVars.put(SessionVariable.isResetPassword, Boolean.toString(false));
				sessionVars.put(SessionVariable.isIneffective, Boolean.toString(false));

				String servername = PlatformUtil.getXipConfigVal("cas.serverName");

				map.put("flag", "1");
				// Without CAS, the client is sent to cas.serverName plus the context path and
				// /login/login.jsp, with an empty callbackUrl.
				map.put("logoutUrl", servername + request.getContextPath() + "/login/login.jsp");
				map.put("callbackUrl", "");
				map.put("msg", "密码修改成功！");
				return map;
			} catch (Exception e) {
				e.printStackTrace();
				map.put("flag", "2");
				map.put("msg", e.getMessage());
				return map;
			}
		}
	}

	/**
	 * @Title: getRolesByUserId  
	 * @Description:根据用户Id获取角色列表
	 * @param request
	 * @param response void 
	 */
	@RequestMapping(params = { "method=getRolesByUserId" })
	public void getRolesByUserId(HttpServletRequest request, HttpServletResponse response) {
		String userId = request.getParameter("userId");
		// Roles are looked up for the userId request parameter. A null result gives total 0 and an
		// empty rows array.
		List<HashMap> roles = systemService.getAllRolesByUserId(userId);
		int size = 0;
		String rows = "";
		if (roles != null) {
			size = roles.size();
			for (HashMap role : roles) {
				rows += "{'roleId':'" + role.get("ROLE_ID") + "','roleCode':'" + role.get("ROLE_CODE") + "','roleName':'"
						+ role.get("ROLE_NAME") + "'},";
			}
			// Removes the single trailing comma left by the loop.
			if (rows.length() > 0 && rows.lastIndexOf(",") == rows.length() - 1) {
				rows = rows.substring(0, rows.length() - 1);
			}
		}
		String metaData = "{'fields':[{'name':'roleId','type':'string'},{'name':'roleCode','type':'string'},{'name':'roleName','type':'string'}]}";
		StringBuffer json = new StringBuffer("{");
		// total is written as a quoted string, together with success, metaData and rows, in the
		// store shape used by the Ext front end.
		json.append("'total':'").append(size).append("',");
		json.append("'success':true,");
		json.append("'metaData':").append(metaData).append(",");
		json.append("'rows':[").append(rows).append("]");
		json.append("}");
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(json.toString());
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Title: getSysVariable  
	 * @Description:获取系统变量值信息 
	 * @param request
	 * @param response void 
	 */
	@RequestMapping(params = { "method=getSysVariable" })
	public void getSysVariable(HttpServletRequest request, HttpServletResponse response) {
		// PlatformUtil builds the whole payload, and this handler only writes it as UTF-8 text.
		String json = PlatformUtil.parseSystemVariable4Json();
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(json.toString());
			response.getWriter().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
