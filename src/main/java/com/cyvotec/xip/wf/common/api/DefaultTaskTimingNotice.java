/*
 * Builds one digest of pending tasks per recipient and passes each digest to a configured notice
 * service, returning an XML result string. timingNotice reads the mode and channel switches from
 * system parameters, and only in total mode does it call getTotalNoticeJson. That method reads
 * task rows from the work-item DAO and folds consecutive rows of one recipient into a JSON object
 * holding a count and a detail list. Each object is serialized and handed to a TaskNoticeService
 * instance, once per enabled channel.
 */
package com.cyvotec.xip.wf.common.api;

import com.cyvotec.xip.framework.service.TaskNoticeService;
import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.dao.engine.WorkItemDAO;

import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 <b>标题:</b>XIP-WF-.-定时待办提醒处理类<br>
 <b>说明:</b>定时待办提醒处理类<br>
 */
public class DefaultTaskTimingNotice {
    private static Logger log = Logger.getLogger(DefaultTaskTimingNotice.class.getName());


    public String timingNotice() throws Exception{
        String xmlstr = null;
        try {
            // A channel is used only when its parameter equals exactly Y; any other value,
            // including null, skips that channel.
            String noticeMode = PlatformUtil.getSystemParamVal("NOTICE_MODE");
            String notice4Email = PlatformUtil.getSystemParamVal("NOTICE_EMAIL");
            String notice4Note = PlatformUtil.getSystemParamVal("NOTICE_NOTE");
            String notice4WX = PlatformUtil.getSystemParamVal("NOTICE_WEIXIN");

            // For any mode other than total, nothing is sent and xmlstr stays null, so the caller
            // receives null instead of an XML result.
            if("total".equals(noticeMode)){
                //按用户汇总待办，发送一条消息提醒
                JSONArray arrayTotal = this.getTotalNoticeJson();//汇总后的待办信息
                if(arrayTotal != null && arrayTotal.size() > 0){
                    for(int i=0;i<arrayTotal.size();i++){
                        JSONObject obj = (JSONObject)arrayTotal.get(i);
                        String paramJson = obj.toString();
                        log.debug("paramJson = " + paramJson);
                        if(paramJson == null){
                            continue;
                        }

                        // This check is first reached at the first digest, so a missing or empty
                        // parameter returns flag 1 before anything is sent. With no pending tasks,
                        // the check is never reached and the method reports success.
                        String className = PlatformUtil.getSystemParamVal("TASK_NOTICE_INTER");   //反射实体类
                        if(className == null || "".equals(className)){
                            xmlstr = "<result><flag>1</flag><msg>待办提醒接口实现类在参数中未配置, 参数编码为【TASK_NOTICE_INTER】</msg></result>";
                            return xmlstr;
                        }
                        // A new instance is created reflectively for each recipient, so the class
                        // needs a public no-argument constructor and must implement
                        // TaskNoticeService, or the cast throws.
                        TaskNoticeService service = (TaskNoticeService)Class.forName(className).newInstance();
                        if("Y".equals(notice4Email)){
                            service.notice4Email(paramJson);
                        }
                        if("Y".equals(notice4Note)){
                            service.notice4MobileNote(paramJson);
                        }
                        if("Y".equals(notice4WX)){
                            service.notice4WeiXin(paramJson);
                        }
                    }

                }

                xmlstr = "<result><flag>0</flag>"
                        +"<msg>待办提醒处理成功！</msg>"
                        +"</result>";
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            xmlstr= "<result><flag>1</flag><msg>待办提醒处理失败:" + e.getMessage() + "</msg></result>";
        }
        return xmlstr;
    }


    /**
     * 获取按用户汇总的待办JsonArray对象
     * @return JSONArray
     * @throws Exception
     */
    private JSONArray getTotalNoticeJson() throws Exception{
        JSONArray arrayTotal = new JSONArray();  //返回的待办汇总信息
        try{
            WorkItemDAO workItemDAO = (WorkItemDAO) AppContext.getApplicationContext().getBean("workItemDAO");
            List<HashMap<String, Object>> maps = workItemDAO.getTotalNoticeTasks();
            if(maps != null && maps.size() > 0){
                String currentUser = null;  //当前用户
                int total = 0;   //待办数量
                JSONArray arrayDetail = new JSONArray();  // 每条待流详情（JsonArray元素）

                // 循环多走一步(空行)，使最后一个用户的待办也汇总进来
                for(int i=0;i<=maps.size();i++){
                    // The loop runs one step past the end. At i equal to size, the empty map gives
                    // a null recUserId, which differs from the current user and forces the last
                    // digest to be written. Only adjacent rows are merged, so rows must arrive
                    // ordered by REC_USR_ID. Example rows A, A, B: i=0 starts A with total 1, i=1
                    // raises it to 2, i=2 writes A with 2 and starts B, and i=3 writes B with 1.
                    HashMap<String, Object> map = i < maps.size() ? maps.get(i) : new HashMap<String, Object>();

                    String taskId = (String) map.get("TASK_ID");
                    String taskTitle = (String) map.get("TASK_TITLE");
                    String createType = (String) map.get("CREATE_TYPE");
                    String submitter = (String) map.get("SUBMITTER");
                    String recUserId = (String) map.get("REC_USR_ID");

                    JSONObject obj = new JSONObject();
                    obj.put("taskId",taskId);
                    obj.put("taskTitle",taskTitle);
                    obj.put("createType",createType);
                    obj.put("submitter",submitter);

                    if(currentUser == null){
                        currentUser = recUserId;
                        total++;
                        arrayDetail.add(obj);
                    }else{
                        if(currentUser.equals(recUserId)){
                            total++;
                            arrayDetail.add(obj);
                        }else{
                            // i is at least 1 here, because on the first row currentUser is null
                            // and the other branch runs. The previous row belongs to the user
                            // being written, so its name, phone and email fill that digest.
                            HashMap<String, Object> preMap = maps.get(i-1);  //只需要用一个
                            JSONObject userObj = new JSONObject();
                            userObj.put("recUserId", preMap.get("REC_USR_ID"));
                            userObj.put("recUserName", preMap.get("REC_USR_NAME"));  //用户名(微信接收人)
                            userObj.put("taskTotal", total);
                            userObj.put("taskDetail", arrayDetail);
                            userObj.put("phoneNum", preMap.get("PHONE_NO"));  //手机号
                            userObj.put("email", preMap.get("EMAIL"));  //E-mail
                            userObj.put("webHost", PlatformUtil.getXipConfigVal("cas.serverName"));  //页面访问地址
                            arrayTotal.add(userObj);

                            //重置以下数据
                            currentUser = recUserId;
                            // The count restarts at 1 because the current row is the new user's
                            // first task.
                            total = 0;
                            total++;
                            arrayDetail.clear();
                            arrayDetail.add(obj);
                        }
                    }
                    log.debug("cu = " + currentUser + ", ru = " + recUserId);

                }
            }
            return arrayTotal;
        }catch(Exception e){
            throw e;
        }
    }


}
