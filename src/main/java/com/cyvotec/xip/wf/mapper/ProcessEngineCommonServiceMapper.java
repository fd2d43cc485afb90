/*
 * Declares an int-returning check and a task-list query, each driven by a map of string
 * parameters.
 */
package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.WorkItemBean;

import java.util.HashMap;
import java.util.List;

public interface ProcessEngineCommonServiceMapper {

	/**
	 * 判断是否是最终办理人
	 */
	public int isLastApprover(HashMap<String, String> map);
	
	public List<WorkItemBean> getTasks(HashMap<String, String> map);

}
