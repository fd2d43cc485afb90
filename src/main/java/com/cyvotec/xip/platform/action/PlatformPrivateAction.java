/*
 * Serves two login-log requests on the platform URL, both backed by static helpers in
 * PlatformUtil. One looks up a log entry by a request value, and the other removes the entry for a
 * user name. Both reply with JSON whose "flag" is always "0", so the result travels only in "msg".
 * The local outPrint helper writes each reply.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/platform.do")
public class PlatformPrivateAction {
    public Logger log =  Logger.getLogger(this.getClass());

    /**
     * The content type is set before getWriter so that the UTF-8 charset applies to the writer.
     * The writer is closed after one write, and an IOException is only printed.
     */
    protected static void outPrint(HttpServletResponse response, String data) {
        response.setContentType("text/html;charset=utf-8");
        try {
            response.getWriter().write(data);
            response.getWriter().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @RequestMapping(params = "method=hasLogined")
    public void hasLogined(HttpServletRequest request, HttpServletResponse response) throws Exception{
        String ticket = request.getParameter("ticket");
        // Whatever the lookup returns goes straight into "msg"; the flag is "0" regardless, so
        // callers must read msg to learn the outcome.
        String ret = PlatformUtil.getLoginLog(ticket);
        JSONObject json = new JSONObject();
        json.put("flag", "0");
        json.put("msg", ret);
        outPrint(response, json.toString());
    }

    @RequestMapping(params = "method=delLoginLog")
    public void delLoginLog(HttpServletRequest request, HttpServletResponse response) throws Exception{
        String userName = request.getParameter("userName");
        // The removal's result is not checked; the reply always carries msg "Y".
        PlatformUtil.removeLoginLog(userName);
        JSONObject json = new JSONObject();
        json.put("flag", "0");
        json.put("msg", "Y");
        outPrint(response, json.toString());
    }
}
