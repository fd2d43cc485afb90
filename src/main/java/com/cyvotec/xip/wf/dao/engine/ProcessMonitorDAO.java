/*
 * Selection methods return string lists. The change and update methods take a list of instance
 * ids, insIdList, and apply one set of values from a map to every listed instance. getInsIdList
 * takes a list of instance codes and returns a string list, the form insIdList has. Some change
 * methods return a boolean outcome, while changeTitle, changeFunction, updateInsActTask and both
 * property updates return nothing.
 */
package com.cyvotec.xip.wf.dao.engine;

import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;

import java.util.HashMap;
import java.util.List;

/**
 * Monitoring operations that read and bulk-change running instances selected by instance code,
 * activity or transition.
 */
public interface ProcessMonitorDAO {

	List<String> getInstancesByCode(String insCode) throws Exception;

	/**
	 * Selects running instances of insCode's process whose activity actId is in state actState.
	 */
	List<String> getInstancesByActivity(String insCode, String actId,
			String actState) throws Exception;

	List<String> getInstancesByTransition(String insCode, String transId)
			throws Exception;

	List<String> getInsIdList(List<String> insCodeList) throws Exception;

	/**
	 * Filters arrive as string pairs in hashmap, while the updates below take HashMap<String,
	 * Object>, so new values need not be strings.
	 */
	List<ProcessInstanceBean> getInstanceList(HashMap<String, String> hashmap)
			throws Exception;

	List<InsPropertyBean> getInsAttrs(String insCode) throws Exception;

	List<InsActPropertyBean> getInsActAttrs(HashMap<String, String> hashmap)
			throws Exception;

	List<TransitionBean> getInsTransAttrs(HashMap<String, String> hashmap)
			throws Exception;

	/**
	 * Applies the values in hashmap to every instance in insIdList; the transition variant below
	 * narrows this to one transition, transId.
	 */
	void updateInsProperties(List<String> insIdList, HashMap<String, Object> hashmap)
	            throws Exception;

	void updateInsTransProperties(List<String> insIdList, String transId,
			HashMap<String, Object> hashmap) throws Exception;

	/**
	 * Takes the activity id first and the instance list last, the reverse of the change methods,
	 * and a list of maps rather than a single map.
	 */
	void updateInsActTask(String actId, List<HashMap<String, Object>> taskMap, List<String> insIdList) throws Exception;

	/**
	 * actType accompanies actId here and in changeForm, while changeTitle takes an activity state
	 * instead.
	 */
	boolean changeApprover(HashMap<String, Object> hashmap,
			List<String> insIdList, String actId, String actType) throws Exception;
	
	/**
	 * Changes the title of activity actId across the listed instances.
	 */
	void changeTitle(HashMap<String, Object> hashmap, List<String> insIdList, String actId, String actState) throws Exception;

	boolean changeForm(HashMap<String, Object> hashmap, List<String> insIdList,
			String actId, String actType) throws Exception;

	void changeFunction(HashMap<String, Object> hashmap, List<String> insIdList,
			String actId) throws Exception;

	/**
	 * The before and after function changes are separate calls from changeFunction and, unlike it,
	 * return a boolean.
	 */
	boolean changeBeforeFunction(HashMap<String, Object> hashmap,
			List<String> insIdList, String actId) throws Exception;

	boolean changeAfterFunction(HashMap<String, Object> hashmap,
			List<String> insIdList, String actId) throws Exception;

	boolean changeIsCustomTask(HashMap<String, Object> hashmap,
			List<String> insIdList, String actId) throws Exception;

	boolean changeIsNotice(HashMap<String, Object> hashmap,
			List<String> insIdList, String actId) throws Exception;

	boolean changeBackBizStatus(HashMap<String, Object> hashmap,
			List<String> insIdList, String actId) throws Exception;

	boolean changeRejectBtnName(HashMap<String, Object> hashmap,
			List<String> insIdList, String actId) throws Exception;

	boolean changeRejectBizStatus(HashMap<String, Object> hashmap,
			List<String> insIdList, String actId) throws Exception;
}
