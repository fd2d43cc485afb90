/*
 * Forwards each request this servlet receives to the BlazeDS endpoint whose channel id is the last
 * segment of the servlet path. init reads the message broker id from a servlet parameter and
 * creates the cache. service then resolves the target URI through getChannelURI once per servlet
 * path, caches it, and forwards the request within the same web application.
 */
package com.cyvotec.xip.wf.service.designer;

import flex.messaging.MessageBroker;
import flex.messaging.endpoints.Endpoint;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 设计器Ajax通信动态转发服务，转发到Blaze DS
 */
public class FlexDispatcher extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final String BROKER_ID = "flex.messagebroker.id";
	private String brokerId;
	/**
	 * Maps servlet path to forward URI and is never cleared; a failed lookup throws before
	 * anything is stored, so it is tried again on the next request.
	 */
	private Hashtable<String, String> cache;

	public FlexDispatcher() {
		super();
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		brokerId = config.getInitParameter(BROKER_ID);// servlet参数
		cache = new Hashtable<String, String>();
	}

	/**
	 * Overriding the HTTP-level service forwards every request method without going through doGet
	 * or doPost.
	 */
	public void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String path = req.getServletPath();// 取channelId
		String forward_uri = cache.get(path);// 先从缓存中取
		if (forward_uri == null) {
			forward_uri = getChannelURI(path, req);
			cache.put(path, forward_uri);// 放到缓存中
		}
		ServletContext sc = getServletContext();
		RequestDispatcher rd = sc.getRequestDispatcher(forward_uri);// 转发
		rd.forward(req, resp);
	}

	private String getChannelURI(String path, HttpServletRequest req)
			throws ServletException {
		int pos1 = path.lastIndexOf('/');
		int pos2 = path.lastIndexOf('.');
		pos2 = (pos2 == -1) ? path.length() : pos2;
		// For "/designer/my-amf.flex" the last slash and dot give "my-amf"; with no dot the id
		// runs to the end of the path.
		String channelId = path.substring(pos1 + 1, pos2);
		MessageBroker borker = MessageBroker.getMessageBroker(brokerId);
		if (borker == null) {
			throw new ServletException("no MessageBroker named " + BROKER_ID);
		} else {
			Endpoint ep = borker.getEndpoint(channelId);
			if (ep == null) {
				throw new ServletException("no endpoint found by id "
						+ channelId);
			} else {
				String channelURI = ep.getParsedUrl(req.getContextPath());
				// ServletContext.getRequestDispatcher only accepts paths that begin with "/".
				if (!channelURI.startsWith("/")) {
					channelURI = "/" + channelURI;
				}
				return channelURI;
			}
		}
	}
}
