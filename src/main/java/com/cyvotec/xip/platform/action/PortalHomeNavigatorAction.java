/*
 * Returns the portal home layout for the user logged in this session as text for a POST to
 * /protalHomeAction.do. The user id comes from the session variable map, and an optional homeId
 * parameter defaults to "-1".
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.platform.service.PortalHomeService;

import java.util.HashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/protalHomeAction.do")
public class PortalHomeNavigatorAction {

    @Resource
    private PortalHomeService protalHomeService;

    /**
     * If the session has no variable map, vars is null and the lookup throws before the try, so
     * the exception escapes to the container. A null or empty service result becomes an empty
     * array. Example: a result of [{"id":"h1"}] is sent as {rows:[{"id":"h1"}]}. Errors are only
     * printed, so the client then gets an empty response.
     */
    @RequestMapping(params = "method=getPortalHomeByUserId", method = RequestMethod.POST)
    public void getPortalHomeByUserId(HttpServletRequest request, HttpServletResponse response) {

        HttpSession session = request.getSession();
        HashMap<String, String> vars = (HashMap<String, String>) session
                .getAttribute(SessionVariable.XZ_SESSION_VARS);
        String userId = vars.get(SessionVariable.userId);
        String homeId = request.getParameter("homeId");
        if (homeId == null || "".equals(homeId)) {
            homeId = "-1";
        }
        try {
            String json = protalHomeService.getPortalHomeByUserId(userId,
                    homeId);
            if (json == null || "".equals(json)) {
                json = "[]";
            }
            json="{rows:"+json+"}";
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write(json);
            response.getWriter().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
