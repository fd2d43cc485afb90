package com.cyvotec.xip.wf.dao.engine;

import com.cyvotec.xip.wf.modal.TransStateBean;
import com.cyvotec.xip.wf.modal.TransitionBean;

import java.util.List;

/**
 * 流程实例连线(变迁)及其流转状态的数据访问接口
 */
public interface TransitionDAO {

	/**
	 * 按连线编码取流程实例中的连线, 没有时返回null
	 * @param instanceId
	 * @param lineCode
	 * @return
	 * @throws Exception
	 */
	public TransitionBean getTransitionBean(String instanceId, String lineCode) throws Exception;

	/**
	 * 取流程实例的连线流转状态
	 * @param instanceId
	 * @return
	 * @throws Exception
	 */
	public List<TransStateBean> getInsTransStateList(String instanceId) throws Exception;

	/**
	 * 删除流程实例中从指定节点转出的连线的流转状态
	 * @param instanceId
	 * @param actIds 节点ID集合
	 * @throws Exception
	 */
	public void batDelTransState(String instanceId, List<String> actIds) throws Exception;

	/**
	 * 记录连线的流转状态(连线须带instanceId和state)
	 * @param transition
	 * @throws Exception
	 */
	public void saveTransitionState(TransitionBean transition) throws Exception;
}
