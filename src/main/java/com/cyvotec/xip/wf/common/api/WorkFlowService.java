/*
 * Declares the workflow operations for in-process callers: creating, submitting, revoking,
 * stopping and testing process instances, and acting on single tasks by consulting, delegating,
 * sending back, rejecting or completing them. Every operation returns a String. Entity attributes
 * arrive as a HashMap and user lists as a String array rather than as text.
 */
package com.cyvotec.xip.wf.common.api;

import java.util.HashMap;
import java.util.Map;

public interface WorkFlowService {
  String createInstanceByProcessId(String processId);
  
  String createInstanceByProcessCode(String processCode);
  
  String restartInstance(String instanceCode, String processId);
  
  String getProcessIdByEntityCode(String entityCode, HashMap<String, String> entityAttrs);
  
  /**
   * userIds carries the chosen users as an array, where the web service variant takes them as one
   * string.
   */
  String submitProcess(String instanceCode, HashMap<String, String> entityAttrs, String[] userIds);
  
  String startAndSubmitProcess(String processId, HashMap<String, String> entityAttrs);
  
  String revokeProcess(String instanceCode);
  
  String testProcess(String processId, Map<String, Object> params);
  
  String stopProcess(String instanceId);
  
  /**
   * approvers is an array here, unlike the single string used by the web service variant.
   */
  String completeWorkItem(String taskId, String lineCode, String comment, String[] approvers);
  
  String getUsers4Ext(String taskId, String conditionStr, int start, int limit);
  
  String doConsult(String taskId, String userName, String comment);
  
  String closeConsultTask(String taskId, String comment);
  
  String revokeConsultTask(String taskId, String comment);
  
  String doDelegate(String taskId, String userName, String comment);
  
  String getTaskList(String userId);
  
  String getAppHistory(String instanceCode);
  
  String getAppHistoryByInsId(String instanceId);
  
  String getButtonsByTaskId(String taskId);
  
  String getBackActivityList(String taskId);
  
  String doBack(String taskId, String backToActivityId, String comment);
  
  String setInstanceEntityAttrValue(String instanceId, HashMap<String, String> entityAttrs);
  
  String closeCopyToTask(String taskId);
  
  String doRejectProcess(String taskId, String approverComment);
  
  String getTaskBaseInfo(String taskId);
  
  String getProcIdByCode(String processCode);
}
