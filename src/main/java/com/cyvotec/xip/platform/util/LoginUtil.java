/*
 * Handles login and logout for a servlet web app. checkUser validates credentials in one of two
 * ways: it posts them to a remote check URL taken from system parameters, or it compares an MD5
 * password against the stored user and that user's validity dates. loginInit writes a login log
 * row under a fresh UUID login id and then calls initSession, which fills the string map stored in
 * the session under SessionVariable.XZ_SESSION_VARS, writes cookies and runs the configured
 * customization classes. logout reads that same map and those same cookie names, so it only works
 * after a login has set them, and it returns where the browser should go next.
 */
package com.cyvotec.xip.platform.util;

import com.wb.util.StringUtil;
import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.cust.PlatformCustInterface;
import com.cyvotec.xip.platform.dao.PlatformDao;
import com.cyvotec.xip.platform.modal.LoginLog;
import com.cyvotec.xip.platform.modal.Role;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.service.SystemService;
import com.cyvotec.xip.platform.service.UserService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * Stateless static helper; the logger is the only field, and every method obtains its services
 * from the Spring context on each call.
 */
public class LoginUtil {

	private static Logger log = Logger.getLogger(LoginUtil.class);
	

	/**
	 * 验证用户密码
	 * 
	 * @param userName
	 * @param password
	 * @param isEncryption "N"-密码未加密，需先进行MD5加密
	 * @return JSONObject flag: "0"-验证成功 "1"-验证失败; msg: 提示信息
	 */
	public static JSONObject checkUser(String userName, String password, String isEncryption) {
		// Every path returns a JSON object with "flag" and "msg", except a successful remote
		// check, where the remote response body becomes the whole result.
		ApplicationContext context = AppContext.getApplicationContext();
		
		UserService userService = (UserService) context.getBean("userServiceImpl");
		JSONObject json = new JSONObject();
		String newPasswd = password;
		
		String loginCheckUrl = PlatformUtil.getSystemParamVal("LOGIN_CHECK_URL");

		// A non-blank LOGIN_CHECK_URL hands validation entirely to a remote service, and the local
		// user table is then not consulted.
		if(loginCheckUrl != null && !"".equals(loginCheckUrl.trim())){
			// Only the exact value "N" triggers hashing; null or any other value means the caller
			// already passes an MD5 hash.
			if(isEncryption != null && "N".equals(isEncryption))
				newPasswd = MD5.getMD5(password);
			else
				newPasswd = password;
			// A URL not starting with "http" (any case) is treated as a path on the CAS server,
			// e.g. "/check.do" becomes getCasServer() + "/check.do".
			if(!"http".equalsIgnoreCase(loginCheckUrl.substring(0, 4)))
				loginCheckUrl = PlatformUtil.getCasServer().concat(loginCheckUrl);
			// A "?" after the first character means a query string already exists, so the
			// credentials are appended with "&"; otherwise "?" starts the query.
			if(loginCheckUrl.indexOf("?") > 0)
				loginCheckUrl += "&loginName=" + encodeParam(userName) + "&password=" + encodeParam(newPasswd);
			else
				loginCheckUrl += "?loginName=" + encodeParam(userName) + "&password=" + encodeParam(newPasswd);
			// A new client is created for each call and is closed in the finally block below.
			CloseableHttpClient httpclient = HttpClients.createDefault();
			HttpPost post = new HttpPost(loginCheckUrl);
			
			try {
				HttpResponse resp = httpclient.execute(post);

				// Only HTTP 200 is read; any other status yields flag "1" without looking at the
				// body.
				if(HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()){
					HttpEntity entitys = resp.getEntity();
					if(entitys != null){
						// The trimmed body is parsed as a JSON object and returned unchanged, so
						// the remote service must supply flag and msg itself.
						json = JSONObject.fromObject(EntityUtils.toString(entitys).trim());
					} else {
						post.releaseConnection();
						json.put("flag", "1");
						json.put("msg", XipUtil.getMessage("XIP_LOGIN_VALIDITION", null));
					}
				} else {
					json.put("flag", "1");
					json.put("msg", XipUtil.getMessage("XIP_LOGIN_VALID", null));
				}
			} catch (ClientProtocolException e) {
				log.error(e);
				post.releaseConnection();
				json.put("flag", "1");
				json.put("msg", XipUtil.getMessage("XIP_LOGIN_VALID_ERROR", null));
			} catch (IOException e) {
				log.error(e);
				post.releaseConnection();
				json.put("flag", "1");
				json.put("msg", XipUtil.getMessage("XIP_LOGIN_VALID_ERROR", null));
			} finally {
				// Runs on every path, so the connection is released and the client closed whether
				// the request succeeded or failed; a failed close is only logged.
				post.releaseConnection();
				try {
					httpclient.close();
				} catch (IOException e) {
					log.error(e);
				}
			}
			
		} else {
			// 根据用户名获取密码
			if(isEncryption != null && "N".equals(isEncryption))
				newPasswd = MD5.getMD5(password);
			// Local validation: the user is looked up by login name, and the stored password is
			// compared with the MD5 value computed above.
			User user = userService.getUserByName(userName);
			if (user == null) {
				json.put("flag", "1");
				json.put("msg", XipUtil.getMessage("XIP_USER_NOT_EXISTS", null));
			} else if (user.getPassword() == null) {
				json.put("flag", "1");
				json.put("msg", XipUtil.getMessage("XIP_LOGIN_PWD_ERROR", null));
			} else if (!user.getPassword().equals(newPasswd)) {
				json.put("flag", "1");
				json.put("msg", XipUtil.getMessage("XIP_LOGIN_PWD_ERROR", null));
			} else if ("U".equals(user.getUserType())){
				// Times are compared in epoch milliseconds. With no dates the user is
				// unrestricted, a start date alone rejects earlier logins as inactive, and an end
				// date alone rejects later ones as out of date.
				long nowTime = new Date().getTime();
				if (user.getStartDate() == null && user.getEndDate() == null) {
					json.put("flag", "0");
					json.put("msg", XipUtil.getMessage("XIP_LOGIN_SUCCESS", null));
				} else if (user.getStartDate() != null && user.getEndDate() == null) {
					if (nowTime < user.getStartDate().getTime()) {
						json.put("flag", "1");
						json.put("msg", XipUtil.getMessage("XIP_LOGIN_USER_INACTIVE", null));
					} else {
						json.put("flag", "0");
						json.put("msg", XipUtil.getMessage("XIP_LOGIN_SUCCESS", null));
					}
				} else if (user.getStartDate() == null && user.getEndDate() != null) {
					if (nowTime > user.getEndDate().getTime()) {
						json.put("flag", "1");
						json.put("msg", XipUtil.getMessage("XIP_LOGIN_USER_OUT", null));
					} else {
						json.put("flag", "0");
						json.put("msg", XipUtil.getMessage("XIP_LOGIN_SUCCESS", null));
					}
				} else if (nowTime >= user.getStartDate().getTime() && nowTime <= user.getEndDate().getTime()) {
					json.put("flag", "0");
					json.put("msg", XipUtil.getMessage("XIP_LOGIN_SUCCESS", null));
				} else {
					json.put("flag", "1");
					json.put("msg", XipUtil.getMessage("XIP_LOGIN_USER_OUT", null));
				}
			} else {
				json.put("flag", "0");
				json.put("msg", XipUtil.getMessage("XIP_LOGIN_SUCCESS", null));
			}
		}

		return json;
	}

	/**
	 * URL-encodes a query value as UTF-8, so "a b&c" becomes "a+b%26c". Null is returned as is,
	 * and string concatenation then appends it as the text "null".
	 */
	private static String encodeParam(String s) {
		if (s == null)
			return s;
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * 登陆后，初始化
	 * 
	 * @param request
	 * @param response
	 * @param userId
	 * @param userName
	 * @param loginId
	 * @param needWriteCookie 是否需要写cookie
	 */
	public static void initSession(HttpServletRequest request, HttpServletResponse response, 
			String userId, String userName, String loginId, boolean needWriteCookie) {

		HashMap<String, String> sessionVars= null;

		HttpSession session = request.getSession();
		
		// An existing session map is reused, so keys set earlier (such as language) survive; a new
		// map is made only when none is stored.
		sessionVars = (HashMap<String, String>) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		if (sessionVars == null) {
			sessionVars = new HashMap<String, String>();
		}
		
		String tempUserId = userId;
		String tempUserName = userName;
		UserService userService=null;
		userService = (UserService) AppContext.getApplicationContext().getBean("userServiceImpl");

		// Whichever of id or name is missing is looked up from the other one.
		if(tempUserId == null) {
			tempUserId = userService.getUserIdByName(userName);
		}
		
		if(tempUserName == null) {
			tempUserName = userService.getUserNameById(userId);
		}
		
		if(userService == null) {
			userService = (UserService) AppContext.getApplicationContext().getBean("userServiceImpl");
		}
		String empName = userService.getUserEmpNameById(tempUserId);
		sessionVars.put(SessionVariable.userName, tempUserName);
		sessionVars.put(SessionVariable.userId, tempUserId);
		sessionVars.put(SessionVariable.empName, empName);
		// A user must exist for the resolved id, since empId and empCode are read from the result
		// straight away.
		User user = userService.getUserById(tempUserId);
		sessionVars.put(SessionVariable.empId, user.getEmpId());
		sessionVars.put(SessionVariable.empCode, user.getEmpCode());
		
		SystemService systemService = (SystemService) AppContext.getApplicationContext().getBean("systemServiceImpl");
		
		//获取系统设定项的权限模式、功能日志标志
		String authority = PlatformUtil.getSystemParamVal("AUTH_MODAL");
		String funcLogFlag = PlatformUtil.getSystemParamVal("FUNC_LOG_FLAG");
		
		// 检查有效密码
		boolean isResetPassword = systemService.isResetPassword(tempUserId);
		boolean isIneffective = systemService.isIneffectivePassword(tempUserId);

		sessionVars.put(SessionVariable.AUTH_MODAL, authority);
		sessionVars.put(SessionVariable.FUNC_LOG_FLAG, funcLogFlag);
		sessionVars.put(SessionVariable.isResetPassword, Boolean.toString(isResetPassword));
		sessionVars.put(SessionVariable.isIneffective, Boolean.toString(isIneffective));
		// This flag is always stored as "true" here, whatever roles the user actually has.
		sessionVars.put(SessionVariable.hasDefineDefaultRole, Boolean.toString(true));

		// 若为角色模式下，获取当前角色
		if ("ROLE".equals(authority)) {
			String roleId = PlatformUtil.getUserRole(tempUserId);
			String defaultRoleId = systemService.getDefaultRoleByUserId(tempUserId);
			Role role = null;
			if (roleId != null && !"".equals(roleId)) {
				role = systemService.getRoleById(roleId);
			}
			if(defaultRoleId != null && !"".equals(defaultRoleId) && role == null){
				role = systemService.getRoleById(defaultRoleId);
			}
			if (role != null) {
				sessionVars.put(SessionVariable.roleId, role.getRole_id());
				sessionVars.put(SessionVariable.roleCode, role.getRole_code());
				sessionVars.put(SessionVariable.roleName, role.getRole_name());
                PlatformUtil.setUserRole(tempUserId, role.getRole_id());
			}
		}
		
		// The map is stored again even when it came from the session, so a newly created map
		// becomes visible and the login id is saved with it.
		sessionVars.put(SessionVariable.recordLoginId, loginId);
		session.setAttribute(SessionVariable.XZ_SESSION_VARS, sessionVars);
		
		// Optional per-user JSON settings; a non-empty "skin" value becomes the session theme.
		String personalSet = systemService.getParamValue(tempUserId, "", "", "PERSONAL_SET");
		if(personalSet != null && !"".equals(personalSet)){
			JSONObject ps = JSONObject.fromObject(personalSet);
			String skin = ps.getString("skin");
			if(!StringUtil.isEmpty(skin)){
				session.setAttribute("sys.theme", skin);
			}
		}
		
		// The touch-interface settings are read the same way, and a non-empty "theme" value
		// becomes the touch theme.
		String touchPersonalSet = PlatformUtil.getParamVal("TOUCH_PERSONAL_SET",null,null,tempUserId);
		if(touchPersonalSet != null && !"".equals(touchPersonalSet)){
			JSONObject ps = JSONObject.fromObject(touchPersonalSet);
			String theme = ps.getString("theme");
			if(!StringUtil.isEmpty(theme)){
				session.setAttribute("sys.touchTheme", theme);
			}
		}
		
		// 将登录用户写入Cookie中
		String loginName = null;
		try {
			// The user name is URL-encoded before going into a cookie, e.g. "a b" becomes "a+b";
			// if encoding fails, the cookie value stays null.
			loginName = java.net.URLEncoder.encode(tempUserName, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		if(needWriteCookie){
			String casServerUrl = PlatformUtil.getCasServer();
			String encServerUrl = "";
			try {
				encServerUrl = URLEncoder.encode(casServerUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encServerUrl = "";
			}
			
			Cookie loginCookie = new Cookie("Xz.Login." + encServerUrl, loginName);
			loginCookie.setPath("/");
			response.addCookie(loginCookie);
			
			Cookie loginIdCookie = new Cookie("Xz.LoginId." + encServerUrl, loginId);
			loginIdCookie.setPath("/");
			response.addCookie(loginIdCookie);
			
			// This method never sets the language itself, so the cookie appears only when a reused
			// session map already held one.
			String lang = sessionVars.get(SessionVariable.language);
			if (lang != null && !"".equals(lang)) {
				Cookie langCookie = new Cookie("Xz.Lang." + encServerUrl, lang);
				langCookie.setPath("/");
				response.addCookie(langCookie);
			}
		}
		
		//客户化类的加载
		HashMap<String, String> valList = PlatformUtil.getParamValList("CUST_LOGIN_INIT", "A");

		// Each value is a class name implementing PlatformCustInterface, created through its
		// no-arg constructor on every login. A failing class is logged and skipped while the rest
		// still run, and the map keys are ignored, so order within one list follows HashMap
		// iteration.
		if(valList != null){
			Iterator<Map.Entry<String, String>> iter = valList.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, String> entry = iter.next();
				String className = entry.getValue();
				if(className != null && !"".equals(className.trim())){
					try {
						Class<?> cl=Class.forName(className);	
						PlatformCustInterface cust = (PlatformCustInterface)cl.newInstance();
						cust.custLoginInit(request, response);
					} catch (Exception e) {
						log.error(e);
					}
				}
			}
		}

		//客户化类的加载，先加载A的客户化类，再加载P的客户化类
		valList = PlatformUtil.getParamValList("CUST_LOGIN_INIT", "P");

		// The "P" list always runs after the whole "A" list, so its classes see any request or
		// response changes the "A" classes made.
		if(valList != null){
			Iterator<Map.Entry<String, String>> iter = valList.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, String> entry = iter.next();
				String className = entry.getValue();
				if(className != null && !"".equals(className.trim())){
					try {
						Class<?> cl=Class.forName(className);	
						PlatformCustInterface cust = (PlatformCustInterface)cl.newInstance();
						cust.custLoginInit(request, response);
					} catch (Exception e) {
						log.error(e);
					}
				}
			}
		}

		return;
	}

	/**
	 * 根据传入的HashMap保存新的sessionvar
	 * @param request
	 * @param response
	 * @param sessionVar session变量
	 * @param needWriteCookie 是否需要写cookie
	 */
	public static void initSession(HttpServletRequest request, HttpServletResponse response, HashMap<String, String> sessionVar, boolean needWriteCookie) {
		// This overload takes a complete map and sets no values of its own: it skips the user and
		// role lookups and the theme settings.
		HttpSession session = request.getSession();
		
		HashMap<String, String> newVar=new HashMap<String, String>();
		// The values are copied into a new map, so later changes to the caller's map do not reach
		// the session, and the previous session map is replaced entirely.
		newVar.putAll(sessionVar);
		session.setAttribute(SessionVariable.XZ_SESSION_VARS, newVar);

		if(needWriteCookie){
			// Cookie values come straight from the given map; unlike the other overload, the user
			// name is not URL-encoded here.
			String loginId = sessionVar.get(SessionVariable.recordLoginId);
			String userName = sessionVar.get(SessionVariable.userName);
			String lang = sessionVar.get(SessionVariable.language);
			String casServerUrl = PlatformUtil.getCasServer();
			String encServerUrl = "";
			try {
				encServerUrl = URLEncoder.encode(casServerUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encServerUrl = "";
			}
			
			Cookie loginCookie = new Cookie("Xz.Login." + encServerUrl, userName);
			loginCookie.setPath("/");
			response.addCookie(loginCookie);
			
			Cookie loginIdCookie = new Cookie("Xz.LoginId." + encServerUrl, loginId);
			loginIdCookie.setPath("/");
			response.addCookie(loginIdCookie);
			
			if (lang != null && !"".equals(lang)) {
				Cookie langCookie = new Cookie("Xz.Lang." + encServerUrl, lang);
				langCookie.setPath("/");
				response.addCookie(langCookie);
			}
		}

		//客户化类的加载
		HashMap<String, String> valList = PlatformUtil.getParamValList("CUST_LOGIN_INIT", "A");
		// The same customization sequence as the other overload: every "A" class first, then every
		// "P" class.
		if(valList != null){
			Iterator<Map.Entry<String, String>> iter = valList.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, String> entry = iter.next();
				String className = entry.getValue();
				if(className != null && !"".equals(className.trim())){
					try {
						Class<?> cl=Class.forName(className);	
						PlatformCustInterface cust = (PlatformCustInterface)cl.newInstance();
						cust.custLoginInit(request, response);
					} catch (Exception e) {
						log.error(e);
					}
				}
			}
		}

		//客户化类的加载
		valList = PlatformUtil.getParamValList("CUST_LOGIN_INIT", "P");
		if(valList != null){
			Iterator<Map.Entry<String, String>> iter = valList.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, String> entry = iter.next();
				String className = entry.getValue();
				if(className != null && !"".equals(className.trim())){
					try {
						Class<?> cl=Class.forName(className);	
						PlatformCustInterface cust = (PlatformCustInterface)cl.newInstance();
						cust.custLoginInit(request, response);
					} catch (Exception e) {
						log.error(e);
					}
				}
			}
		}

	}

	/**
	 * 登录过程中，记录登录事件日志并初始化会话
	 * @param request
	 * @param response
	 * @param userId
	 * @param userName
	 * @param loginType 登录类型
	 * @param needWriteLoginLog 是否需要写登录日志
	 * @param needWriteCookie 是否需要写Cookie
	 */
	public static void loginInit(HttpServletRequest request, HttpServletResponse response, 
			String userId, String userName, String loginType, boolean needWriteLoginLog, boolean needWriteCookie) {

		String tempUserId = null;
		String tempUserName = null;
		UserService userService=null;
		// The id and name are resolved the same way as in initSession, so the log row and the
		// session refer to the same user.
		userService = (UserService) AppContext.getApplicationContext().getBean("userServiceImpl");

		tempUserId = userId;
		tempUserName = userName;
		if(userId == null) {
			tempUserId = userService.getUserIdByName(userName);
		}
		if(userName == null) {
			tempUserName = userService.getUserNameById(userId);
		}
		
		// One UUID login id ties together the log row, the in-memory login log, the session map
		// and the LoginId cookie.
		String ip = PlatformUtil.getRemoteHost(request);
		// 全局统一的登录ID
		String loginId = UUID.randomUUID().toString();
		Date loginDate = new Date();

		// Terminal name and OS user are stored blank; only the remote host address and the session
		// id identify the client.
		String terminal_name = "";
		String terminal_ip = ip;
		String os_user = "";
		String session_id = request.getSession().getId();
		LoginLog loginLog = new LoginLog();

		loginLog.setLogin_id(loginId);
		loginLog.setUserId(tempUserId);
		loginLog.setLoginDate(loginDate);
		loginLog.setTerminal_name(terminal_name);
		loginLog.setTerminal_ip(terminal_ip);
		loginLog.setOs_user(os_user);
		loginLog.setSession_id(session_id);
		loginLog.setLogin_type(loginType);

		PlatformDao platformDao=null;
		platformDao = (PlatformDao) AppContext.getApplicationContext().getBean("platformDao");

		// A failed insert is printed and login carries on, so the session is still set up without
		// a log row.
		try {
			platformDao.insertLoginLog(loginLog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// PlatformUtil.putLoginLog is called only when asked for; logout clears the entry by user
		// name through PlatformUtil.removeLoginLog.
		if (needWriteLoginLog) {
			PlatformUtil.putLoginLog(loginId, tempUserName, ip);
		}
		initSession(request, response, tempUserId, tempUserName, loginId, needWriteCookie);
	}
	
	/**
	 * 进行AD域连接测试
	 * @param host
	 * @param port
	 * @param username
	 * @param password
	 * @return JSONObject flag: "0"-成功 "1"-失败; msg: 提示信息
	 */
	public static JSONObject ADConnect(String host,String port,String username,String password) {
		
		// Tests only whether a simple LDAP bind with the given principal and password succeeds; no
		// directory data is read.
		JSONObject json = new JSONObject(); 

        DirContext ctx = null;
		Hashtable<String, String> HashEnv = new Hashtable<String, String>();
		HashEnv.put(Context.SECURITY_AUTHENTICATION,"simple"); // LDAP访问安全级别

		HashEnv.put(Context.SECURITY_PRINCIPAL,username); // 用户名
		
		HashEnv.put(Context.SECURITY_CREDENTIALS,password); // 密码
		HashEnv.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory"); // LDAP工厂类
		
		// The value is in milliseconds, so "3000" gives up connecting after 3 seconds.
		HashEnv.put("com.sun.jndi.ldap.connect.timeout", "3000");// 连接超时设置为3秒
		
		HashEnv.put(Context.PROVIDER_URL,"ldap://"+host+":"+port);
		try {
			ctx = new InitialDirContext(HashEnv);// 初始化上下文
			json.put("flag", "0");
			json.put("msg", "身份验证成功!");
		}catch (AuthenticationException e){
			json.put("flag", "1");
			json.put("msg", "身份验证失败!"+e.getMessage());
			e.printStackTrace();
		}catch(CommunicationException e){
			json.put("flag", "1");
			json.put("msg", "AD域连接失败!"+e.getMessage());
			e.printStackTrace();
		}catch (Exception e) {
			json.put("flag", "1");
			json.put("msg", "身份验证未知异常!"+e.getMessage());
			e.printStackTrace();
		}finally{
			// ctx is non-null only after a successful bind, so only that context needs closing.
			if (ctx != null) {
				try {
		            ctx.close();
		            ctx = null;
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		}
		return json;
	}
	
	/**
	 * 登出
	 * @param request
	 * @param response
	 * @param loginPageUrl   登录页面url(用于指定登录页面，为空则按系统参数与默认方式处理)
	 * @return flag、logoutUrl、callbackUrl、msg
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,String> logout(HttpServletRequest request, HttpServletResponse response,String loginPageUrl){
		Map<String,String> map = new HashMap<String,String>();
		HttpSession session = request.getSession();
		Cookie[] cookies = request.getCookies();

		String loginId = null;

		// The same encoded CAS suffix as initSession is built so that the cookie names match
		// exactly.
		String encServerUrl = "";
		String casServerUrl = PlatformUtil.getCasServer();
		try {
			encServerUrl = URLEncoder.encode(casServerUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encServerUrl = "";
		}

		// getCookies returns null when the request carries no cookies, hence the guard.
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (("Xz.LoginId." + encServerUrl).equals(cookie.getName())) {
					loginId = cookie.getValue();
					break;
				}
			}
		}

		// The login cookies are overwritten with empty values under the same name and path, which
		// blanks them; the language cookie is left unchanged.
		Cookie loginCookie = new Cookie("Xz.Login." + encServerUrl, "");
		loginCookie.setPath("/");
		response.addCookie(loginCookie);

		Cookie loginIdCookie = new Cookie("Xz.LoginId." + encServerUrl, "");
		loginIdCookie.setPath("/");
		response.addCookie(loginIdCookie);

		String useCasFlag = PlatformUtil.getSystemParamVal("USE_CAS_FLAG");//是否使用了CAS服务

		// The session map set at login must exist, because the user name and id come from it to
		// clear the per-user role and login log entries.
		HashMap<String,Object> hashmap = (HashMap<String,Object>)session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		String userName = (String) hashmap.get(SessionVariable.userName);
		String userId = (String)hashmap.get(SessionVariable.userId);
		//移除参数
		PlatformUtil.removeUserRole(userId);
		PlatformUtil.removeLoginLog(userName);
		String clientServerUrl = PlatformUtil.getCasClient();
		// CAS is in use only when USE_CAS_FLAG is exactly "Y".
		if ("Y".equals(useCasFlag)) {//如果使用了CAS服务
			
			try {
				String logoutUrl = casServerUrl.concat("/logout");//调用CAS注销

				String serverName = clientServerUrl.replace("//", "");
				String []hostParts = serverName.split(":");//解析servicename
				String ctxPath = request.getContextPath().replace("\\", "").replace("/", "");//解析项目名称
				String callbackUrl="?service="+hostParts[0]+"%3A%2F%2F"+hostParts[1]+(hostParts.length > 2 ? "%3A"+hostParts[2] : "")+"%2F"+ctxPath+"%2F";
				
				// The flag is set to "1" once the URLs are built, and if building throws, the map
				// stays empty.
				map.put("flag","1");
				map.put("logoutUrl", logoutUrl);
				map.put("callbackUrl", callbackUrl);
				map.put("msg", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The session is invalidated only after its variables have been read above.
			if (session != null) {
				session.invalidate();
			}
		}else{
			
			try {
				// 客户端与CAS服务端不同时，在CAS端删除登录日志
				if(!casServerUrl.trim().equalsIgnoreCase(clientServerUrl.trim())){
					String logoutUrl = casServerUrl.concat("/platform.do?method=delLoginLog&userName=").concat(userName);
					PlatformUtil.sendGetRequest(logoutUrl);
				}
				
				map.put("flag","1");
				// The login page falls back in this order: the argument, LOGOUT_PAGE_URL,
				// LOGIN_PAGE_URL, and finally the built-in CAS login page.
				String loginUrl = loginPageUrl;//设值
				if(loginUrl == null || "".equals(loginUrl.trim())){
					//获取系统参数logoutPageUrl(注销后的登录页面url)
					loginUrl = PlatformUtil.getSystemParamVal("LOGOUT_PAGE_URL");
					if(loginUrl == null || "".equals(loginUrl.trim())){
						loginUrl = PlatformUtil.getSystemParamVal("LOGIN_PAGE_URL");
						if(loginUrl == null || "".equals(loginUrl.trim())){
							loginUrl = casServerUrl+"/m?xwl=xip/login/login";
						}
					}
				}
				String lowCasLoginUrl = loginUrl.toLowerCase();
				if((lowCasLoginUrl.indexOf("http://") < 0) && (lowCasLoginUrl.indexOf("https://") < 0)){
					loginUrl = casServerUrl + loginUrl;
				}
				
				// The URL-encoded client address is added as keyCode, using "&" when a query
				// string already exists and "?" otherwise.
				if(loginUrl.indexOf("?")>0){//已含?
					loginUrl = loginUrl.concat("&keyCode=").concat(URLEncoder.encode(clientServerUrl,"UTF-8"));
				}else{
					loginUrl = loginUrl.concat("?keyCode=").concat(URLEncoder.encode(clientServerUrl,"UTF-8"));
				}
				map.put("logoutUrl", loginUrl);
				map.put("callbackUrl", "");
				map.put("msg", "");
			} catch (Exception e) {
				log.error(e);
				e.printStackTrace();
			} finally {
				// The session is invalidated on this branch even if building the URL threw, in
				// which case the map may hold only flag "1".
				if (session != null) {
					session.invalidate();
				}
			}
		}
		return map;
	}
}
