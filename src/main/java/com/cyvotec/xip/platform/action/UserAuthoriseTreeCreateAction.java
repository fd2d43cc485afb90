/*
 * Returns function-tree JSON for the authorisation screen from two static POST handlers, both of
 * which get their JSON from CommonWB. One builds a map from the "userId" and "isGranted"
 * parameters and asks for that user's tree. The other asks for the default tree and uses no
 * parameters. Both write the JSON straight to the response as UTF-8 text/html and then close the
 * writer.
 */
package com.cyvotec.xip.platform.action;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 用户的功能授权树，业务处理类
 */
@Controller
@RequestMapping("/userAuthoriseTreeCreateAction.do")
public class UserAuthoriseTreeCreateAction {

    private final Log log = LogFactory.getLog(this.getClass());

    /**
     *
     * @Description 根据用户ID和权限，显示授权未授权的功能树
     * @param request
     * @param response
     */
    @RequestMapping(params = "method=getUserFunTreeById",method = RequestMethod.POST)
    public static void getUserFunTreeById(HttpServletRequest request, HttpServletResponse response) {
        String userId = request.getParameter("userId");
        // A null, empty or whitespace-only user ID becomes "-1".
        if (StringUtils.isEmpty(userId) || StringUtils.isBlank(userId)) {
            userId = "-1";
        }
        String isGranted = request.getParameter("isGranted");
        // A missing or blank grant filter defaults to "Y".
        if (StringUtils.isEmpty(isGranted) || StringUtils.isBlank(isGranted)) {
            isGranted = "Y";
        }
        HashMap map = new HashMap();
        // The keys are upper-case, USER_ID and IS_GRANTED, and the map is passed to CommonWB as it
        // is.
        map.put("USER_ID", userId);
        map.put("IS_GRANTED", isGranted);

        String json = "";
        CommonWB wb = new CommonWB();
        /*
		 * 调用后台方法
		 */
        json = wb.getUserFunTreeById(map);
        // Set before getWriter so the charset applies; write failures are only printed, and the
        // client then gets no body.
        response.setContentType("text/html;charset=utf-8");
        try {
            response.getWriter().write(json);
            response.getWriter().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示默认的功能树
     * @param request
     * @param response
     *
     */
    @RequestMapping(params = "method=getFunTreeForNone",method = RequestMethod.POST)
    public static void getFunTreeForNone(HttpServletRequest request, HttpServletResponse response) {
        // No request parameters are read; the default tree depends only on CommonWB.
        String json = "";
        CommonWB wb = new CommonWB();
        /*
		 * 调用后台方法
		 */
        json = wb.getFunTreeForNone();
        response.setContentType("text/html;charset=utf-8");
        try {
            response.getWriter().write(json);
            response.getWriter().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
