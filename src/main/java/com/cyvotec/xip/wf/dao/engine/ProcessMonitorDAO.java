package com.cyvotec.xip.wf.dao.engine;

import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;

import java.util.HashMap;
import java.util.List;

/**
 * Monitoring operations that read and bulk-change running instances selected by entity code,
 * activity or transition.
 */
public interface ProcessMonitorDAO {

	List<String> getInstancesByCode(String entityCode) throws Exception;

	/**
	 * Selects instances of an entity that match params at the given activity.
	 */
	List<String> getInstancesByActivity(String entityCode, String params,
			String actId) throws Exception;

	List<String> getInstancesByTransition(String entityCode, String params)
			throws Exception;

	/**
	 * Resolves instance codes to instance ids.
	 */
	List<String> getInsIdList(List<String> codes) throws Exception;

	List<ProcessInstanceBean> getInstanceList(HashMap<String, String> params)
			throws Exception;

	List<InsPropertyBean> getInsAttrs(String entityCode) throws Exception;

	List<InsActPropertyBean> getInsActAttrs(HashMap<String, String> params)
			throws Exception;

	List<TransitionBean> getInsTransAttrs(HashMap<String, String> params)
			throws Exception;

	/**
	 * Applies the same property changes to every listed instance.
	 */
	void updateInsProperties(List<String> instanceIds, HashMap<String, Object> params)
	            throws Exception;

	/**
	 * Changes properties of one transition in each listed instance.
	 */
	void updateInsTransProperties(List<String> instanceIds, String transId,
			HashMap<String, Object> params) throws Exception;

	/**
	 * Replaces task settings of one activity across the listed instances.
	 */
	void updateInsActTask(String actId, List<HashMap<String, Object>> taskList, List<String> insIds) throws Exception;

	/**
	 * Reassigns the approver of an activity across instances; the boolean reports the outcome.
	 */
	boolean changeApprover(HashMap<String, Object> taskList,
			List<String> insIds, String actId, String approver) throws Exception;
	
	/**
	 * Changes the title across the listed activity ids.
	 */
	void changeTitle(HashMap<String, Object> params, List<String> actIds, String title, String proc) throws Exception;

	boolean changeForm(HashMap<String, Object> taskList, List<String> insIds,
			String actId, String approver) throws Exception;

	void changeFunction(HashMap<String, Object> taskList, List<String> insIds,
			String functions) throws Exception;

	/**
	 * Before- and after-function changes are separate calls, each returning its own result.
	 */
	boolean changeBeforeFunction(HashMap<String, Object> taskList,
			List<String> insIds, String functions) throws Exception;

	boolean changeAfterFunction(HashMap<String, Object> taskList,
			List<String> insIds, String functions) throws Exception;

	boolean changeIsCustomTask(HashMap<String, Object> taskList,
			List<String> insIds, String proc) throws Exception;

	boolean changeIsNotice(HashMap<String, Object> taskList,
			List<String> insIds, String proc) throws Exception;

	boolean changeBackBizStatus(HashMap<String, Object> taskList,
			List<String> insIds, String proc) throws Exception;

	boolean changeRejectBtnName(HashMap<String, Object> taskList,
			List<String> insIds, String proc) throws Exception;

	boolean changeRejectBizStatus(HashMap<String, Object> taskList,
			List<String> insIds, String proc) throws Exception;
}
