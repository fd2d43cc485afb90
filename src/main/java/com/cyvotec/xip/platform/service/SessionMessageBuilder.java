/*
 * Builds one String message from the given HTTP session.
 */
package com.cyvotec.xip.platform.service;

import javax.servlet.http.HttpSession;

public interface SessionMessageBuilder {
	String buildMessage(HttpSession httpSession);
}
