/*
 * When the platform's CAS flag is "Y", reads the "message" request parameter, parses it into
 * key/value pairs and passes the current session first to an OriginalSessionHandler, then, with
 * the userId and roleId values, to a SessionInitorForClient, before continuing the chain. Both
 * handlers are new default instances on each request. With the flag off, or an absent or empty
 * message, the request passes through untouched.
 */
package com.cyvotec.xip.cas.client.filter;

import com.cyvotec.xip.cas.client.service.OriginalSessionHandler;
import com.cyvotec.xip.cas.client.service.SessionInitorForClient;
import com.cyvotec.xip.cas.client.service.impl.DefaultOriginalSessionHandler;
import com.cyvotec.xip.cas.client.service.impl.DefaultSessionInitorForClient;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 客户端负责接收服务端传过来的session信息，用做自己存储session用
 */
public class ReceiveServerSessionFilter implements Filter {
	
	private final Log log = LogFactory.getLog(this.getClass());

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		if (!"Y".equals(PlatformUtil.getUseCasFlag())) {//如果没有启用CAS，就不需要对session进行处理了
			chain.doFilter(request, response);
			return;
		}
		// getSession() creates a session when none exists, so both handlers always receive a
		// non-null session.
		HttpSession session = request.getSession();
		String message = request.getParameter("message");
		if(message!=null&&!"".equals(message)){
			log.debug("ReceiveServerSessionFilter message:" + message);
			Map<String,String> map = convertSessionMessageToMap(message);
			OriginalSessionHandler originalSessionHandler = new DefaultOriginalSessionHandler();
			SessionInitorForClient sessionInitorForClient = new DefaultSessionInitorForClient();
			// The old session is handled before the new values are written into it; keep this
			// order.
			originalSessionHandler.handleOriginalSession(session);//处理原有session
			// A key missing from the message gives null here.
			sessionInitorForClient.initSession(map.get("userId"),map.get("roleId"), session);//初始化本地session
			chain.doFilter(req, resp);
		}else{
			chain.doFilter(request, response);
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}
	
	/**
	 * 把字符串信息转换为map
	 * @param message
	 * @return
	 */
	private Map<String,String> convertSessionMessageToMap(String message){
		Map<String,String> map = new HashMap<String,String>();
		// Expected format is "key#value,key#value"; for example "userId#u1,roleId#r2" gives
		// {userId=u1, roleId=r2}.
		String[] keyValues = message.split(",");
		for(String keyValue : keyValues){
			log.debug("keyValue:" + keyValue);
			String[] arr = keyValue.split("#");
			// A repeated key keeps its last value; a pair without a value after "#" throws
			// ArrayIndexOutOfBoundsException.
			map.put(arr[0], arr[1]);
		}
		return map;
	}

}
