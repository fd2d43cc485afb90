/*
 * Servlet filter that decides, for each request, whether to pass it on, log the user in from
 * request data, or send the browser to a login page. It binds the session to CustomSessionContext,
 * then lets through /services/ paths, known secCode links and exclusion URLs. With no user id in
 * the session, it tries CAS mode, the login page itself, app, remote, WX OAuth2 and ticket login
 * in turn; otherwise it redirects with the encoded original URL as keyCode.
 */
package com.cyvotec.xip.platform.filter;

import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.dao.PlatformDao;
import com.cyvotec.xip.platform.modal.XipPubSecCode;
import com.cyvotec.xip.platform.session.CustomSessionContext;
import com.cyvotec.xip.platform.util.LoginUtil;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.weixin.pojo.AccessToken;
import com.cyvotec.xip.weixin.pojo.AccessTokenOverride;
import com.cyvotec.xip.weixin.util.Constants;
import com.cyvotec.xip.weixin.util.QiYeUtil;
import com.cyvotec.xip.weixin.util.Result;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;

/**
 * 登录校验过滤器
 * 
 */
public class LoginValidationFilter implements Filter {
	/**
	 * Static, so shared by every instance and thread; it is reloaded from PlatformUtil at the
	 * start of each doFilter rather than loaded once in init.
	 */
	private static List<String> noFilterUrlList = null;

	/**
	 * 初始化
	 */
	public void init(FilterConfig config) throws ServletException {
	}

	/**
	 * 销毁
	 */
	public void destroy() {
	}

	/**
	 * 判断用户是否登陆
	 * 
	 * @throws IOException
	 * @throws ServletException
	 */
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		//获取过滤器无需验证的url地址
		noFilterUrlList = PlatformUtil.getFilterExclusion();

		HttpServletRequest request = (HttpServletRequest)req;
		HttpServletResponse response = (HttpServletResponse)resp;
		String requestUrl = request.getRequestURL().toString();
		// requestPath keeps the URL without the query string for matching, while requestUrl gains
		// it so a redirect can bring the user back to the exact page.
		String requestPath = requestUrl;
		String queryStr = request.getQueryString();
		if(queryStr != null){
			requestUrl = requestUrl.concat("?").concat(queryStr);
		}
		HttpSession session = request.getSession();
		CustomSessionContext.setCurrentSession(session);

		if(requestPath.indexOf("/services/") > 0){
			chain.doFilter(request, response);
			return;
		}
		ApplicationContext context = AppContext.getApplicationContext();
		// Read before any login step below; every branch that logs someone in then returns, so
		// this value is not used after a login.
		HashMap sessionVars = (HashMap) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		boolean isMobile = PlatformUtil.isMoblie(request);

		// 如果Url中有secCode参数，并且正确，则不用检查session，直接放过
		String secCode = request.getParameter("secCode");
		if(secCode != null && secCode.length() > 0){
			PlatformDao platformDao = (PlatformDao) context.getBean("platformDao");		
			XipPubSecCode secCodeBean = platformDao.getXipSecCode(secCode);
			// When the lookup returns a bean, it is marked used with the current date before the
			// user is logged in with its user id; an unknown code falls through to the normal
			// checks.
			if(secCodeBean != null){
				String userId = secCodeBean.getUser_id();
				secCodeBean.setUsed_flag("Y");
				secCodeBean.setUserd_date(new Date());
				platformDao.updateXipSecCodeUsed(secCodeBean);
				
				LoginUtil.loginInit(request, response, userId, null, "secCode", false, false);					
				chain.doFilter(request, response);
				return;
			}
		}
		
		// 检查是否在不拦截之列
	    for(String filterUrl : noFilterUrlList) {
	        // Substring match, so an exclusion entry matches anywhere in the path, not only as a
	        // prefix.
	        if(requestPath.indexOf(filterUrl) >= 0) {
	            chain.doFilter(req, resp);
                return;
	        }
	    }

	    // 检查session中是否有当前登录用户
		if (sessionVars == null || sessionVars.get(SessionVariable.userId) == null) {

			// 判断单点登录是否开启
			String useCasFlag = PlatformUtil.getUseCasFlag();
			// With single sign-on on, requests lacking a session user pass through and every later
			// check here is skipped.
			if("Y".equals(useCasFlag)){
				chain.doFilter(req, resp);
				return;
			}

			// 非单点登录处理
			// 如果访问的是登录页面，则不需要检查session
			if (request.getRequestURI().indexOf("login/login.jsp") >= 0) {
				chain.doFilter(req, resp);
				return;
			}

			//app登陆处理
			String loginKeyCode = request.getParameter("loginKeyCode");
			String isRemote = request.getParameter("isRemote");
			String userName = request.getParameter("userName");
			String ticket = request.getParameter("ticket");
			// With both loginKeyCode and userName present, this branch always ends the request: a
			// valid pair logs in and continues, anything else gets a JSON error with flag 1, and
			// no later login method is tried.
			if (loginKeyCode != null && userName != null) {
				//根据设备标识码校验用户是否合法登陆
				if(PlatformUtil.checkAppLogin(userName, loginKeyCode)) {
					LoginUtil.loginInit(request, response, null, userName, "app", false, false);
					chain.doFilter(req, resp);
				}
				else{
					response.setContentType("text/html;charset=utf-8");
					try {
						//非法访问
						JSONObject json = new JSONObject();
						json.put("flag", "1");
						json.put("msg", "未登录，无法完成请求!");
						response.getWriter().write(json.toString());
						response.getWriter().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return;
			}

			// 如果有ticket则需验证是否登录，如验证通过则可放过
			//服务地址，如：http://www.xip-server.example:8080/xip
			String serverUrl = PlatformUtil.getXipConfigVal("cas.casServerUrl");
			// If the remote key check fails, the request falls through to the WX and ticket checks
			// and then the login redirect.
			if ("Y".equals(isRemote) && userName != null){
				String keyCode = request.getParameter("keyCode");
				if(PlatformUtil.checkLoginWithWS(userName,keyCode)){
					//记住免登陆
					LoginUtil.loginInit(request, response, null, userName, "remote", false, true);
					chain.doFilter(req, resp);
					return;
				}
			}
			// 微信JS-SDK免登
			String wxType = request.getParameter("WX_TYPE");
			// agentid动态化处理
			String wxAgentId = request.getParameter("WX_AGENT_ID");
			Integer agentId = Constants.AGENTID;
			// A blank or non-numeric WX_AGENT_ID keeps Constants.AGENTID; for example " 15 " is
			// trimmed and parsed to 15, while "abc" falls back.
			if (StringUtils.isNotBlank(wxAgentId) && StringUtils.isNotEmpty(wxAgentId)) {
				try {
					agentId = Integer.valueOf(wxAgentId.trim());
				} catch (NumberFormatException e) {
					agentId = Constants.AGENTID;
				}
			}
			if("WX".equalsIgnoreCase(wxType)) {
				String wxCode = request.getParameter("code");
				if(wxCode != null){
					AccessTokenOverride wxToken = PlatformUtil.getAccessToken();
					AccessToken accessToken = new AccessToken();
					// With no cached token the defaults sum to 0, so the time check below fails
					// and a new token is fetched; a cached expiresIn of 7200 seconds becomes
					// 7,200,000 ms, and the token is reused only while the current millisecond
					// time is below createTime plus that.
					long expiresIn = 7200000L;
					long createTime = -7200000L;
					if(wxToken != null){
						expiresIn = wxToken.getExpiresIn() * 1000;
						createTime = wxToken.getCreateTime();
					}					
					if(System.currentTimeMillis() < (createTime + expiresIn)){
						accessToken.setToken(wxToken.getToken());
						accessToken.setExpiresIn(wxToken.getExpiresIn());
					}else{
						accessToken = QiYeUtil.getAccessToken(Constants.CORPID, Constants.CORPP_SECERT);
					}
					if(accessToken != null && accessToken.getToken() != null){
						Result wxResult = QiYeUtil.oAuth2GetUserByCode(accessToken.getToken(), wxCode, agentId);
						if(wxResult.getErrcode()=="0" && wxResult.getObj() != null){

							LoginUtil.loginInit(request, response, null, ((String)wxResult.getObj()).toUpperCase(), "wx", true, true);
							chain.doFilter(request, response);
							return;
						}
					}
				}else {
                    // Without a code, the browser goes to the OAuth2 authorization URL carrying
                    // the encoded full request URL as redirect_uri, so it returns here with a
                    // code.
                    String CropId = Constants.CORPID;
                    if(requestUrl != null){
                        try {
							requestUrl = URLEncoder.encode(requestUrl, "utf-8");
                            String oauth2Url = Constants.OAUTH2_URL + "?appid="
                                    + CropId
                                    + "&redirect_uri="
                                    + requestUrl
                                    + "&response_type=code&scope=snsapi_base&state=xipdev#wechat_redirect";
                            response.sendRedirect(oauth2Url);
							return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
				}
			}
			if(ticket != null){
				// 将登录参数设置到session中，并判断是否为免登
				String checkLoginUrl = serverUrl.concat("/platform.do?method=hasLogined&ticket=").concat(ticket);
				JSONObject json = PlatformUtil.sendGetRequest(checkLoginUrl);
				if("0".equals(json.getString("flag"))) {
					String loginName = json.getString("msg");
					if(loginName != null && !"".equals(loginName.trim())) {
						LoginUtil.initSession(request, response, null, loginName, ticket, true);
						// 放过
						chain.doFilter(request, response);
						return;
					}
				}
			}

			// 获取登录页面Url参数
			String loginUrl = PlatformUtil.getSystemParamVal("LOGIN_PAGE_URL");
			if(loginUrl == null || "".equals(loginUrl.trim())) {
				loginUrl = serverUrl + "/login/login.jsp";
			}
			
			if (isMobile) {
				response.sendRedirect(serverUrl + "/main?xwl=23W0CDJH1JO6&keyCode=" + URLEncoder.encode(requestUrl, "UTF-8"));
			} else {
				// A URL that already holds "?" after its first character gets "&keyCode=",
				// otherwise "?keyCode="; for example a/login.jsp?x=1 becomes
				// a/login.jsp?x=1&keyCode=....
				if(loginUrl.indexOf("?") > 0) {
					response.sendRedirect(loginUrl + "&keyCode=" + URLEncoder.encode(requestUrl, "UTF-8"));
				}
				else {
					response.sendRedirect(loginUrl + "?keyCode=" + URLEncoder.encode(requestUrl, "UTF-8"));
				}
			}
		} else {
			chain.doFilter(request, response); // session中已有当前登录用户就放过
		}
	}
}
