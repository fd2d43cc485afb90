/*
 * Lets a request through only when its session already holds a login name, or when the URL's user
 * name and ticket are confirmed by the platform. A SOAP web service is asked whether the user is
 * logged in, and an HTTP request is asked which user owns the ticket. Only if both answers agree
 * is the name stored in the session. Every other case is redirected to the platform login page,
 * with the original URL attached.
 */
package com.cyvotec.xip.platform.filter;

import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;

public class CheckLoginFilter implements Filter {
    public void destroy() {}
    
    @Override
    public void doFilter(ServletRequest req, ServletResponse resp,
            FilterChain chain) throws IOException, ServletException {     
    	HttpServletRequest request = (HttpServletRequest)req;
    	HttpServletResponse response = (HttpServletResponse)resp;
    	// getSession() creates a session when none exists, so the attribute lookup below always
    	// has a session.
    	HttpSession session = request.getSession();
    	String xipUrl = PlatformUtil.getXipConfigVal("cas.casServerUrl");
    	
    	String loginName = (String)session.getAttribute("xzLoginName");
    	String userName = request.getParameter("userName");
    	String ticket = request.getParameter("ticket");
    	
    	// session中有登录信息，则直接放过
    	if(loginName != null){
    		chain.doFilter(request, response); 
    		return;
    	}
    	// session中无登录信息，而URL中有用户名和平台登录时给出的ticket时，
    	// 则通过webservice 在XIP平台中校验该用户是否已经登录，并校验ticket属于该用户
    	// 登录了，则将其设置到session中并放过
    	// 否则跳转到XIP平台登录界面
    	else if(userName != null && ticket != null){    		    		    		
    		String checkLoginUrl = xipUrl + "/services/platformWS?wsdl";
            JaxWsDynamicClientFactory dcf = JaxWsDynamicClientFactory.newInstance();
            // A new dynamic client is built from the WSDL on each ticket check; the finally block
            // releases it.
            Client client = dcf.createClient(checkLoginUrl);     
            Object[] args = {userName};
            
            try {
				Object[] objects = client.invoke("hasLogined", args);
				String hasLogined = (String)objects[0];
				// Both checks must pass: the service must answer "Y" for the user, and the ticket
				// lookup's "msg" must equal that same user name, so a ticket issued to another
				// user fails.
				if("Y".equals(hasLogined) && userName.equals(PlatformUtil.sendGetRequest(xipUrl
						+ "/platform.do?method=hasLogined&ticket=" + URLEncoder.encode(ticket, "UTF-8")).optString("msg"))){
					session.setAttribute("xzLoginName", userName);
					chain.doFilter(request, response); 
					return;
				}
			} catch (Exception e) {
			} finally {
				// Also runs after a successful chain call returns.
				client.destroy();
			}	        	        
	    }
    	  	      	
    	// Reached when parameters are missing, either check fails, or the calls throw.
    	String url = request.getRequestURL().toString();
    	String queryStr = request.getQueryString();
    	if(queryStr != null){
    		url = url.concat("?").concat(queryStr);
    	}
		response.sendRedirect(xipUrl + "/login/login.jsp?keyCode=" + URLEncoder.encode(url, "UTF-8"));
    }
 
    public void init(FilterConfig arg0) throws ServletException {}
}
