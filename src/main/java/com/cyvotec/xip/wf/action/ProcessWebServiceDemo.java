/*
 * Spring MVC controller that relays workflow operations (finding a process, starting, submitting,
 * revoking, restarting and stopping instances, and completing, consulting, delegating, returning,
 * rejecting or closing tasks) to a SOAP service and writes the reply back as JSON text. Each
 * handler reads its inputs from form parameters or a JSON body bound to CreateByEntityParams. Most
 * handlers then pass the service URL from workflowWS, a remote operation name and positional
 * arguments to callWebService, convert the returned XML with xml2json and write it through
 * outPrint. callWebService only contacts URLs under the CAS server's /services/ path and turns any
 * failure into a flag-1 XML result. No state is kept between requests, and every call builds and
 * destroys its own client.
 */
package com.cyvotec.xip.wf.action;

import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.common.util.WebserviceUtil;
import com.cyvotec.xip.wf.modal.CreateByEntityParams;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;
import net.sf.json.xml.XMLSerializer;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * All handlers share one path and are told apart by the "method" request parameter, so a POST to
 * processWebServiceDemo.do?method=submitProcess reaches submitProcess; any other HTTP method or
 * method value matches no handler here.
 */
@Controller
@RequestMapping("/processWebServiceDemo.do")
public class ProcessWebServiceDemo {

    /**
     * Takes a JSON request body rather than form fields. It is the only handler whose whole flow,
     * conversion included, sits inside one try, so any exception becomes a flag-1 message instead
     * of escaping the handler.
     */
    @RequestMapping(params = "method=getProcessIdByEntityCode", method = RequestMethod.POST)
    public void getProcessIdByEntityCode(
            @RequestBody CreateByEntityParams entityParams,
            HttpServletResponse response) {
        String returnMsg = "";
        try {
            String entityCode = entityParams.getEntityCode();
            // A missing or empty entityCode stops here, before any remote call, and the caller
            // gets the catch block's error text.
            if(null==entityCode || "".equals(entityCode)){
                throw new Exception("entityCode为空，无法查找流程");
            }
            String workflowWS = entityParams.getWorkflowWS();
            String entityAttrJsonString = entityParams.getEntityAttJsonString();//业务实体传参
            String loginName = entityParams.getLoginName();//系统当前登录用户
            // The remote operation takes its arguments by position, so this order (entity code,
            // entity attribute JSON, login name) must match its signature.
            String xmlStr = callWebService(workflowWS,"getProcessIdByEntityCode", new Object[]{ entityCode,entityAttrJsonString,loginName});
            returnMsg = xml2json(xmlStr);
        } catch (Exception e) {
            e.printStackTrace();
            // Uses the same flag and msg keys as the XML fallback built in callWebService, so a
            // client can test flag = 1 for either kind of failure; the string is written as-is and
            // not converted.
            returnMsg = "{flag:1,msg:'" + e.getMessage() + "'}";
        }
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Reads its inputs as plain request parameters rather than a JSON body.
     */
    @RequestMapping(params = "method=createInstanceByProcessId", method = RequestMethod.POST)
    public void createInstanceByProcessId(
            HttpServletRequest request,
            HttpServletResponse response) {
        String returnMsg = "";
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String processId = request.getParameter("processId");
        String workflowWS = request.getParameter("workflowWS");
        if(null==processId || "".equals(processId)){
            try {
                throw new Exception("processId为空，无法实例化");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        WebserviceUtil web = new WebserviceUtil();
        // Unlike the other handlers, this call goes through a new WebserviceUtil instance instead
        // of this class's callWebService, so URL handling and failure results here depend on that
        // class.
        String xmlStr = web.callWebService(workflowWS,"createInstanceByProcessId", new Object[]{processId,loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Same as createInstanceByProcessId but identifies the process by its code, and it uses this
     * class's callWebService.
     */
    @RequestMapping(params = "method=createInstanceByProcessCode", method = RequestMethod.POST)
    public void createInstanceByProcessCode(
            HttpServletRequest request,
            HttpServletResponse response) {
        String returnMsg = "";
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String processCode = request.getParameter("processCode");
        String workflowWS = request.getParameter("workflowWS");
        if(null==processCode || "".equals(processCode)){
            try {
                throw new Exception("processCode为空，无法实例化");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Arguments are the process code, then the login name.
        String xmlStr = callWebService(workflowWS,"createInstanceByProcessCode", new Object[]{processCode,loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Bound from a JSON body like getProcessIdByEntityCode, because it carries the entity
     * attribute JSON and the userIds list alongside the instance code.
     */
    @RequestMapping(params = "method=submitProcess", method = RequestMethod.POST)
    public void submitProcess(
            @RequestBody CreateByEntityParams entityParams,
            HttpServletResponse response) {
        String returnMsg = "";
        String instanceCode = entityParams.getInstanceCode();
        String entityAttJsonString = entityParams.getEntityAttJsonString();
        String userIds = entityParams.getUserIds();
        String workflowWS = entityParams.getWorkflowWS();
        String loginName = entityParams.getLoginName();//系统当前登录用户
        if(null==instanceCode || "".equals(instanceCode)){
            try {
                throw new Exception("instanceCode为空，无法提交");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Order is instance code, entity attribute JSON, user ids, login name.
        String xmlStr = callWebService(workflowWS,"submitProcess", new Object[]{instanceCode,entityAttJsonString,userIds,loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * The request method name differs from the remote operation it calls, which is revokeProcess.
     */
    @RequestMapping(params = "method=revokeByInsCode", method = RequestMethod.POST)
    public void revokeByInsCode(
            HttpServletRequest request,
            HttpServletResponse response) {
        String returnMsg = "";
        String instanceCode = request.getParameter("instanceCode");
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String workflowWS = request.getParameter("workflowWS");
        if(null==instanceCode || "".equals(instanceCode)){
            try {
                throw new Exception("insCode为空，无法撤回流程实例");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String xmlStr = callWebService(workflowWS,"revokeProcess", new Object[]{instanceCode,loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * processId is passed through without a check and may be null.
     */
    @RequestMapping(params = "method=restartInstance", method = RequestMethod.POST)
    public void restartInstance(
            HttpServletRequest request,
            HttpServletResponse response) {
        String returnMsg = "";
        String instanceCode = request.getParameter("instanceCode");
        String processId = request.getParameter("processId");
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String workflowWS = request.getParameter("workflowWS");
        if(null==instanceCode || "".equals(instanceCode)){
            try {
                throw new Exception("insCode为空，无法重启流程实例");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String xmlStr = callWebService(workflowWS,"restartInstance", new Object[]{instanceCode,processId,loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * This handler is keyed by instanceId, while the revoke and restart handlers use instanceCode.
     */
    @RequestMapping(params = "method=stopProcess", method = RequestMethod.POST)
    public void stopProcess(
            HttpServletRequest request,
            HttpServletResponse response) {
        String returnMsg = "";
        String instanceId = request.getParameter("instanceId");
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String workflowWS = request.getParameter("workflowWS");
        if(null==instanceId || "".equals(instanceId)){
            try {
                throw new Exception("instanceId为空，无法终止流程!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String xmlStr = callWebService(workflowWS,"stopProcess", new Object[]{instanceId,loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Declares throws Exception because URLDecoder.decode declares UnsupportedEncodingException.
     */
    @RequestMapping(params = "method=completeWorkItem", method = RequestMethod.POST)
    public void completeWorkItem(
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String returnMsg = "";
        String taskId = request.getParameter("taskId");
        String lineCode = request.getParameter("lineCode");
        String comment = request.getParameter("comment");
        if(comment!=null){
            // getParameter has already decoded the value once, so this second decode expects a
            // comment encoded twice: comment=%2520 arrives as "%20" and becomes a single space,
            // while a stray "%" not followed by two hex digits makes decode throw
            // IllegalArgumentException.
            comment = URLDecoder.decode(comment, "UTF-8");
        }
        String approvers = request.getParameter("approvers");
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String workflowWS = request.getParameter("workflowWS");
        if(null==taskId || "".equals(taskId)){
            try {
                throw new Exception("taskId为空，无法完成待办!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Five positional arguments: task id, line code, decoded comment, approvers, login name.
        String xmlStr = callWebService(workflowWS,"completeWorkItem", new Object[]{taskId, lineCode, comment, approvers, loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Fetches a page of candidate users for a task, which the consult and delegate handlers then
     * use by userName.
     */
    @RequestMapping(params = "method=getUsers", method = RequestMethod.POST)
    public void getUsers(
            HttpServletRequest request,
            HttpServletResponse response) {
        String returnMsg = "";
        String taskId = request.getParameter("taskId");
        String conditionStr = request.getParameter("conditionStr");
        // start and limit are parsed to ints and sent boxed as Integer, so the remote side
        // receives numbers; a non-numeric value throws NumberFormatException out of the handler.
        int start = Integer.parseInt(request.getParameter("start").toString());
        int limit = Integer.parseInt(request.getParameter("limit").toString());
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String workflowWS = request.getParameter("workflowWS");
        if(null==taskId || "".equals(taskId)){
            try {
                throw new Exception("taskId为空，无法执行征询或委派查询人!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Order is task id, condition string, start, limit, login name; start=20, limit=10 sends
        // 20 and 10 as the paging values.
        String xmlStr = callWebService(workflowWS,"getUsers", new Object[]{taskId, conditionStr, start, limit, loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Here userName is decoded a second time, while comment is passed on exactly as getParameter
     * returned it.
     */
    @RequestMapping(params = "method=doConsult", method = RequestMethod.POST)
    public void doConsult(
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String returnMsg = "";
        String taskId = request.getParameter("taskId");
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String comment = request.getParameter("comment");
        String userName = request.getParameter("userName");
        if(userName!=null){
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        String workflowWS = request.getParameter("workflowWS");
        if(null==taskId || "".equals(taskId)){
            try {
                throw new Exception("taskId为空，无法征询!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // In this call loginName comes second, before userName and comment, unlike most operations
        // where the login name is last.
        String xmlStr = callWebService(workflowWS,"doConsult", new Object[]{taskId, loginName, userName, comment});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Same inputs and decoding as doConsult; only the remote operation name differs.
     */
    @RequestMapping(params = "method=doDelegate", method = RequestMethod.POST)
    public void doDelegate(
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String returnMsg = "";
        String taskId = request.getParameter("taskId");
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String comment = request.getParameter("comment");
        String userName = request.getParameter("userName");
        if(userName!=null){
            userName = URLDecoder.decode(userName, "UTF-8");
        }
        String workflowWS = request.getParameter("workflowWS");
        if(null==taskId || "".equals(taskId)){
            try {
                throw new Exception("taskId为空，无法委派!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Order is task id, login name, decoded user name, comment.
        String xmlStr = callWebService(workflowWS,"doDelegate", new Object[]{taskId, loginName, userName, comment});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Returns a task to an earlier activity; backToActivityId is passed through without a check
     * and may be null.
     */
    @RequestMapping(params = "method=doBack", method = RequestMethod.POST)
    public void doBack(
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String returnMsg = "";
        String taskId = request.getParameter("taskId");
        String backToActivityId = request.getParameter("backToActivityId");
        String comment = request.getParameter("comment");
        if(comment!=null){
            comment = URLDecoder.decode(comment, "UTF-8");
        }
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String workflowWS = request.getParameter("workflowWS");
        if(null==taskId || "".equals(taskId)){
            try {
                throw new Exception("taskId为空，无法退回!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Order is task id, target activity id, decoded comment, login name.
        String xmlStr = callWebService(workflowWS,"doBack", new Object[]{taskId, backToActivityId, comment, loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Read-only query that sends only the task id; no login name is read or forwarded.
     */
    @RequestMapping(params = "method=getBackActivityList", method = RequestMethod.POST)
    public void getBackActivityList(
            HttpServletRequest request,
            HttpServletResponse response) {
        String returnMsg = "";
        String taskId = request.getParameter("taskId");
        String workflowWS = request.getParameter("workflowWS");
        if(null==taskId || "".equals(taskId)){
            try {
                throw new Exception("taskId为空，无法查询!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String xmlStr = callWebService(workflowWS,"getBackActivityList", new Object[]{taskId});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Shares its input handling with revokeConsultTask: task id, a twice-decoded comment and the
     * login name.
     */
    @RequestMapping(params = "method=closeConsultTask", method = RequestMethod.POST)
    public void closeConsultTask(
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String returnMsg = "";
        String taskId = request.getParameter("taskId");
        String comment = request.getParameter("comment");
        if(comment!=null){
            comment = URLDecoder.decode(comment, "UTF-8");
        }
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String workflowWS = request.getParameter("workflowWS");
        if(null==taskId || "".equals(taskId)){
            try {
                throw new Exception("taskId为空，无法征询反馈处理!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Order is task id, comment, login name.
        String xmlStr = callWebService(workflowWS,"closeConsultTask", new Object[]{taskId, comment, loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Same three arguments as closeConsultTask, sent to the revokeConsultTask operation.
     */
    @RequestMapping(params = "method=revokeConsultTask", method = RequestMethod.POST)
    public void revokeConsultTask(
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String returnMsg = "";
        String taskId = request.getParameter("taskId");
        String comment = request.getParameter("comment");
        if(comment!=null){
            comment = URLDecoder.decode(comment, "UTF-8");
        }
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String workflowWS = request.getParameter("workflowWS");
        if(null==taskId || "".equals(taskId)){
            try {
                throw new Exception("taskId为空，无法撤销征询!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String xmlStr = callWebService(workflowWS,"revokeConsultTask", new Object[]{taskId, comment, loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * The comment parameter here is named approverComment, and it is decoded a second time like
     * the other comments.
     */
    @RequestMapping(params = "method=doRejectProcess", method = RequestMethod.POST)
    public void doRejectProcess(
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String returnMsg = "";
        String taskId = request.getParameter("taskId");
        String approverComment = request.getParameter("approverComment");
        if(approverComment!=null){
            approverComment = URLDecoder.decode(approverComment, "UTF-8");
        }
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String workflowWS = request.getParameter("workflowWS");
        if(null==taskId || "".equals(taskId)){
            try {
                throw new Exception("taskId为空，无法驳回!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String xmlStr = callWebService(workflowWS,"doRejectProcess", new Object[]{taskId, approverComment, loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Takes only a task id and login name; no comment is read.
     */
    @RequestMapping(params = "method=closeCopyToTask", method = RequestMethod.POST)
    public void closeCopyToTask(
            HttpServletRequest request,
            HttpServletResponse response) {
        String returnMsg = "";
        String taskId = request.getParameter("taskId");
        String loginName = request.getParameter("loginName");//系统当前登录用户
        String workflowWS = request.getParameter("workflowWS");
        if(null==taskId || "".equals(taskId)){
            try {
                throw new Exception("taskId为空，无法关闭!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String xmlStr = callWebService(workflowWS,"closeCopyToTask", new Object[]{taskId, loginName});
        returnMsg = xml2json(xmlStr);
        //输出
        outPrint(response,returnMsg);
    }

    /**
     * Returns the service's XML reply, or on any failure a synthetic XML result, so callers never
     * see an exception from this method.
     */
    public String callWebService(String url,String methodName, Object[] args){
        String xmlStr;
        Client client = null;
        // The URL must begin with the CAS server address from PlatformUtil followed by
        // "/services/": with server S, "S/services/Foo?wsdl" passes, while null or any other
        // prefix is rejected before a client is built.
        try {
            //只调用本平台的服务
            if (url == null || !url.startsWith(PlatformUtil.getCasServer() + "/services/")) {
                throw new Exception("不允许调用的服务地址: " + url);
            }
            //创建动态客户端
            JaxWsDynamicClientFactory dcf = JaxWsDynamicClientFactory.newInstance();
            // The dynamic client factory reads the service description at url and builds a client
            // at runtime, and this happens on every call since nothing is cached.
            client = dcf.createClient(url);
            // Calls the named operation with args in order; the returned array holds the
            // operation's return values.
            Object[] objects = client.invoke(methodName, args);
            // Only the first return value is used, and it must be a String; any other type throws
            // ClassCastException, which the catch turns into the flag-1 result.
            xmlStr = (String)objects[0];
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback keeps the result/flag/msg/data shape, so xml2json can convert it like a
            // normal reply.
            xmlStr = "<result><flag>1</flag><msg>"+e.getMessage()+"</msg><data></data></result>";
        } finally {
            if (client != null) {
                // Destroying in finally releases the client whether the call worked or not; the
                // null check covers failures that happen before a client exists, such as a
                // rejected URL.
                client.destroy();
            }
        }
        return xmlStr;
    }

    /**
     * Uses json-lib's XMLSerializer to turn the XML reply into a JSON object or array and returns
     * its string form.
     */
    public static String xml2json(String xmlString) {
        XMLSerializer xmlSerializer = new XMLSerializer();
        // Tabs and line breaks are removed before parsing so the service's indentation does not
        // end up in text values.
        JSON json = xmlSerializer.read(replaceTRN(xmlString));
        return json.toString();
    }

    public static String replaceTRN(String oldStr){
        // Each single tab, carriage return or line feed is removed, including inside text:
        // "<msg>a\n\tb</msg>" becomes "<msg>ab</msg>". The pattern is compiled again on every
        // call.
        Pattern p = Pattern.compile("\t|\r|\n");
        Matcher m = p.matcher(oldStr);
        return m.replaceAll("");
    }

    private void outPrint(HttpServletResponse response,String rData){
        // The regex \n matches a newline character, so this removes line breaks left in the JSON,
        // for example those from exception messages in a flag-1 string.
        rData = rData.replaceAll("\\n", "");
        rData = rData.replaceAll("\\r", "");
        // The body is JSON text but is sent as text/html. The content type must be set before
        // getWriter is called, otherwise the UTF-8 charset does not apply to the writer.
        response.setContentType("text/html;charset=utf-8");
        try {
            response.getWriter().write(rData);
            // Closing the writer commits the response, which is complete once this void handler
            // returns.
            response.getWriter().close();
        } catch (IOException e) {
            // A write failure is only logged; the client then gets a partial or empty response.
            e.printStackTrace();
        }
    }

    /**
     * Looks up a process id by process code; the code is forwarded without an empty check.
     */
    @RequestMapping(params = "method=getProcIdByCode", method = RequestMethod.POST)
    public void getProcIdByCode(
            HttpServletRequest request,
            HttpServletResponse response) {
        String processCode = request.getParameter("processCode");
        String workflowWS = request.getParameter("workflowWS");
        // Only the process code is sent, with no login name.
        String xmlStr = callWebService(workflowWS,"getProcIdByCode", new Object[]{processCode});
        String returnMsg = xml2json(xmlStr);
        outPrint(response,returnMsg);
    }
}
