package com.cyvotec.xip.platform.session;

import javax.servlet.http.HttpSession;

/**
 * Holds the HTTP session of the request the current thread is serving; LoginValidationFilter
 * sets it at the start of each request.
 */
public class CustomSessionContext {
	/**
	 * Each thread sees only the session it last set. Nothing here clears it, so a pooled thread
	 * keeps that session until the next set.
	 */
	private static final ThreadLocal<HttpSession> currentSession = new ThreadLocal<HttpSession>();

	public static HttpSession getCurrentSession() {
		return currentSession.get();
	}

	public static void setCurrentSession(HttpSession session) {
		currentSession.set(session);
	}
}
