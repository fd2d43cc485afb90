/*
 * Serves two POST endpoints for process-instance monitoring, and each one writes a JSON-style
 * string to the response through WFUtil.outPrint. The query endpoint copies form fields into a map
 * and passes it to the commonQueryDAO bean. It then serializes the returned instances. The stop
 * endpoint splits a comma-separated id list and calls processMonitorService.stopProcess for each
 * id. It gathers the failures into one message, and escapeJsonText prepares that text for a
 * single-quoted reply.
 */
package com.cyvotec.xip.wf.action;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.wf.common.util.WFUtil;
import com.cyvotec.xip.wf.dao.query.CommonQueryDAO;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.service.engine.monitor.ProcessMonitorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value="/runningMonitorAction.do")
public class RunningMonitorAction {
    /**
     * 监控查询流程实例
     */
    @RequestMapping(params = "method=getInstances4Monitor", method = RequestMethod.POST)
    public static void getInstances4Monitor(HttpServletRequest request,HttpServletResponse response){
        // If anything in the try block throws, json stays null and that null is still passed to
        // outPrint below.
        String json = null;
        try {
            //前端数据
            HashMap<String, Object> map = new HashMap<String, Object>();
            //实体类数据
            map.put("entityId", request.getParameter("cbxEntities"));
            //流程数据
            map.put("proId", request.getParameter("cbxProcesses"));
            // A request parameter that is absent is stored as a null value, and the DAO gets the
            // map as is.
            map.put("proVer", request.getParameter("cbxProVer"));
            //实例数据
            map.put("insCode", request.getParameter("txtInsCode"));
            map.put("actId", request.getParameter("cbxInsActs"));
            map.put("actStatus", request.getParameter("cbxInsActStatus"));
            map.put("bizName", request.getParameter("txtBiz"));
        
            ApplicationContext ctx = AppContext.getApplicationContext();
            CommonQueryDAO commonQueryDAO = (CommonQueryDAO)ctx.getBean("commonQueryDAO");
            List<ProcessInstanceBean> beans = commonQueryDAO.getInstances4Monitor(map);
            // Only these property names are taken from each ProcessInstanceBean into the JSON
            // output.
            String[] args = {"processId","processCode","processVersion","businessId",
                    "businessCode","businessName","instanceId","instanceCode","instanceTitle","instanceState"};
            json = JSONUtil.beanListToJson(beans, args, true,"yyyy-MM-dd hh24:mi:ss"); 
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        WFUtil.outPrint(response, json);
    }

    @RequestMapping(params = "method=stopProcessInstance", method = RequestMethod.POST)
    public static void stopProcessInstance(HttpServletRequest request,HttpServletResponse response){
        // If the "ids" parameter is missing, split throws a NullPointerException, and the catch
        // block turns it into a flag '1' reply.
        String json = null;
        try {
            //前端传过的id数组
            String idString = request.getParameter("ids");
            //处理id的数组 
            String[] instances = idString.split(",");
            if(instances!=null && instances.length>0){
                //上下文
                ApplicationContext ctx = AppContext.getApplicationContext();
                //流程监控服务
                ProcessMonitorService processMonitorService = (ProcessMonitorService)ctx.getBean("processMonitorService");
                //这个列表用于记录实例完成后在未成功终止时反馈的相关信息
                List<HashMap<String, String>> failList = new ArrayList<HashMap<String, String>>();
                //依次终止每一个所选流程实例
                HashMap<String, String> hashmap;
                // Ids are stopped one after another. If stopProcess throws, the rest are skipped
                // and the reply only carries the exception message.
                for (int i=0; i<instances.length; ++i) {
                    //遍历数组列表
                    String insId = instances[i];
                    //执行终止流程
                    hashmap =  processMonitorService.stopProcess(insId);
                    // Only flag "1" counts as a failure; any other value, null included, is
                    // treated as a success.
                    if("1".equals(hashmap.get("flag"))){//未成功
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("title", hashmap.get("title"));
                        map.put("msg", hashmap.get("msg"));
                        failList.add(map);
                    }
                }
                //判断是否全部成功
                if(failList.isEmpty()){
                    // Flag '0' is sent only when no id returned flag "1".
                    json = "{'flag':'0','msg':'所选流程实例全部终止成功!'}";
                }else{
                    String message = "终止失败的流程实例信息：\n";
                    String title;
                    String msg;
                    // Each failure adds its title, a reason label and its msg. For example,
                    // failures (A, X) and (B, Y) give the header, then A, the label and X, then B,
                    // the label and Y, each on its own line.
                    for (HashMap<String, String> map : failList) {
                        title = map.get("title");
                        msg = map.get("msg");
                        //添加信息
                        message=message.concat(title).concat("\n")
                                .concat("失败原因:\n").concat(msg).concat("\n");
                    }
                    json = "{'flag':'1','msg':'"+escapeJsonText("流程实例终止完成\n"+message)+"'}";
                }
            }
        } catch (Exception e) {
            // The exception message is appended straight after the prefix text, and a null message
            // is added as the text "null".
            json = "{'flag':'1','msg':'"+escapeJsonText("流程终止失败"+e.getMessage())+"'}";
            e.printStackTrace();
        }
        WFUtil.outPrint(response, json);
    }

    /**
     * Escapes characters so the text can sit inside a single-quoted reply. Backslash is replaced
     * first so the backslashes added later are not doubled. For example, it's followed by a
     * newline becomes it\'s\n. A null input gives "".
     */
    private static String escapeJsonText(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\r", "\\r").replace("\n", "\\n");
    }
}
