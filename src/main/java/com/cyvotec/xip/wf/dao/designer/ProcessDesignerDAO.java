/*
 * Declares the storage operations behind the process designer: add, rewrite, copy and delete a
 * process definition with its activities, conditions and transitions, and test whether a process
 * code is already taken.
 */
package com.cyvotec.xip.wf.dao.designer;

import com.cyvotec.xip.wf.modal.EntityBean;
import com.cyvotec.xip.wf.modal.ProcessBean;

import java.util.HashMap;

public interface ProcessDesignerDAO {
	HashMap<String, Object> addProcess(ProcessBean processBean);
	
	HashMap<String, Object> saveProcessConfig(ProcessBean processBean) throws Exception;
	
	HashMap<String, String> delProcess(String processId);
	
	HashMap<String, String> copyProcess(ProcessBean processBean, String srcProcessId);
	
	boolean impProcess(EntityBean entityBean);

	ProcessBean expProcess(String processId);
	
	
	public boolean isProcessExist(String processCode);
}
